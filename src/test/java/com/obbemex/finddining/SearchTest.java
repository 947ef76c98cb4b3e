/*
 * Drives MainActivity and the splash screen under Robolectric, covering language storage, the main
 * screen's category grid and the text, suggestion, voice, nearby and category searches, and checks
 * the outcome in fragments, shared preferences and the Places request URLs. StandIn supplies the
 * shared steps: each test is reset first so that requests() sees only that test's traffic, then
 * starts the activity and triggers a search. A location fix is handed over only after the search
 * has begun, and the test then polls with until() for rows or requests. The field main, the
 * preferences file and StandIn's request mark carry state between helpers within one test.
 */
package com.obbemex.finddining;

import static com.obbemex.finddining.StandIn.fix;
import static com.obbemex.finddining.StandIn.idle;
import static com.obbemex.finddining.StandIn.layOut;
import static com.obbemex.finddining.StandIn.locationOn;
import static com.obbemex.finddining.StandIn.prefs;
import static com.obbemex.finddining.StandIn.requests;
import static com.obbemex.finddining.StandIn.settle;
import static com.obbemex.finddining.StandIn.text;
import static com.obbemex.finddining.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import adapters.PlaceAutoCompleteAdapter;
import database.DBHelper;
import database.InspireFoodCategoryDB;

/**
 * Start, main screen, text, suggestion, voice, nearby and category search, and the
 * rules they rest on, through MainActivity with the Places stand-in answering.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Singapore box as "minLng,minLat,maxLng,maxLat,name,code"; the nearby test expects exactly
     * this string to be saved.
     */
    private static final String SG_BOUNDS = "103.59,1.15,104.1,1.48,Singapore,sg";
    /**
     * Set of history entries: typed text is stored as "text|HistorySavingPreference", and a picked
     * prediction as an entry ending in "|placeId".
     */
    private static final String HISTORY = "user_preference_key_search_history";

    /**
     * Set by start() and read by every helper below, so each test must call start() before using
     * them.
     */
    private MainActivity main;

    /**
     * Runs before every test so that state left by an earlier test is cleared.
     */
    @Before
    public void setUp() throws Exception {
        // Must come first: it records the server's request count, which requests() uses as the
        // start of this test's requests.
        StandIn.reset();
        // A Singapore SIM makes the Singapore categories and bounds the default; the nearby test
        // overrides it.
        sim("sg");
        // Providers on by default, so searches go ahead without the location prompt.
        locationOn(true);
    }

    /**
     * Runs under the "fr" qualifier, so the first splash sees French as the device language.
     */
    @Test
    @Config(qualifiers = "fr")
    public void splashStoresLanguageOnceThenOpensMain() throws Exception {
        // Taken before the splash starts, to check the delay before the main screen opens.
        long start = System.currentTimeMillis();
        final Splash first = Robolectric.buildActivity(Splash.class).setup().get();
        // The first start stores the language as 1 under this qualifier.
        assertEquals(1, prefs().getInt("user_preference_language", -1));
        // a later start in another language keeps the stored choice
        RuntimeEnvironment.setQualifiers("de");
        final Splash second = Robolectric.buildActivity(Splash.class).setup().get();
        // The second splash does use the new configuration, yet the stored value stays 1, so the
        // language is written only when none is stored yet.
        assertEquals("de", second.getResources().getConfiguration().locale.getLanguage());
        assertEquals(1, prefs().getInt("user_preference_language", -1));
        // Both splashes must have requested the next activity before the timing and intent are
        // checked.
        until(() -> shadowOf(first).peekNextStartedActivity() != null
                && shadowOf(second).peekNextStartedActivity() != null);
        // MainActivity opens no sooner than 1.5 s after the first splash was built.
        assertTrue(System.currentTimeMillis() - start >= 1500);
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK removes the splash from the task, so back from the main screen does not
        // return to it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /**
     * Covers the first visit's defaults and a later return with other saved bounds.
     */
    @Test
    public void mainScreenShowsCountryGridAndOpensDrawerOnFirstVisit() throws Exception {
        start();
        SharedPreferences p = prefs();
        assertTrue(main.handyAdsDrawerCallBack().isDrawerOpen());
        // Flags and filter defaults the first start writes to preferences.
        assertTrue(p.getBoolean("user_preference_nav_drawer_intro", false));
        assertTrue(p.getBoolean("user_preference_started_save", false));
        assertTrue(p.getBoolean("user_filter_preference_key_kilometer", false));
        assertTrue(p.getBoolean("user_filter_preference_key_closed", false));
        assertTrue(p.getBoolean("user_filter_preference_key_distance", false));
        assertEquals(1, p.getInt("user_filter_preference_key_list_view_type", -1));
        // 400 m default radius, which is also the radius=400.0 seen in nearby requests.
        assertEquals(400f, p.getFloat("user_preference_key_default_search_radius", 0), 0);
        assertEquals(main.getString(R.string.app_name), main.getSupportActionBar().getTitle());

        FloatingActionsMenu actions = main.getActionButtonMenu();
        // Expanding the action menu shows the curtain view, and collapsing it hides it again.
        actions.expand();
        assertEquals(View.VISIBLE, main.findViewById(R.id.curtain).getVisibility());
        actions.collapse();
        assertEquals(View.GONE, main.findViewById(R.id.curtain).getVisibility());

        int fastFood = InspirationFoodCategory.FastFoodInfluence.values().length;
        List<String> fastNames = names(InspirationFoodCategory.FastFoodInfluence.values());
        // With a Singapore SIM the grid holds every Singapore category plus every fast food one.
        assertEquals(InspirationFoodCategory.SingaporeInfluence.values().length + fastFood, grid().getAdapter().getItemCount());
        List<String> titles = gridTitles();
        assertTrue(titles.contains("Chicken Rice"));
        // Among the first 14 cards, only positions 6 and 13 are fast food; for example 0 to 5 are
        // Singapore cards, 6 is fast food, and 7 to 12 are Singapore again.
        for (int i = 0; i < 14; i++) {
            assertEquals("card " + i, i == 6 || i == 13, fastNames.contains(titles.get(i)));
        }

        // back on the main screen (here from favourites) with United States bounds saved
        closeDrawer();
        // Bounds saved in preferences take over from the SIM country when the main screen is shown
        // again.
        p.edit().putString("user_country_bounds", "-125.0,24.4,-66.9,49.4,United States,us").commit();
        // The favourites screen is a RestaurantLookup; going back rebuilds the main screen with
        // the United States grid.
        shadowOf(main).clickMenuItem(R.id.action_favorite);
        idle();
        assertTrue(current() instanceof RestaurantLookup);
        backToMain();
        assertFalse(main.handyAdsDrawerCallBack().isDrawerOpen());
        assertEquals(InspirationFoodCategory.UnitedStatesInfluence.values().length + fastFood, grid().getAdapter().getItemCount());
        // The Singapore-only category is gone once the United States bounds apply.
        assertFalse(gridTitles().contains("Chicken Rice"));
    }

    @Test
    public void textSearchAroundUserWidensRadiusAndSavesHistory() throws Exception {
        start();
        closeDrawer();
        AutoCompleteTextView field = field();
        // With both providers off, a search shows the location prompt instead of searching.
        locationOn(false);
        field.setText("dumpling");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(texts(prompt.getWindow().getDecorView()).contains(main.getString(R.string.gps_network_not_enabled)));
        prompt.dismiss();
        // Dismissing the prompt leaves the main screen in place.
        assertTrue(current() instanceof FindDining);

        locationOn(true);
        // An empty query only shows a toast: no screen change and no text search request.
        field.setText("");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(main.getString(R.string.search_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof FindDining);
        assertTrue(requests("/textsearch/").isEmpty());

        field.setText("dumpling");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // The fix arrives after the search has started, so it is the location the search uses.
        fix(1.29, 103.85);
        until(() -> itemCount() == 1);
        List<String> sent = requests("/textsearch/");
        // The first request at 2500 m is followed by one at 5000 m before the single row appears.
        assertEquals(2, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("query=dumpling&location=1.29,103.85&radius=2500&"));
        assertTrue(sent.get(1), sent.get(1).contains("radius=5000&"));
        assertEquals(Collections.singletonList("Orchard Chinese Dumpling House"), rows());
        // Only the typed text goes into the history, tagged with its marker.
        assertEquals(Collections.singleton("dumpling|HistorySavingPreference"), prefs().getStringSet(HISTORY, null));

        // a second search is added to the history
        backToMain();
        field().setText("satay");
        field().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        fix(1.29, 103.85);
        until(() -> itemCount() == 1);
        assertEquals(Collections.singletonList("Midnight Satay Corner"), rows());
        // The set now holds both typed searches.
        assertEquals(new HashSet<>(Arrays.asList("dumpling|HistorySavingPreference", "satay|HistorySavingPreference")),
                prefs().getStringSet(HISTORY, null));
    }

    @Test
    public void failedSearchesEndWithTheEmptyView() throws Exception {
        start();
        closeDrawer();
        // Suggestions are fetched while requests still work; only the pick that follows runs
        // offline.
        suggest("burger", 1);
        StandIn.offline();
        // The pick's request fails, and the empty view must replace the loading screen.
        pick(0);
        assertEmptyView();
        field().setText("dumpling");
        field().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        fix(1.29, 103.85);
        assertEmptyView();
        // The main screen's nearby button also fails offline.
        main.findViewById(R.id.places_near_user).performClick();
        idle();
        fix(1.29, 103.85);
        assertEmptyView();
    }

    @Test
    public void textSearchWithoutMatchesWidensTo50kmThenShowsEmpty() throws Exception {
        start();
        closeDrawer();
        // A query chosen to match nothing, so every radius step is tried.
        field().setText("zzqx");
        field().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        fix(1.29, 103.85);
        // Waits until the empty-result text view exists on the results screen.
        until(() -> current().getView().findViewById(R.id.text) != null);
        assertEquals(main.getString(R.string.empty_result), text(current().getView(), R.id.text));
        List<String> radii = new ArrayList<>();
        for (String r : requests("/textsearch/")) {
            // Keeps only the digits between "radius=" and the next "&" of each request.
            radii.add(r.replaceAll(".*radius=(\\d+)&.*", "$1"));
        }
        // Radius steps: 2500 m, 5000 m, 7500 m, 10 km, then 10 km more each time up to 50 km, for
        // eight requests in all.
        assertEquals(Arrays.asList("2500", "5000", "7500", "10000", "20000", "30000", "40000", "50000"), radii);
    }

    @Test
    public void suggestionsListHistoryAndPredictionsThenSearch() throws Exception {
        // A saved history entry, written before start, so the field's adapter lists it.
        prefs().edit().putStringSet(HISTORY, new HashSet<>(Collections.singleton("burger|HistorySavingPreference"))).commit();
        start();
        closeDrawer();
        // typed-text history entry: text search
        suggest("burger", 2);
        assertEquals("burger", item(0).description.toString());
        assertEquals("sg09", item(1).placeId.toString());
        assertTrue(item(1).description.toString().startsWith("Burger King Raffles Place"));
        // The autocomplete request is bounded by the Singapore box as south-west and north-east
        // lat,lng pairs, with the comma and pipe URL-encoded (%2C and %7C).
        assertTrue(requests("input=burger").get(0).contains("bounds=1.15%2C103.59%7C1.48%2C104.1"));
        // The history row runs a text search around the user, so a fix is needed.
        pick(0);
        fix(1.29, 103.85);
        until(() -> itemCount() > 0);
        assertTrue(requests("/textsearch/").get(0).contains("query=burger&"));
        assertEquals("Burger King Raffles Place", rows().get(0));

        // an eating place's prediction: that place alone
        backToMain();
        suggest("burger", 2);
        // The prediction of an eating place asks for its details only; no fix is given, and the
        // one place is shown.
        pick(1);
        until(() -> itemCount() > 0);
        assertTrue(requests("/details/").get(0).contains("placeid=sg09"));
        assertEquals(Collections.singletonList("Burger King Raffles Place"), rows());

        // any other place, a store here: a nearby search around it
        backToMain();
        suggest("bookshop", 1);
        // For a place that is not for eating, its details supply a location for a nearby search at
        // the 400 m default.
        pick(0);
        until(() -> itemCount() > 0);
        assertTrue(requests("/details/").get(1).contains("placeid=sg30"));
        assertTrue(requests("/nearbysearch/").get(0).contains("location=1.2868,103.8545&radius=400.0&"));
        assertTrue(rows().contains("Daily Fresh Mart"));
        // each pick is kept in the history
        String saved = prefs().getStringSet(HISTORY, null).toString();
        // The preset burger entry, picked again, adds nothing to the set; the two predictions add
        // one entry each, giving 3.
        assertEquals(3, prefs().getStringSet(HISTORY, null).size());
        assertTrue(saved, saved.contains("burger|HistorySavingPreference") && saved.contains("|sg09") && saved.contains("|sg30"));
    }

    @Test
    public void voiceSearchAsksRecogniserInChosenLanguageAndSearchesFirstMatch() throws Exception {
        start();
        closeDrawer();
        // Language choice 5 must yield the es-ES tag in the recogniser intent.
        prefs().edit().putInt("user_preference_language", 5).commit();
        ResolveInfo recogniser = new ResolveInfo();
        recogniser.activityInfo = new ActivityInfo();
        recogniser.activityInfo.packageName = "com.example.voice";
        recogniser.activityInfo.name = "com.example.voice.Recognizer";
        // Registering a recogniser lets the activity resolve the speech intent and start it for a
        // result.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recogniser);
        main.findViewById(R.id.voice_search).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        assertEquals("es-ES", asked.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("sushi", "sushi bar")));
        // Two matches are returned; only the first is searched, and "query=sushi&" rules out
        // "sushi bar".
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, heard);
        idle();
        fix(1.29, 103.85);
        until(() -> itemCount() > 0);
        assertTrue(requests("/textsearch/").get(0).contains("query=sushi&"));
        assertEquals("Boat Quay Sushi Bar", rows().get(0));
    }

    @Test
    public void nearbySearchPagesSavesBoundsAndWidensOnButton() throws Exception {
        sim("us"); // the saved bounds must come from the location, not the device
        start();
        // The nearby entry in the drawer starts a nearby search around the next fix.
        main.findViewById(R.id.nav_find_nearby).performClick();
        idle();
        fix(1.29, 103.85);
        // Waits for the next-page request (pagetoken) and more than 20 rows, meaning the second
        // page was appended.
        until(() -> !requests("pagetoken=").isEmpty() && itemCount() > 20);
        // The first request uses the 400 m default and food-related place types.
        assertTrue(requests("/nearbysearch/").get(0).contains("location=1.29,103.85&radius=400.0&types=food|cafe|"));
        assertTrue(rows().contains("Maxwell Hainanese Chicken Rice"));
        assertEquals("Listings by Sample Listings", text(current().getView(), R.id.attribution));
        // Bounds saved after the search are Singapore's, from the fix, although the SIM says
        // United States.
        assertEquals(SG_BOUNDS, prefs().getString("user_country_bounds", null));

        View wider = main.getActionIncreaseDistance();
        assertEquals(View.VISIBLE, wider.getVisibility());
        // One tap widens 400 m to 1200 m, as the toast in kilometres states.
        wider.performClick();
        assertEquals("Searching within 1.2 km", ShadowToast.getTextOfLatestToast());
        // Index 2 because requests 0 and 1 are the first page and its next page.
        until(() -> requests("/nearbysearch/").size() > 2);
        assertTrue(requests("/nearbysearch/").get(2).contains("radius=1200.0&"));

        // the main screen's button with an empty field
        backToMain();
        // With the field empty, the main screen's button runs a nearby search.
        main.findViewById(R.id.places_near_user).performClick();
        idle();
        assertTrue(current() instanceof RestaurantLookup);
        fix(1.29, 103.85);
        // The new search starts again at 400 m: one more request at radius=400.0, making two in
        // this test.
        until(() -> requests("radius=400.0&").size() == 2);
    }

    @Test
    public void categoryTapSearchesItAndStarStoresFavourite() throws Exception {
        start();
        closeDrawer();
        InspireFoodCategoryDB db = main.getInspireFoodDB();
        // Card 1's star toggles the favourite in the database and swaps its drawable each time.
        View card = grid().getChildAt(1);
        String id = idOf(text(card, R.id.text));
        ImageView star = (ImageView) card.findViewById(R.id.favorite);
        star.performClick();
        assertEquals(R.drawable.ic_star_full_white, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertTrue(db.getFoodByID(id).isFavorite());
        star.performClick();
        assertEquals(R.drawable.ic_star_empty_white, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertFalse(db.getFoodByID(id).isFavorite());

        card = grid().getChildAt(0);
        String title = text(card, R.id.text);
        // Tapping card 0 adds one to its weight and opens a loading screen titled with the
        // category.
        card.performClick();
        idle();
        assertEquals(1, db.getFoodByID(idOf(title)).getWeight());
        assertEquals(main.getString(R.string.loading_category_search, title),
                text(current().getView(), R.id.title));
        fix(1.29, 103.85);
        until(() -> !requests("/textsearch/").isEmpty());
        // The category title is the query, with spaces encoded as "+", searched around the fix at
        // 2500 m.
        assertTrue(requests("/textsearch/").get(0).contains("query=" + title.replace(" ", "+") + "&location=1.29,103.85&radius=2500&"));
    }

    @Test
    public void categoryGridPutsFavouritesThenMoreUsedFirst() throws Exception {
        // Written before start() so the activity reads these favourites and weights when it builds
        // the grid.
        InspireFoodCategoryDB db = new InspireFoodCategoryDB(new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase());
        db.setFoodFavorite("LAKSA", true);
        db.setFoodFavorite("SUSHI", true);
        db.setFoodFavorite("KFC", true);
        // Twenty uses each for burger and sushi, ten for pizza.
        for (int i = 0; i < 20; i++) {
            db.addFoodWeight("BURGER");
            db.addFoodWeight("SUSHI");
            if (i < 10) {
                db.addFoodWeight("PIZZA");
            }
        }
        start();
        // Favourites come first in this order, then the others by use: Burgers with 20 before
        // Pizza with 10.
        assertEquals(Arrays.asList("KFC", "Sushi", "Laksa", "Burgers", "Pizza"), gridTitles().subList(0, 5));
        // Card 2, Laksa, shows a full star; card 3, Burgers, shows an empty one.
        assertEquals(R.drawable.ic_star_full_white, starOf(2));
        assertEquals(R.drawable.ic_star_empty_white, starOf(3));
    }

    private void start() {
        main = StandIn.start().get();
    }

    private void closeDrawer() {
        main.handyAdsDrawerCallBack().closeDrawer();
        // Closing slides the drawer; settle runs the slide until it reports closed.
        settle(main, false);
    }

    /** Back until the main screen shows (the first back may only close the drawer). */
    private void backToMain() throws Exception {
        // At most three backs, stopping as soon as the main screen is current.
        for (int i = 0; i < 3 && !(current() instanceof FindDining); i++) {
            main.onBackPressed();
            settle(main, false);
            idle();
        }
        assertTrue(current() instanceof FindDining);
    }

    private void assertEmptyView() throws Exception {
        // Waits for the empty-result text, then checks that the loading image is gone from the
        // screen.
        until(() -> current().getView().findViewById(R.id.text) != null);
        assertEquals(main.getString(R.string.empty_result), text(current().getView(), R.id.text));
        assertEquals(null, current().getView().findViewById(R.id.loading_image));
        // Returns to the main screen so the next search in the test starts from there.
        backToMain();
    }

    private Fragment current() {
        return StandIn.current(main);
    }

    private AutoCompleteTextView field() {
        return (AutoCompleteTextView) main.findViewById(R.id.autocomplete_places);
    }

    private void suggest(String text, final int count) throws Exception {
        // The adapter is read before the text is set, and the loop waits for exactly count rows.
        final ListAdapter adapter = field().getAdapter();
        field().setText(text);
        until(() -> adapter.getCount() == count);
    }

    private PlaceAutoCompleteAdapter.PlaceAutocomplete item(int position) {
        return (PlaceAutoCompleteAdapter.PlaceAutocomplete) field().getAdapter().getItem(position);
    }

    /** A tap on a suggestion row, as the drop-down hands it to the field's listener. */
    private void pick(int position) throws Exception {
        // Parent and view are null; the position doubles as the row id.
        field().getOnItemClickListener().onItemClick(null, null, position, position);
        idle();
        // Every pick, whatever its kind, opens a RestaurantLookup screen.
        assertTrue(current() instanceof RestaurantLookup);
    }

    private RecyclerView grid() {
        // Laid out again on each call at 8000 px tall, so the RecyclerView creates children for
        // many cards; without layout it has none.
        return layOut((RecyclerView) main.findViewById(R.id.food_category_list), 8000, View.MeasureSpec.EXACTLY);
    }

    private List<String> gridTitles() {
        return shown(grid(), R.id.text);
    }

    private int starOf(int card) {
        return shadowOf(((ImageView) grid().getChildAt(card).findViewById(R.id.favorite)).getDrawable()).getCreatedFromResId();
    }

    private int itemCount() {
        Fragment f = current();
        // Returns 0 until a results screen with a view exists, so until() can poll it earlier.
        if (!(f instanceof RestaurantLookup) || f.getView() == null) {
            return 0;
        }
        return ((RecyclerView) f.getView().findViewById(R.id.list)).getAdapter().getItemCount();
    }

    /** Names of the result rows on screen. */
    private List<String> rows() {
        return shown(layOut((RecyclerView) current().getView().findViewById(R.id.list), 8000, View.MeasureSpec.EXACTLY), R.id.name);
    }

    /** The text in the view with that id of each row laid out. */
    private static List<String> shown(RecyclerView list, int id) {
        // Reads only the children laid out, not every item in the adapter.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), id));
        }
        return texts;
    }

    /**
     * Concatenates the text of every TextView under the view, depth-first, one per line; used to
     * find the dialog's message.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private List<String> names(InspirationFoodCategory.CountryInfluence[] categories) {
        List<String> names = new ArrayList<>();
        for (InspirationFoodCategory.CountryInfluence c : categories) {
            // Resolves each category's name resource in the current locale.
            names.add(RuntimeEnvironment.getApplication().getString(c.getResNameID()));
        }
        return names;
    }

    private String idOf(String title) {
        // Maps a card title back to its category ID across every category, failing the test when
        // none matches.
        for (InspirationFoodCategory.CountryInfluence c : StandIn.categories()) {
            if (main.getString(c.getResNameID()).equals(title)) {
                return c.getID();
            }
        }
        throw new AssertionError(title);
    }

    private static void sim(String country) {
        // Sets the SIM country ISO that the app reads from TelephonyManager.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(country);
    }
}
