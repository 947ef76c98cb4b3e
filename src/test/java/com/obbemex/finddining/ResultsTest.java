/*
 * Robolectric tests that drive MainActivity through the results flow: the options dropdown and
 * view modes, filters and sort orders, place details, the photo viewer, favourites and the map.
 * Most tests call start(), then nearby(), which searches near the user, supplies a location fix
 * and waits for the full result list. The test then works on that list, the settings dialog, the
 * details screen, the map or the favourites database. Rows are read through bound(), which creates
 * and binds a view holder for an adapter position. That means rows that are not laid out on screen
 * can still be checked. setUp and tearDown reset StandIn around every test, so requests and
 * preferences from one test do not leak into the next.
 */
package com.obbemex.finddining;

import static com.obbemex.finddining.StandIn.current;
import static com.obbemex.finddining.StandIn.fix;
import static com.obbemex.finddining.StandIn.idle;
import static com.obbemex.finddining.StandIn.layOut;
import static com.obbemex.finddining.StandIn.menu;
import static com.obbemex.finddining.StandIn.prefs;
import static com.obbemex.finddining.StandIn.requests;
import static com.obbemex.finddining.StandIn.text;
import static com.obbemex.finddining.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;

import org.junit.After;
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

import adapters.RestaurantDetailsAdapter;
import adapters.RestaurantsAdapter;
import adapters.RestaurantsCardAdapter;
import adapters.RestaurantsCardTwoAdapter;

import database.DBHelper;
import database.FavoriteDataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import misc.GenUtil;

import objects.DBUserSavedResults;
import objects.FilterAndSort;
import objects.MapPlacesResult;
import objects.places.Result;

/**
 * Results options, place details, photo viewer, favourites and map, reached from the
 * main screen with the Places stand-in answering around Singapore (1.29, 103.85).
 */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    @Before
    public void setUp() throws Exception {
        // Reset comes first so that locationOn applies to fresh StandIn state rather than to state
        // left over from an earlier test.
        StandIn.reset();
        StandIn.locationOn(true);
    }

    @After
    public void tearDown() throws Exception {
        StandIn.reset();
    }

    @Test
    public void resultsOptions() throws Exception {
        MainActivity a = start();
        // nearby returns only after the attribution appears and at least 23 distinct names are
        // listed, so the counts below start from a complete page set.
        RecyclerView list = nearby(a);
        // cuisine dropdown
        View filter = a.findViewById(R.id.fake_spinner_container);
        assertEquals(View.VISIBLE, filter.getVisibility());
        assertEquals("Nearby places", text(filter, R.id.fake_spinner_text));
        filter.performClick();
        // The popup is not reachable through a view, so it is read from the current fragment by
        // its field name.
        PopupWindow popup = (PopupWindow) StandIn.get(current(a), "popupWindow");
        assertTrue(popup.isShowing());
        ListView cuisines = (ListView) popup.getContentView();
        // Position 1 of the cuisine adapter is the Bakery entry, as the next asserts show; the
        // click goes to the row's container child, which holds the listener.
        cuisines.getAdapter().getView(1, null, cuisines).findViewById(R.id.container).performClick();
        assertFalse(popup.isShowing());
        assertEquals("Bakery", text(filter, R.id.fake_spinner_text));
        until(() -> list.getAdapter().getItemCount() == 2);
        // requests matches recorded request text, so this checks that the text search carried the
        // chosen cuisine as query, the fix as location and a 2500 radius.
        assertFalse(requests("/place/textsearch/json?query=Bakery&location=1.29,103.85&radius=2500&").isEmpty());
        assertEquals(Arrays.asList("Golden Crust Bakery", "Delifrance Market Street"), names(list));
        // view cycle: card grid (first-run default) -> single cards -> list -> card grid
        assertTrue(list.getAdapter() instanceof RestaurantsCardAdapter);
        // Each press moves the stored view type on: 1 (two-span grid) goes to 2 (one-span grid),
        // then 0 (linear list), then back to 1.
        menu(a, R.id.action_view_change);
        assertEquals(2, prefs().getInt("user_filter_preference_key_list_view_type", -1));
        assertEquals(RestaurantsCardTwoAdapter.class, list.getAdapter().getClass());
        assertEquals(1, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        menu(a, R.id.action_view_change);
        assertEquals(0, prefs().getInt("user_filter_preference_key_list_view_type", -1));
        assertEquals(RestaurantsAdapter.class, list.getAdapter().getClass());
        // GridLayoutManager extends LinearLayoutManager, so the linear check alone would also pass
        // for a grid; the grid must be ruled out first.
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(list.getLayoutManager() instanceof LinearLayoutManager);
        menu(a, R.id.action_view_change);
        assertEquals(1, prefs().getInt("user_filter_preference_key_list_view_type", -1));
        assertEquals(RestaurantsCardAdapter.class, list.getAdapter().getClass());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Changing the view keeps the order, so the list still matches the Bakery results from
        // before.
        assertEquals(Arrays.asList("Golden Crust Bakery", "Delifrance Market Street"), names(list));
        // a settings change is applied to the shown results at once
        settings(a).findViewById(R.id.sort_alphabetically).performClick();
        // Name sort compares by char code: "Delifrance" comes before "Golden" because 'D' is less
        // than 'G'.
        assertEquals(Arrays.asList("Delifrance Market Street", "Golden Crust Bakery"), names(list));
    }

    @Test
    public void closedFilterAndSortOrders() throws Exception {
        MainActivity a = start();
        RecyclerView list = nearby(a);
        // a wider search replaces the results the filter restores closed places from
        int near = list.getAdapter().getItemCount();
        a.getActionIncreaseDistance().performClick();
        // The wider search must have made two page-token requests and grown the list beyond the
        // near count before the closed places are gathered.
        until(() -> requests("pagetoken=").size() == 2 && list.getAdapter().getItemCount() > near);
        List<String> all = names(list);
        List<String> shown = new ArrayList<>(all);
        List<String> closed = new ArrayList<>();
        for (View row : rows(list)) {
            // A row counts as closed only when its label reads Closed and is also visible; text on
            // a hidden label would not be shown to the user.
            if (text(row, R.id.operation).equals("Closed") && row.findViewById(R.id.operation).getVisibility() == View.VISIBLE) {
                closed.add(text(row, R.id.name));
            }
        }
        assertFalse(closed.isEmpty());
        shown.removeAll(closed);
        Dialog dialog = settings(a);
        // The first click stores false under the closed key and hides closed rows; the second
        // click brings back the full list in its earlier order.
        dialog.findViewById(R.id.restaurant_close).performClick();
        assertFalse(prefs().getBoolean("user_filter_preference_key_closed", true));
        assertEquals(shown, names(list));
        dialog.findViewById(R.id.restaurant_close).performClick();
        assertEquals(all, names(list));
        // name: whole names by char code
        dialog.findViewById(R.id.sort_alphabetically).performClick();
        List<String> byName = new ArrayList<>(all);
        // Collections.sort on strings orders by UTF-16 char codes, so uppercase letters come
        // before lowercase and no locale rules apply.
        Collections.sort(byName);
        assertEquals(byName, names(list));
        // rating: high first
        dialog.findViewById(R.id.sort_rating).performClick();
        // Starting at Float.MAX_VALUE lets the first row pass; after that each rating may equal
        // the previous one but never exceed it.
        float last = Float.MAX_VALUE;
        for (View row : rows(list)) {
            float rating = ((RatingBar) row.findViewById(R.id.ratings)).getRating();
            assertTrue(rating <= last);
            last = rating;
        }
        // distance: near first
        dialog.findViewById(R.id.sort_distance).performClick();
        last = 0;
        for (View row : rows(list)) {
            // The distance label is parsed after stripping " km", so "0.35 km" becomes 0.35; ties
            // are allowed.
            float km = Float.parseFloat(text(row, R.id.distance).replace(" km", ""));
            assertTrue(km >= last);
            last = km;
        }
        // price: low first, then high first, stored as the settings store a sort key
        Map<String, Integer> prices = new HashMap<>();
        // Price levels are keyed by name from the sticky result on the bus; nearby has already
        // checked that names are unique, so no entry overwrites another.
        for (Result r : MainApplication.getBus().getStickyEvent(MapPlacesResult.class).getResultList()) {
            prices.put(r.getName(), r.getPriceLevel());
        }
        SettingsDialog settings = (SettingsDialog) a.getSupportFragmentManager().findFragmentByTag("");
        FilterAndSort sortOnly = new FilterAndSort();
        // Price sorting is driven without a dialog button: the key is saved as the dialog would
        // save it, then a sort-only FilterAndSort is posted so the list re-sorts.
        sortOnly.setSortOnly(true);
        for (String key : new String[]{"user_filter_preference_key_low", "user_filter_preference_key_high"}) {
            settings.saveFilterPreference(key, true);
            MainApplication.getBus().post(sortOnly);
            List<Integer> levels = new ArrayList<>();
            for (String name : names(list)) {
                levels.add(prices.get(name));
            }
            List<Integer> ordered = new ArrayList<>(levels);
            Collections.sort(ordered);
            if (key.endsWith("high")) {
                Collections.reverse(ordered);
            }
            // The key is the assertion message, so a failure names the order that broke; levels
            // must equal their own sorted, or reversed, copy.
            assertEquals(key, ordered, levels);
        }
        // back from a place's details, the map gets only the places the list shows
        dialog.findViewById(R.id.restaurant_close).performClick();
        // This third click hides closed places again, so open holds only the places the list now
        // shows.
        final List<String> open = names(list);
        details(a, list, open.get(0));
        a.handyAdsDrawerCallBack().closeDrawer();
        // The drawer is closed and the activity settled before going back, so the back press
        // returns to the list instead of acting on the drawer.
        StandIn.settle(a, false);
        a.onBackPressed();
        idle();
        menu(a, R.id.action_map);
        // One marker more than the open places is expected, because the map also holds the user's
        // own marker.
        until(() -> map(a) != null && map(a).getMarkers().size() == open.size() + 1);
    }

    @Test
    public void placeDetails() throws Exception {
        MainActivity a = start();
        // Telephony is declared and a maps activity with a geo VIEW filter is registered, so the
        // call and navigate buttons find something to resolve and the navigate intent can target
        // that package.
        shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.apps.maps.Maps");
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(maps, geo);
        RecyclerView details = details(a, nearby(a), "McDonald's Raffles Place");
        // Three items: the place card at position 0 and two reviews at positions 1 and 2.
        assertEquals(3, details.getAdapter().getItemCount());
        View card = bound(details, 0).itemView;
        assertEquals("1 Raffles Pl, Singapore 048616", text(card, R.id.address));
        assertEquals("Open now", text(card, R.id.operation));
        assertEquals("Today: 00:00 - 00:00", text(card, R.id.opening_hour));
        assertEquals("1 photos", text(card, R.id.available_photos));
        assertEquals(1, ((ViewPager) card.findViewById(R.id.image)).getAdapter().getCount());
        assertEquals(View.GONE, card.findViewById(R.id.logo).getVisibility());
        View review = bound(details, 1).itemView;
        assertEquals("Kevin Ong", text(review, R.id.user_name));
        // Post times are shown relative to now, for example six days ago for the first review and
        // two months ago for the second.
        assertEquals("6 days ago", text(review, R.id.user_post_time));
        assertEquals("2 months ago", text(bound(details, 2).itemView, R.id.user_post_time));
        ShadowActivity shadow = shadowOf(a);
        card.findViewById(R.id.call).performClick();
        // getNextStartedActivity takes intents off a queue in order, so each button's intent is
        // checked right after its click.
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+65 6221 0202", call.getDataString());
        card.findViewById(R.id.website).performClick();
        assertEquals("https://mcdonalds.example.com/", shadow.getNextStartedActivity().getDataString());
        card.findViewById(R.id.navigate).performClick();
        Intent navigate = shadow.getNextStartedActivity();
        // The geo URI centres on the user's fix at zoom 10 and puts the place's own coordinates in
        // q.
        assertEquals("geo:1.29,103.85?z=10&q=1.2895,103.851", navigate.getDataString());
        assertEquals("com.google.android.apps.maps", navigate.getPackage());
        card.findViewById(R.id.share).performClick();
        // Sharing starts a chooser, so the share intent is read from its EXTRA_INTENT; startsWith
        // allows more text after the website.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("McDonald's Raffles Place\n1 Raffles Pl, Singapore 048616\nhttps://mcdonalds.example.com/"));
        // Favourite toggles: the first click stores the place under its place id and the second
        // click deletes it, each with its own toast.
        card.findViewById(R.id.favorite).performClick();
        assertEquals("Saved to favourites", ShadowToast.getTextOfLatestToast());
        List<Result> saved = a.getFavoriteDB().getAllGooglePlacesData().getResultList();
        assertEquals(1, saved.size());
        assertEquals("sg02", saved.get(0).getPlaceId());
        card.findViewById(R.id.favorite).performClick();
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertTrue(a.getFavoriteDB().getAllGooglePlacesData().getResultList().isEmpty());
        card.findViewById(R.id.map).performClick();
        idle();
        assertTrue(current(a) instanceof MapHandler);
        // the day captured when the screen was built maps onto Places' 0 = Sunday .. 6 = Saturday
        RestaurantDetailsAdapter adapter = (RestaurantDetailsAdapter) details.getAdapter();
        // Calendar.SUNDAY is 1 and Calendar.MONDAY is 2, so the expected 0 and 1 mean the stored
        // day is shifted down by one into the Places numbering.
        StandIn.set(RestaurantDetailsAdapter.class, adapter, "day", Calendar.SUNDAY);
        assertEquals(0, adapter.currentDayOfWeek());
        StandIn.set(RestaurantDetailsAdapter.class, adapter, "day", Calendar.MONDAY);
        assertEquals(1, adapter.currentDayOfWeek());
    }

    @Test
    public void photoViewer() throws Exception {
        MainActivity a = start();
        RecyclerView details = details(a, nearby(a), "Maxwell Hainanese Chicken Rice");
        // the pager fills its pages only when attached and laid out
        layOut(details, 1920, View.MeasureSpec.AT_MOST);
        View card = details.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("3 photos", text(card, R.id.available_photos));
        ViewPager pager = (ViewPager) card.findViewById(R.id.image);
        assertEquals(3, pager.getAdapter().getCount());
        // The jump is made without animation, and a second layout moves the pager so that page 1
        // sits at scrollX.
        pager.setCurrentItem(1, false);
        layOut(details, 1920, View.MeasureSpec.AT_MOST);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager keeps neighbouring pages as children too, so only the child whose left
            // edge equals scrollX, the page in view, is clicked.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer is built from the started intent; current item 1 shows the tapped index
        // travelled with it.
        ImageViewerActivity shown = Robolectric.buildActivity(ImageViewerActivity.class, viewer).setup().get();
        ViewPager photos = (ViewPager) shown.findViewById(R.id.image);
        assertEquals(3, photos.getAdapter().getCount());
        assertEquals(1, photos.getCurrentItem());
    }

    @Test
    public void favourites() throws Exception {
        MainActivity a = start();
        menu(a, R.id.action_favorite);
        // With no saved favourites the screen shows the empty message, and the cuisine dropdown is
        // hidden on this screen.
        assertEquals("No places found", text(current(a).getView(), R.id.text));
        assertEquals(View.GONE, a.findViewById(R.id.fake_spinner_container).getVisibility());
        // Rows are written straight to the database and the screen is reopened through the nav
        // button, so the list has to re-read them.
        a.getFavoriteDB().createGooglePlaceData(place("sg02", "McDonald's Raffles Place", "1.2895", "103.851"));
        a.getFavoriteDB().createGooglePlaceData(place("sg11", "7-Eleven Chulia Street", "1.2901", "103.8515"));
        a.findViewById(R.id.nav_favorite).performClick();
        idle();
        RecyclerView list = (RecyclerView) current(a).getView().findViewById(R.id.list);
        assertEquals(Arrays.asList("McDonald's Raffles Place", "7-Eleven Chulia Street"), names(list));
        assertEquals(View.VISIBLE, list.getVisibility());
        // Favourite rows hide the open or closed label.
        assertEquals(View.GONE, rows(list).get(0).findViewById(R.id.operation).getVisibility());
    }

    @Test
    public void favouriteInsertOnceAndDailyRefresh() throws Exception {
        SQLiteDatabase db = new DBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        final FavoriteDataSource favourites = new FavoriteDataSource(db);
        Result stale = place("sg02", "Old name", "1.2895", "103.851");
        favourites.createGooglePlaceData(stale);
        favourites.createGooglePlaceData(stale);
        favourites.createGooglePlaceData(place("sg11", "Old name", "1.2901", "103.8515"));
        favourites.createGooglePlaceData(stale);
        // Four inserts carry only two ids, and the repeated sg02 inserts add no rows, even with
        // another insert between them.
        assertEquals(2, favourites.getAllGooglePlacesData().getResultList().size());
        final int today = GenUtil.getCurrentDate();
        db.execSQL("UPDATE favorite SET favorite_add_date = ? WHERE _id = 'sg02'", new Object[]{today - 5});
        db.execSQL("UPDATE favorite SET favorite_add_date = ? WHERE _id = 'sg11'", new Object[]{today - 4});
        // The add dates are moved 5 and 4 days back and the last update day is set to yesterday,
        // so this start performs the daily refresh.
        prefs().edit().putInt("user_preference_db_update_today", today - 1).commit();
        start();
        // sg02 is listed first; once its date becomes today, its refresh is done.
        until(() -> favourites.getAllGooglePlacesData().getResultDate().get(0) == today);
        DBUserSavedResults rows = favourites.getAllGooglePlacesData();
        assertEquals("McDonald's Raffles Place", rows.getResultList().get(0).getName());
        assertEquals("Old name", rows.getResultList().get(1).getName());
        assertEquals(today - 4, (int) rows.getResultDate().get(1));
        assertFalse(requests("/place/nearbysearch/json?location=1.2895,103.851&radius=5&").isEmpty());
        // sg11, added 4 days ago, is left alone: its name and date stay as they were, and no
        // request went to its location.
        assertTrue(requests("location=1.2901,103.8515").isEmpty());
        // once a day: a second start the same day refreshes nothing
        db.execSQL("UPDATE favorite SET favorite_add_date = ? WHERE _id = 'sg02'", new Object[]{today - 5});
        int before = requests("").size();
        start();
        idle();
        Thread.sleep(500);
        assertEquals(before, requests("").size());
    }

    @Test
    public void map() throws Exception {
        final MainActivity a = start();
        final int count = nearby(a).getAdapter().getItemCount();
        menu(a, R.id.action_map);
        // One marker more than the listed count is expected, because index 0 is the user's marker.
        until(() -> map(a) != null && map(a).getMarkers().size() == count + 1);
        GoogleMap map = map(a);
        Marker user = map.getMarkers().get(0);
        assertEquals("You are here", user.getTitle());
        assertEquals(new LatLng(1.29, 103.85), user.getPosition());
        assertNull(map.getInfoWindowAdapter().getInfoContents(user));
        List<CameraUpdate> moves = map.getCameraUpdates();
        CameraUpdate fit = moves.get(moves.size() - 1);
        // The last camera update fits bounds with 150 padding, and every place marker must lie
        // inside those bounds.
        assertEquals(150, fit.getPadding());
        Marker chosen = null;
        // subList(1, count + 1) skips the user's marker at index 0.
        for (Marker marker : map.getMarkers().subList(1, count + 1)) {
            assertNotNull(marker.getIcon());
            assertTrue(fit.getBounds().contains(marker.getPosition()));
            // Markers carry no name of their own here, so the chosen place is found by rendering
            // each info window.
            if (text(map.getInfoWindowAdapter().getInfoContents(marker), R.id.name).equals("7-Eleven Chulia Street")) {
                chosen = marker;
            }
        }
        // the user marker's window opens no place, even after a place's window was shown
        map.getInfoWindowAdapter().getInfoContents(user);
        // Rendering the user's window leaves no click listener; the chosen place's window is
        // rendered next, which sets one again, so the last window rendered decides what a click
        // opens.
        assertNull(map.getOnInfoWindowClickListener());
        View window = map.getInfoWindowAdapter().getInfoContents(chosen);
        assertEquals("33 Chulia Street, Singapore", text(window, R.id.address));
        assertEquals("Open now", text(window, R.id.operation));
        map.getOnInfoWindowClickListener().onInfoWindowClick(chosen);
        idle();
        final RecyclerView details = (RecyclerView) current(a).getView().findViewById(R.id.list);
        until(() -> details.getAdapter() != null);
        View card = bound(details, 0).itemView;
        assertEquals("7-Eleven Chulia Street", text(card, R.id.name));
        // no photos: the static map and the chain's logo
        assertEquals(View.VISIBLE, card.findViewById(R.id.logo).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.available_photos).getVisibility());
        assertEquals(1, ((ViewPager) card.findViewById(R.id.image)).getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    public void mapBesideListOnTablet() throws Exception {
        final MainActivity a = start();
        View side = a.findViewById(R.id.nav_container);
        // On this wide landscape configuration the side container stays hidden until results
        // exist, then hosts a MapHandler while the list remains the current screen.
        assertEquals(View.GONE, side.getVisibility());
        int count = nearby(a).getAdapter().getItemCount();
        assertEquals(View.VISIBLE, side.getVisibility());
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.nav_container) instanceof MapHandler);
        assertTrue(current(a) instanceof RestaurantLookup);
        GoogleMap map = map(a);
        // Here the marker count equals the result count with no extra marker, unlike the phone
        // map, which also showed the user's marker.
        assertEquals(count, map.getMarkers().size());
        Marker first = map.getMarkers().get(0);
        map.getInfoWindowAdapter().getInfoContents(first);
        map.getOnInfoWindowClickListener().onInfoWindowClick(first);
        idle();
        assertTrue(current(a) instanceof RestaurantDetails);
        assertEquals(View.VISIBLE, side.getVisibility());
    }

    // ---- helpers ----

    private static MainActivity start() {
        // StandIn.start() returns an object whose get() yields the running MainActivity.
        return StandIn.start().get();
    }

    /** Taps "places near you" with an empty field, gives the location and waits for all pages. */
    private RecyclerView nearby(MainActivity a) throws Exception {
        a.findViewById(R.id.places_near_user).performClick();
        idle();
        // The fix is given only after the search screen is up and the main thread is idle.
        fix(1.29, 103.85);
        final RecyclerView list = (RecyclerView) current(a).getView().findViewById(R.id.list);
        // the attribution comes with the last page
        final TextView attribution = (TextView) current(a).getView().findViewById(R.id.attribution);
        until(() -> attribution.getText().length() > 0);
        assertEquals("Listings by Sample Listings", attribution.getText().toString());
        // 23 sample places lie within 400 m; each is listed once
        assertTrue(list.getAdapter().getItemCount() >= 23);
        // The size of the name set equals the item count, so no place is listed twice.
        assertEquals(new HashSet<>(names(list)).size(), list.getAdapter().getItemCount());
        return list;
    }

    /** Taps the row of the named place and waits for its details. */
    private static RecyclerView details(MainActivity a, RecyclerView results, String name) throws Exception {
        for (int i = 0; i < results.getAdapter().getItemCount(); i++) {
            View row = bound(results, i).itemView;
            if (text(row, R.id.name).equals(name)) {
                // Rows are freshly bound and never laid out, so the click reaches the listener set
                // during binding; with no match nothing is clicked and the name check below fails.
                row.performClick();
            }
        }
        idle();
        final RecyclerView list = (RecyclerView) current(a).getView().findViewById(R.id.list);
        until(() -> list.getAdapter() != null);
        assertEquals(name, text(bound(list, 0).itemView, R.id.name));
        return list;
    }

    private static Result place(String id, String name, String lat, String lng) {
        // The JSON is built by concatenation, so ids and names must not contain a double quote or
        // a backslash.
        return new Gson().fromJson("{\"place_id\":\"" + id + "\",\"name\":\"" + name + "\",\"vicinity\":\"Singapore\",\"types\":[\"food\"],"
                + "\"geometry\":{\"location\":{\"lat\":" + lat + ",\"lng\":" + lng + "}}}", Result.class);
    }

    private static GoogleMap map(MainActivity a) {
        MapFragment fragment = (MapFragment) a.getFragmentManager().findFragmentById(R.id.map);
        // Null is returned while no map fragment exists, so until conditions can poll it before
        // the map screen opens; it uses the framework fragment manager, not the support one.
        return fragment == null ? null : fragment.getMap();
    }

    private static Dialog settings(MainActivity a) {
        menu(a, R.id.action_drawer);
        // The settings come up as a dialog, taken as the latest dialog shown after the drawer menu
        // item.
        return ShadowDialog.getLatestDialog();
    }

    /** Each row as the list shows it: a view holder made and bound for every position. */
    private static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(bound(list, i).itemView);
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder bound(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The item's view type is passed so that each position gets the layout its adapter uses
        // for it.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            names.add(text(row, R.id.name));
        }
        return names;
    }
}
