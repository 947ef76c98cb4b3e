package com.obbemex.finddining;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;

import de.greenrobot.event.EventBus;
import misc.GenUtil;
import misc.VolleyRequestQueue;
import objects.AdsHandler;
import objects.UserLocationData;
import placesservice.PlacesServer;

/**
 * Starts the Places stand-in server once and points the app's Places setting at it before
 * misc.Constants reads it; holds the steps the tests share: the reset of the app's process-wide
 * state, looper runs, location fixes, the requests a test caused, and reflection.
 */
public final class StandIn {

    private static PlacesServer server;
    /** Number of requests the stand-in had received when the running test was reset. */
    private static int mark;

    private StandIn() {
    }

    public static synchronized PlacesServer server() {
        if (server == null) {
            try {
                server = PlacesServer.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Set once the port is known and before misc.Constants reads the Places URL.
            System.setProperty("finddining.places.url", server.baseUrl());
        }
        return server;
    }

    /**
     * Starts the server if need be, marks where this test's requests begin and clears the app's
     * process-wide state: singletons, request queue, shared location and unit flags, ad count,
     * category favourites and the event bus's subscribers and sticky events.
     */
    public static void reset() throws Exception {
        // Server and request log last for the whole JVM, so this count is where the running test's
        // requests begin; requests() never reports an earlier test's calls.
        mark = server().requests().size();
        set(FindDining.class, null, "mFindDining", null);
        set(RestaurantDetails.class, null, "restaurantDetails", new RestaurantDetails());
        set(MapHandler.class, null, "view", null);
        VolleyRequestQueue queue = (VolleyRequestQueue) field(VolleyRequestQueue.class, "mInstance").get(null);
        if (queue != null) {
            // The old queue is stopped so its threads cannot deliver into the next test.
            queue.getRequestQueue().stop();
            set(VolleyRequestQueue.class, null, "mInstance", null);
        }
        UserLocationData.setLatLng(null);
        UserLocationData.setNearby(false);
        UserLocationData.setFavorite(false);
        AdsHandler.resetCountDown();
        AdsHandler.setBackIsMainFindDiningScreen(false);
        GenUtil.setDistanceInKm(true);
        // The enum constants hold their favourite flag in static state, which would carry over
        // between tests.
        for (InspirationFoodCategory.CountryInfluence c : categories()) {
            c.setFavorite(false);
        }
        EventBus bus = MainApplication.getBus();
        // The bus is process-wide: subscribers registered by an earlier test's activity and its
        // sticky events would otherwise still receive and replay this test's events.
        for (String name : new String[]{"subscriptionsByEventType", "typesBySubscriber", "stickyEvents"}) {
            ((Map<?, ?>) get(bus, name)).clear();
        }
    }

    /** Every category: Singapore's, fast food, then the United States'. */
    public static List<InspirationFoodCategory.CountryInfluence> categories() {
        List<InspirationFoodCategory.CountryInfluence> all = new ArrayList<>();
        all.addAll(Arrays.asList(InspirationFoodCategory.SingaporeInfluence.values()));
        all.addAll(Arrays.asList(InspirationFoodCategory.FastFoodInfluence.values()));
        all.addAll(Arrays.asList(InspirationFoodCategory.UnitedStatesInfluence.values()));
        return all;
    }

    /** Requests the stand-in received since the test's reset whose path and query contain the text. */
    public static List<String> requests(String part) {
        List<String> all = server().requests();
        List<String> found = new ArrayList<>();
        // Skips requests made before this test's reset.
        for (String r : all.subList(mark, all.size())) {
            if (r.contains(part)) {
                found.add(r);
            }
        }
        return found;
    }

    /** MainActivity as the launcher opens it, after its first looper run. */
    public static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return c;
    }

    /** From now on every Volley request fails as it does without a connection. */
    public static void offline() throws Exception {
        VolleyRequestQueue queue = VolleyRequestQueue.getInstance(RuntimeEnvironment.getApplication());
        // The old queue is stopped so its threads cannot deliver real answers afterwards.
        queue.getRequestQueue().stop();
        // Every request fails in the network step, so Volley reports a NoConnectionError for each
        // one.
        RequestQueue failing = new RequestQueue(new NoCache(), request -> {
            throw new NoConnectionError();
        });
        failing.start();
        set(VolleyRequestQueue.class, queue, "mRequestQueue", failing);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, moving its clock on 100 ms at a time (next pages wait 2 s), until the
     * condition holds, failing after fifteen seconds.
     */
    public static void until(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // Steps of 100 ms, so a 2 s next-page wait takes about twenty turns.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real-time sleep lets Volley's background threads finish and post their answers
            // to the main looper.
            Thread.sleep(10);
        }
        // Runs whatever the last turn posted before the caller asserts.
        idle();
    }

    /** Robolectric draws no frames: runs the drawer's slide until it is open or closed as asked (2 s at most). */
    public static void settle(MainActivity a, boolean open) {
        DrawerLayout layout = (DrawerLayout) a.findViewById(R.id.drawer);
        // 40 turns of 50 ms give the 2 s limit.
        for (int i = 0; i < 40 && a.handyAdsDrawerCallBack().isDrawerOpen() != open; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Without drawn frames, this call is what moves the drawer's scroller.
            layout.computeScroll();
        }
    }

    /** Measures and lays out the view 1080 px wide, its height as the spec (size, mode) says. */
    public static <V extends View> V layOut(V view, int height, int heightMode) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, heightMode));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_filter_preference", Context.MODE_PRIVATE);
    }

    public static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Turns the GPS and network providers on or off. */
    public static void locationOn(boolean on) {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    /** A fresh GPS fix at the point, handed to the listeners. */
    public static void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        // Stamped now on both clocks, with 5 m accuracy.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager()).simulateLocation(l);
        idle();
    }

    /** The fragment in MainActivity's main container. */
    public static Fragment current(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Picks the toolbar menu item, as a tap does. */
    public static void menu(MainActivity a, int id) {
        idle();
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** A field declared by the object's own class. */
    public static Object get(Object target, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so an inherited field is not found.
        return field(target.getClass(), name).get(target);
    }

    /** Sets a field declared by the type; a static one with target null. */
    public static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        field(type, name).set(target, value);
    }
}
