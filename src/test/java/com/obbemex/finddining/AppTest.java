/*
 * Drives MainActivity under Robolectric through the StandIn helpers: setUp resets StandIn and
 * turns location on, start() builds and lays out an activity, and the tests click real views, hand
 * positions to fix and check the requests recorded at the server's paths. Every controller made by
 * start() is kept so tearDown can close what is still alive. Dialog fragments are looked up by the
 * empty tag, and shared preferences are read back to see what each control stored.
 */
package com.obbemex.finddining;

import static com.obbemex.finddining.StandIn.current;
import static com.obbemex.finddining.StandIn.fix;
import static com.obbemex.finddining.StandIn.idle;
import static com.obbemex.finddining.StandIn.layOut;
import static com.obbemex.finddining.StandIn.locationManager;
import static com.obbemex.finddining.StandIn.menu;
import static com.obbemex.finddining.StandIn.prefs;
import static com.obbemex.finddining.StandIn.requests;
import static com.obbemex.finddining.StandIn.settle;
import static com.obbemex.finddining.StandIn.text;
import static com.obbemex.finddining.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import misc.GeneralDialog;

import objects.AdsHandler;
import objects.UserLocationData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings dialog, adding a place, the drawer, the offline dialog, the rate prompt
 * and the interstitial, each through MainActivity as the user reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Only activities built by start() are listed; the ones built in launchForRateDialog are
     * destroyed there.
     */
    private final List<ActivityController<MainActivity>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIn.reset();
        StandIn.locationOn(true);
    }

    @After
    public void tearDown() {
        // Paused fragments leave the app-wide event bus.
        for (ActivityController<MainActivity> c : controllers) {
            // Activities that are already destroyed are skipped, so each goes through pause, stop
            // and destroy at most once.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    @Test
    public void settingsDialog() throws Exception {
        MainActivity a = start();
        a.findViewById(R.id.nav_favorite).performClick();
        menu(a, R.id.action_drawer);
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("") instanceof SettingsDialog);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        SharedPreferences p = prefs();
        d.findViewById(R.id.sort_rating).performClick();
        assertTrue(p.getBoolean("user_filter_preference_key_rating", false));
        assertFalse(p.getBoolean("user_filter_preference_key_distance", true));
        d.findViewById(R.id.restaurant_close).performClick();
        assertFalse(p.getBoolean("user_filter_preference_key_closed", true));
        EditText radius = (EditText) d.findViewById(R.id.init_search_radius);
        TextView unit = (TextView) d.findViewById(R.id.init_search_distance_type_text);
        // The default radius reads 0.4 km while the kilometre mode is on.
        assertEquals("0.4 km", radius.getText() + " " + unit.getText());
        d.findViewById(R.id.kilometer).performClick();
        // Clicking kilometer switches to miles: the same radius is shown as 0.25 miles and the
        // kilometre preference becomes false.
        assertEquals("0.25 miles", radius.getText() + " " + unit.getText());
        assertFalse(p.getBoolean("user_filter_preference_key_kilometer", true));
        radius.setText("2");
        ((Spinner) d.findViewById(R.id.language)).setSelection(2);
        idle();
        // The preference keeps the spinner position itself, here 2.
        assertEquals(2, p.getInt("user_preference_language", 0));
        // back leaves the dialog open: only OK saves and applies
        d.onBackPressed();
        assertTrue(d.isShowing());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(d.isShowing());
        // The radius "2" was typed in miles and is stored in metres: 2 × 1609.34 ≈ 3218.69.
        assertEquals(3218.69f, p.getFloat("user_preference_key_default_search_radius", 0), 0.01f);
        // OK after these changes starts Splash with FLAG_ACTIVITY_CLEAR_TASK, so the app begins
        // again from its first screen.
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(Splash.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** Radius typed in the chosen unit is stored in metres, clamped to 100..50000; no number is 0. */
    @Test
    public void radiusClampAndUnits() throws Exception {
        MainActivity a = start();
        a.findViewById(R.id.nav_settings).performClick();
        idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText radius = (EditText) d.findViewById(R.id.init_search_radius);
        SharedPreferences p = prefs();
        // Each row is the typed text, the text shown after Done and the stored metres, in
        // kilometre mode: 1.5 gives 1500; an empty field, a lone dot and 0.05 all give 0.1 and
        // 100; 60 gives 50 and 50000.
        String[][] cases = {{"1.5", "1.5", "1500"}, {"", "0.1", "100"}, {".", "0.1", "100"}, {"0.05", "0.1", "100"}, {"60", "50", "50000"}};
        for (String[] c : cases) {
            radius.setText(c[0]);
            radius.onEditorAction(EditorInfo.IME_ACTION_DONE);
            // The typed text is the assertion message, so a failure names its row.
            assertEquals(c[0], c[1], radius.getText().toString());
            assertEquals(c[0], Float.parseFloat(c[2]), p.getFloat("user_preference_key_default_search_radius", 0), 0.01f);
        }
        d.findViewById(R.id.kilometer).performClick();
        // Switching to miles converts the stored 50000 m: 50000 / 1609.34 ≈ 31.07, shown with two
        // decimals.
        assertEquals("31.07", radius.getText().toString());
        radius.setText("40");
        radius.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // 40 miles is about 64374 m, over the 50000 m cap, so the field drops back to 31.07.
        assertEquals("31.07", radius.getText().toString());
        assertEquals(50000f, p.getFloat("user_preference_key_default_search_radius", 0), 0.01f);
        radius.setText("1");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // OK saves the value still in the field: 1 mile is 1609.34 m.
        assertEquals(1609.34f, p.getFloat("user_preference_key_default_search_radius", 0), 0.01f);
        // Unlike settingsDialog, OK here starts no activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Each failing field gives its toast and no location request; a valid form posts the place. */
    @Test
    public void addPlace() throws Exception {
        MainActivity a = start();
        a.findViewById(R.id.nav_favorite).performClick();
        idle();
        a.findViewById(R.id.action_add_place).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(UserAddPlacesActivity.class.getName(), intent.getComponent().getClassName());
        UserAddPlacesActivity add = Robolectric.buildActivity(UserAddPlacesActivity.class, intent).setup().get();
        // The number of location listeners before any submit; failing submits must leave it as is,
        // and after the good submit it must come back to it.
        int listeners = shadowOf(locationManager()).getLocationUpdateListeners().size();
        EditText countryCode = (EditText) add.findViewById(R.id.phone_number_country_code);
        // The country code field is emptied so that its own check, which comes after the name
        // check, fails in turn.
        countryCode.setText("");
        submitExpecting(add, "Please Fill In the name");
        // The spaces around the name are trimmed before sending, as the body check below shows.
        type(add, R.id.name, " Hawker Corner Test ");
        submitExpecting(add, "Please fill in Country Code");
        countryCode.setText("65");
        type(add, R.id.website, "not a url");
        submitExpecting(add, "Not a valid URL");
        // A host name without a scheme passes the URL check and is sent as typed.
        type(add, R.id.website, "www.hawker-corner.example.com");
        submitExpecting(add, "Please fill in the phone number");
        type(add, R.id.phone_number, "91234567");
        submitExpecting(add, "Please fill In the address");
        type(add, R.id.address, "1 Test Street");
        submitExpecting(add, "Please choose a type");
        ((CheckBox) add.findViewById(R.id.type_cafe)).setChecked(true);
        ((CheckBox) add.findViewById(R.id.type_restaurant)).setChecked(true);
        ((CheckBox) add.findViewById(R.id.type_cafe)).setChecked(false);
        // A failing form stops before any location request and before anything reaches
        // /place/add/json.
        assertEquals(listeners, shadowOf(locationManager()).getLocationUpdateListeners().size());
        assertEquals(0, requests("/place/add/json").size());

        add.findViewById(R.id.submit).performClick();
        // The position 1.29, 103.85 becomes the place's location; until is given the condition
        // that exactly one add request is recorded.
        fix(1.29, 103.85);
        until(() -> requests("/place/add/json").size() == 1);
        // A recorded request is split at its first space; the part after it is the JSON body.
        JsonObject body = JsonParser.parseString(requests("/place/add/json").get(0).split(" ", 2)[1]).getAsJsonObject();
        assertEquals("Hawker Corner Test", body.get("name").getAsString());
        assertEquals(1.29, body.getAsJsonObject("location").get("lat").getAsDouble(), 1e-9);
        assertEquals(103.85, body.getAsJsonObject("location").get("lng").getAsDouble(), 1e-9);
        // The body carries accuracy 10, the phone as plus sign, code, space and number, only
        // restaurant since cafe was unchecked again, and language en.
        assertEquals(10, body.get("accuracy").getAsInt());
        assertEquals("+65 91234567", body.get("phone_number").getAsString());
        assertEquals("1 Test Street", body.get("address").getAsString());
        assertEquals("[\"restaurant\"]", body.get("types").toString());
        assertEquals("www.hawker-corner.example.com", body.get("website").getAsString());
        assertEquals("en", body.get("language").getAsString());
        // The listener used for the submit is removed again once the place is posted.
        assertEquals(listeners, shadowOf(locationManager()).getLocationUpdateListeners().size());

        // The stand-in now lists the place; deletePlaceID removes it again.
        final String search = "/place/textsearch/json?query=Hawker+Corner+Test&location=1.29,103.85&radius=100&types=restaurant&key=";
        until(() -> get(search).contains("\"place_id\""));
        String id = JsonParser.parseString(get(search)).getAsJsonObject().getAsJsonArray("results")
                .get(0).getAsJsonObject().get("place_id").getAsString();
        // The id read back from the search is deleted; the delete body then holds nothing but that
        // place_id.
        add.deletePlaceID(id);
        until(() -> !get(search).contains("\"place_id\""));
        assertEquals("{\"place_id\":\"" + id + "\"}", requests("/place/delete/json").get(0).split(" ", 2)[1]);
    }

    @Test
    public void drawer() throws Exception {
        MainActivity a = start();
        NavigationDrawerFragment drawer = a.handyAdsDrawerCallBack();
        FragmentManager fm = a.getSupportFragmentManager();
        // The drawer starts open, and back closes it instead of leaving the activity.
        assertTrue(drawer.isDrawerOpen());
        a.onBackPressed();
        settle(a, false);
        assertFalse(drawer.isDrawerOpen());
        assertFalse(a.isFinishing());
        // navigationButton finds the toolbar's navigation icon, which opens the drawer again.
        navigationButton(a).performClick();
        settle(a, true);
        assertTrue(drawer.isDrawerOpen());

        a.findViewById(R.id.nav_settings).performClick();
        idle();
        // Settings and the privacy policy each open as a fragment under the empty tag and are
        // dismissed before the next item.
        assertTrue(fm.findFragmentByTag("") instanceof SettingsDialog);
        ((SettingsDialog) fm.findFragmentByTag("")).dismiss();
        a.findViewById(R.id.nav_privacy_policy).performClick();
        idle();
        assertTrue(fm.findFragmentByTag("") instanceof PrivacyPolicy);
        ((PrivacyPolicy) fm.findFragmentByTag("")).dismiss();
        idle();

        a.findViewById(R.id.nav_favorite).performClick();
        idle();
        // Favourites with nothing saved show the empty_result text and set the favourite flag in
        // UserLocationData.
        assertEquals(a.getString(R.string.empty_result), text(current(a).getView(), R.id.text));
        assertTrue(UserLocationData.isFavorite());

        a.findViewById(R.id.nav_main).performClick();
        idle();
        assertTrue(current(a) instanceof FindDining);
        // Main goes back to FindDining and leaves no back stack entry.
        assertEquals(0, fm.getBackStackEntryCount());

        a.findViewById(R.id.nav_find_nearby).performClick();
        idle();
        assertTrue(current(a) instanceof RestaurantLookup);
        fix(1.29, 103.85);
        // Find nearby waits for a position, then sends a nearby search at that point with the
        // default radius, written 400.0.
        until(() -> !requests("/place/nearbysearch/json?location=1.29,103.85&radius=400.0&").isEmpty());

        a.findViewById(R.id.nav_new_place).performClick();
        assertEquals(UserAddPlacesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineDialog() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app offline before the activity starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity a = start();
        GeneralDialog offline = generalDialog(a);
        assertNotNull(offline);
        // Not cancelable, so back below leaves the dialog on screen.
        assertFalse(offline.isCancelable());
        AlertDialog d = (AlertDialog) offline.getDialog();
        assertEquals("No internet connection", ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
        Button retry = d.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Retry", retry.getText().toString());
        d.onBackPressed();
        idle();
        assertTrue(d.isShowing());
        // Retry while still offline: the dialog comes back.
        retry.performClick();
        idle();
        assertFalse(d.isShowing());
        // Retry while still offline dismisses the dialog and shows a new GeneralDialog under the
        // same tag.
        GeneralDialog again = generalDialog(a);
        assertNotNull(again);
        assertNotSame(offline, again);

        // With a connected Wi-Fi network, Retry leaves no offline dialog, and a pause and resume
        // do not bring one back.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ((AlertDialog) again.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(generalDialog(a));
        controllers.get(0).pause().resume();
        idle();
        assertNull(generalDialog(a));
    }

    @Test
    public void ratePrompt() throws Exception {
        // Seven launches within three days: no prompt; the next launch three days later asks.
        for (int launch = 1; launch <= 7; launch++) {
            // These seven launches happen at the same clock time, so fewer than three days have
            // passed whatever the launch count.
            assertNull("launch " + launch, launchForRateDialog());
        }
        // daysPass moves the stored first launch three days back, so the eighth launch sees the
        // days gone by.
        daysPass(3);
        AlertDialog rate = launchForRateDialog();
        assertNotNull(rate);
        assertEquals("Rate Find Dining", ((TextView) rate.findViewById(R.id.alertTitle)).getText().toString());
        // Later counts again from now: three days on, six launches are too few, the seventh asks.
        rate.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        daysPass(3);
        for (int launch = 1; launch <= 6; launch++) {
            assertNull("launch " + launch + " after later", launchForRateDialog());
        }
        // The seventh launch since Later reaches the count, and three days have already passed.
        assertNotNull(launchForRateDialog());
    }

    @Test
    public void interstitial() throws Exception {
        MainActivity a = start();
        // The test drives this ad by hand: it marks it loaded and calls its listener's open and
        // close itself.
        InterstitialAd ad = a.mInterstitialAd;
        // The first back only closes the drawer, which starts open.
        a.onBackPressed();
        settle(a, false);
        // Without a loaded ad back just goes back.
        a.findViewById(R.id.nav_favorite).performClick();
        idle();
        a.onBackPressed();
        idle();
        assertTrue(current(a) instanceof FindDining);
        assertEquals(0, ad.getShowCount());

        a.findViewById(R.id.nav_favorite).performClick();
        idle();
        AdsHandler.addCountDown(); // as a details visit does; showing the ad resets it
        ad.markLoadedForTest();
        a.onBackPressed();
        idle();
        assertEquals(1, ad.getShowCount());
        // Back with a loaded ad shows it and sets the count-down back to 0.
        assertEquals(0, AdsHandler.getCountDown());
        View curtain = a.findViewById(R.id.curtain);
        ad.getAdListener().onAdOpened();
        idle();
        // While the ad is open the curtain view is shown, and the back step has already happened,
        // since FindDining is the current screen.
        assertEquals(View.VISIBLE, curtain.getVisibility());
        assertTrue(current(a) instanceof FindDining);
        ad.getAdListener().onAdClosed();
        assertEquals(View.GONE, curtain.getVisibility());

        a.findViewById(R.id.nav_favorite).performClick();
        idle();
        ad.markLoadedForTest();
        a.findViewById(R.id.nav_main).performClick();
        idle();
        assertEquals(2, ad.getShowCount());
        // Main from favourites with a loaded ad shows it; RestaurantLookup stays current until the
        // ad closes, and FindDining follows.
        assertTrue(current(a) instanceof RestaurantLookup);
        ad.getAdListener().onAdOpened();
        ad.getAdListener().onAdClosed();
        idle();
        assertTrue(current(a) instanceof FindDining);

        // The drawer's Main on the main screen shows the ad and stays there.
        ad.markLoadedForTest();
        a.findViewById(R.id.nav_main).performClick();
        ad.getAdListener().onAdOpened();
        ad.getAdListener().onAdClosed();
        idle();
        assertEquals(3, ad.getShowCount());
        // Here the ad is shown but the activity keeps running on FindDining.
        assertFalse(a.isFinishing());
        assertTrue(current(a) instanceof FindDining);

        // On the main screen a loaded ad is not shown: back leaves the app.
        ad.markLoadedForTest();
        a.onBackPressed();
        assertEquals(3, ad.getShowCount());
        // Back on the main screen does not count a fourth show even though the ad is loaded.
        assertTrue(a.isFinishing());
    }

    private MainActivity start() {
        ActivityController<MainActivity> c = StandIn.start();
        // Kept so tearDown can close this activity after the test.
        controllers.add(c);
        // The window is laid out with an exact 1920 spec before any view is clicked.
        layOut(c.get().getWindow().getDecorView(), 1920, View.MeasureSpec.EXACTLY);
        idle();
        return c.get();
    }

    /** Creates MainActivity as a new process start would and closes it; the prompt it showed, if any. */
    private AlertDialog launchForRateDialog() throws Exception {
        // FindDining's mFindDining is reset to null before each launch, the state a new process
        // would start with.
        StandIn.set(FindDining.class, null, "mFindDining", null);
        // The dialogs shown before this launch are counted, so only a dialog added by this create
        // is returned, taken as the newest one.
        int shown = ShadowDialog.getShownDialogs().size();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        AlertDialog rate = dialogs.size() > shown ? (AlertDialog) dialogs.get(dialogs.size() - 1) : null;
        // The activity is destroyed right after create; the dialog returned is only read
        // afterwards.
        c.destroy();
        return rate;
    }

    /** Moves the stored first launch back, as if the days had passed. */
    private static void daysPass(int days) {
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences(AppRater.PREFERENCES, 0);
        // The stored first launch, or 0 if none, moves back by days × 86400000 ms; the long
        // literal keeps the product from overflowing an int, which would happen from 25 days on.
        // commit writes it before the next launch reads it.
        p.edit().putLong(AppRater.KEY_FIRST_LAUNCH, p.getLong(AppRater.KEY_FIRST_LAUNCH, 0) - days * 86400000L).commit();
    }

    private static void type(UserAddPlacesActivity add, int id, String text) {
        ((EditText) add.findViewById(id)).setText(text);
    }

    private static void submitExpecting(UserAddPlacesActivity add, String toast) {
        // Clearing the toasts first means the assertion sees only the toast from this submit.
        ShadowToast.reset();
        add.findViewById(R.id.submit).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private static String get(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(StandIn.server().baseUrl() + pathAndQuery).openStream()) {
            // The \A delimiter makes next() return the whole body as one token; an empty body
            // would throw NoSuchElementException.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    private static GeneralDialog generalDialog(MainActivity a) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("");
        // Null when nothing, or something other than a GeneralDialog, holds the empty tag.
        return f instanceof GeneralDialog ? (GeneralDialog) f : null;
    }

    private static ImageButton navigationButton(MainActivity a) {
        Toolbar toolbar = (Toolbar) a.findViewById(R.id.toolbar);
        // The first ImageButton child of the toolbar is taken as its navigation button.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return (ImageButton) toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }
}
