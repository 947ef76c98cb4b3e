/*
 * Hosts the app's main screen. It applies the saved language, builds the toolbar, drawer and
 * floating action menu, and places FindDining in the main container, plus a map pane when the
 * layout is two-pane. Fragments call back through the implemented interfaces to swap screens on
 * the back stack, toggle the action bar and map pane, and reach the shared database sources and
 * action buttons. One SQLite handle, obtained through getDB, backs both data sources and is closed
 * in onDestroy. SharedPreferences hold first-run defaults, the language index and the last refresh
 * date, which decides whether stale favorites are refreshed over Volley. Interstitial ads replace
 * a back press or drawer navigation when AdsHandler's countdown allows.
 */
package com.obbemex.finddining;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import database.DBHelper;
import database.FavoriteDataSource;
import database.InspireFoodCategoryDB;

import interfaces.FragmentViewSwap;
import interfaces.MainActivityDB;
import interfaces.NavigationDrawerCallbacks;
import interfaces.SettingsDialogInterface;

import java.util.Locale;

import misc.Constants;
import misc.GenUtil;
import misc.GeneralDialog;
import misc.VolleyJSONObjectRequest;
import misc.VolleyRequestQueue;

import objects.ActionButtonCall;
import objects.AdsHandler;
import objects.DBUserSavedResults;
import objects.UserLocationData;
import objects.places.GooglePlaces;
import objects.places.Result;

public class MainActivity extends AppCompatActivity implements FragmentViewSwap, NavigationDrawerCallbacks, MainActivityDB, ActionButtonCall, SettingsDialogInterface {
    /**
     * Map pane, looked up only when landscape_type is true, so it stays null on other layouts; the
     * show and hide methods check both conditions.
     */
    private FrameLayout mSecondaryView;
    private NavigationDrawerFragment mNavigationDrawerObbeMex;
    InterstitialAd mInterstitialAd;
    /**
     * Only stored here for fragments to set and read; it starts false.
     */
    private boolean allowMapFillResume;
    private FavoriteDataSource favoriteDB;
    private InspireFoodCategoryDB inspireFoodCategoryDB;
    private DBUserSavedResults dbUserSavedResults;
    private RequestQueue mRequestQueue;
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    private FloatingActionsMenu actionButtonMenu;
    private FloatingActionButton actionAddPlace, actionIncreaseDistance;
    /**
     * Overlay shown while the action menu is expanded, and turned black while an interstitial is
     * open.
     */
    private ImageView actionCurtain;

    /**
     * Cached handle returned by getDB; null until the first openDB call.
     */
    private SQLiteDatabase sqlLiteDatabase;
    private DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be loaded before getDefaultLanguageLocale, which reads the language index from
        // these preferences.
        settings = getSharedPreferences("user_filter_preference", Context.MODE_PRIVATE);
        editor = settings.edit();

        // The locale is set before setContentView so the inflated layout already uses strings in
        // the chosen language.
        getDefaultLanguageLocale();
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        FrameLayout container = (FrameLayout) findViewById(R.id.main_container);

        // The two-pane case comes from a resource boolean, so it follows whichever resource
        // qualifier matched the current configuration.
        if (getResources().getBoolean(R.bool.landscape_type)) {
            mSecondaryView = (FrameLayout) findViewById(R.id.nav_container);

        }

        container.removeAllViews();

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setWindowTitle("");
            getSupportActionBar().setLogo(R.mipmap.ic_launcher);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setShowHideAnimationEnabled(true);
        }


        // Both data sources get their handle from getDB. onStart reuses that open handle, and
        // onDestroy closes it.
        favoriteDB = new FavoriteDataSource(getDB(MainActivity.this));
        inspireFoodCategoryDB = new InspireFoodCategoryDB(getDB(MainActivity.this));

        // Shared request queue; updateFavorite adds its nearby searches here.
        mRequestQueue = VolleyRequestQueue.getInstance(this).getRequestQueue();

        mNavigationDrawerObbeMex = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_drawer_obbemex);
        mNavigationDrawerObbeMex.setup(MainActivity.this, R.id.fragment_drawer_obbemex, (DrawerLayout) findViewById(R.id.drawer), toolbar);

        actionCurtain = (ImageView) findViewById(R.id.curtain);
        actionButtonMenu = (FloatingActionsMenu) findViewById(R.id.action_button_multiple);
        actionAddPlace = (FloatingActionButton) actionButtonMenu.findViewById(R.id.action_add_place);
        actionIncreaseDistance = (FloatingActionButton) actionButtonMenu.findViewById(R.id.action_increase_distance);


        // The curtain tracks the menu: visible on expand, gone on collapse.
        actionButtonMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                actionCurtain.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                actionCurtain.setVisibility(View.GONE);
            }
        });

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

        // Fragments are added only on a fresh start, because after recreation the fragment manager
        // restores them and adding again would put duplicates in the containers.
        if (savedInstanceState == null) {
            if (getSupportFragmentManager().findFragmentByTag(FindDining.class.getName()) == null) {
                trans.add(R.id.main_container, FindDining.getInstance());
            }
            if (getResources().getBoolean(R.bool.landscape_type)) {
                if (getSupportFragmentManager().findFragmentByTag(MapHandler.class.getName()) == null) {
                    trans.add(R.id.nav_container, MapHandler.getInstance(UserLocationData.getLatLng()));
                }
            }
            trans.commit();
        }

        startDefaultPreference();
        // Snapshot of all favorites that updateFavorite iterates. It must be set before
        // startFavoriteUpdateCheck runs.
        setDbUserSavedResults(favoriteDB.getAllGooglePlacesData());
        initAppRater();
        startFavoriteUpdateCheck();


        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Constants.ADMOB_INTERSTITIAL_ID());

        // The interstitial is loaded here. The back and drawer handlers show it only when isLoaded
        // reports true.
        requestNewInterstitial();

    }

    /**
     * Each call creates a new DBHelper and replaces both fields, so closeDB closes the most recent
     * helper.
     */
    private SQLiteDatabase openDB(Context mContext) throws SQLException
    {
        dbHelper = new DBHelper(mContext);
        sqlLiteDatabase = dbHelper.getWritableDatabase();
        return sqlLiteDatabase;
    }

    private void closeDB()
    {
        dbHelper.close();
    }

    /**
     * On the first call sqlLiteDatabase is still null, isOpen throws, and the catch opens the
     * database. Later calls return the cached handle while it is open and reopen it once it is
     * closed. An exception from openDB inside the catch propagates to the caller.
     */
    public SQLiteDatabase getDB(Context mContext){

        SQLiteDatabase sqlDB;

        try {
            sqlDB = sqlLiteDatabase.isOpen() ? sqlLiteDatabase : openDB(mContext);
        }catch(Exception e){
            sqlDB = openDB(mContext);
        }

        return sqlDB;

    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void ChangeView(Fragment fragment) {
        if (!isFinishing()) {
            boolean fragmentPopped = getSupportFragmentManager().popBackStackImmediate(fragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            if (!fragmentPopped) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                // RestaurantDetails gets its own enter and exit animations; every other screen
                // slides in from the left and fades out.
                if (fragment instanceof RestaurantDetails) {
                    transaction.setCustomAnimations(R.anim.restaurant_details_in, R.anim.restaurant_details_out);
                } else {
                    transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.fade_out);

                }
                transaction.replace(R.id.main_container, fragment);
                transaction.addToBackStack(fragment.getClass().getName());
                transaction.commit();
            }
        }
    }

    @Override
    public boolean NavChangeView(Fragment fragment) {
        if (!isFinishing()) {
            if (fragment instanceof FindDining) {

                int count = getSupportFragmentManager().getBackStackEntryCount();
                // Immediate pops finish one at a time; with 3 entries the loop runs for i = 3, 2,
                // 1.
                for (int i = count; i > 0; i--) {
                    getSupportFragmentManager().popBackStackImmediate();
                }

            } else {
                getSupportFragmentManager().popBackStackImmediate(fragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                transaction.replace(R.id.main_container, fragment);
                transaction.addToBackStack(fragment.getClass().getName());
                transaction.commit();
            }
        }
        return false;
    }


    @Override
    public void ChangeViewPopBack(Fragment fragment) {
        if (!isFinishing()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            getSupportFragmentManager().popBackStack();
            transaction.replace(R.id.main_container, fragment);
            transaction.addToBackStack(fragment.getClass().getName());
            transaction.commit();
        }
    }

    @Override
    public void RestartView() {
        finish();
        startActivity(getIntent());
    }


    @Override
    public void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    public void showActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
    }

    @Override
    public ActionBar getMainActionBar() {
        return getSupportActionBar();
    }


    @Override
    public void showSecondaryView() {
        if (getResources().getBoolean(R.bool.landscape_type)) {
            if (mSecondaryView != null) {
                if (mSecondaryView.getVisibility() == View.GONE) mSecondaryView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hideSecondaryView() {
        if (getResources().getBoolean(R.bool.landscape_type)) {
            if (mSecondaryView != null) {
                if (mSecondaryView.getVisibility() == View.VISIBLE) mSecondaryView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setAllowResumeMapFill(boolean allowResumeMapFill) {
        allowMapFillResume = allowResumeMapFill;
    }

    @Override
    public boolean getAllowResumeMapFill() {
        return allowMapFillResume;
    }

    @Override
    public NavigationDrawerFragment handyAdsDrawerCallBack() {
        return mNavigationDrawerObbeMex;
    }

    public DBUserSavedResults getDbUserSavedResults() {
        return dbUserSavedResults;
    }

    public void setDbUserSavedResults(DBUserSavedResults dbUserSavedResults) {
        this.dbUserSavedResults = dbUserSavedResults;
    }

    @Override
    public void updateFavorite() {
        try {
            for (int i = 0; i < getDbUserSavedResults().getResultDate().size(); i++) {

                final int date = getDbUserSavedResults().getResultDate().get(i);
                final Result result = getDbUserSavedResults().getResultList().get(i);

                if (GenUtil.getCurrentDate() >= date + 5) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Nearby query centred on the favorite's stored coordinates, formatted
                            // as "lat,lng", with 5 and a pipe-separated list of place types
                            // filling the remaining template slots.
                            VolleyJSONObjectRequest fetchRestaurantNear = getActivityJsonRequest(String.format(Constants.MAP_NEARBY_SEARCH_POI_QUERY, result.getGeometry().getLocation().getLat() + "," + result.getGeometry()
                                            .getLocation().getLng(), 5,
                                    "food|cafe|bar|bakery|restaurant|convenience_store|grocery_or_supermarket|meal_takeaway|night_club"), GooglePlaces.class, new Response.Listener<GooglePlaces>() {
                                @Override
                                public void onResponse(GooglePlaces googlePlaces) {
                                    try {
                                        // Only an "OK" response is examined. The first result with
                                        // the same place id overwrites the stored row, and a
                                        // favorite missing from the response is left as it was.
                                        if (googlePlaces.getStatus().equals("OK")) {
                                            for (int i = 0; i < googlePlaces.getResults().size(); i++) {
                                                Result checkedResult = googlePlaces.getResults().get(i);
                                                if (checkedResult.getPlaceId().equals(result.getPlaceId())) {
                                                    favoriteDB.updateGooglePlaceData(checkedResult);
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        GenUtil.Log(e);
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    GenUtil.Log(error);
                                }
                            });

                            mRequestQueue.add(fetchRestaurantNear);
                        }
                    });
                }
            }
        } catch (Exception e) {
            GenUtil.Log(e);
        }
    }

    @Override
    public FavoriteDataSource getFavoriteDB() {
        return favoriteDB;
    }

    @Override
    public InspireFoodCategoryDB getInspireFoodDB() {
        return inspireFoodCategoryDB;
    }

    /**
     * Builds the request with null as the third argument. updateFavorite passes
     * GooglePlaces.class, and its listener receives a GooglePlaces object.
     */
    public VolleyJSONObjectRequest getActivityJsonRequest(String url, Class clasz, Response.Listener listener, Response.ErrorListener errorListener) {
        return new VolleyJSONObjectRequest(
                url, clasz,
                null,
                listener,
                errorListener
        );
    }

    /**
     * Shows a non-cancelable dialog only while offline. Retry dismisses it and, if still offline,
     * calls this method again, which shows a new dialog. It runs on every onResume.
     */
    public void noInternetConnection(Activity activity) {

        if (!GenUtil.isNetworkConnected(MainActivity.this)) {
            final Activity finalActivity = activity;
            final GeneralDialog noInternet = new GeneralDialog();
            noInternet.setCancelable(false);
            noInternet.setTitle(getResources().getString(R.string.internet_network_not_enabled));
            noInternet.setMessage(getResources().getString(R.string.internet_network_not_enabled_sub));
            noInternet.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    noInternet.dismiss();
                    if (!GenUtil.isNetworkConnected(finalActivity)) {
                        noInternetConnection(finalActivity);
                    }
                }
            });
            noInternet.show(getSupportFragmentManager(), "");
        }

    }

    @Override
    public void initSettingsView(View view) {

    }

    @Override
    public FloatingActionsMenu getActionButtonMenu() {
        return actionButtonMenu;
    }

    @Override
    public FloatingActionButton getActionIncreaseDistance() {
        return actionIncreaseDistance;
    }

    @Override
    public FloatingActionButton getActionAddPlace() {
        return actionAddPlace;
    }

    @Override
    public void onBackPressed() {
        if (mNavigationDrawerObbeMex.isDrawerOpen()) {
            mNavigationDrawerObbeMex.closeDrawer();

        } else {
            if (AdsHandler.getCountDown() >= 0) {
                try{
                if (AdsHandler.isMainFindDiningScreen()) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                        // onAdOpened performs the deferred back step behind the black curtain: it
                        // pops one entry, or finishes the activity when nothing was popped.
                        // onAdClosed restores the transparent, hidden curtain.
                        mInterstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdOpened() {
                                actionCurtain.setBackgroundColor(Color.BLACK);
                                actionCurtain.setVisibility(View.VISIBLE);
                                if (!getSupportFragmentManager().popBackStackImmediate()) {
                                    supportFinishAfterTransition();
                                }
                                super.onAdOpened();
                            }

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                actionCurtain.setBackgroundColor(Color.TRANSPARENT);
                                actionCurtain.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        super.onBackPressed();
                    }
                } else {
                    super.onBackPressed();
                }

                }catch(Exception e){
                    GenUtil.Log(e);
                } finally {
                    AdsHandler.resetCountDown();
                }

            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean showAdsThroughNav() {
        boolean adStatus = false;

        if (AdsHandler.getCountDown() >= 0) {
            try {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdOpened() {
                            actionCurtain.setBackgroundColor(Color.BLACK);
                            actionCurtain.setVisibility(View.VISIBLE);
                            // A drawer pick only navigates: with no back stack left, the activity
                            // stays and onAdClosed shows FindDining.
                            getSupportFragmentManager().popBackStackImmediate();
                            super.onAdOpened();
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            actionCurtain.setBackgroundColor(Color.TRANSPARENT);
                            actionCurtain.setVisibility(View.GONE);
                            NavChangeView(FindDining.getInstance());
                        }
                    });
                    AdsHandler.resetCountDown();
                    adStatus = true;

                }
            } catch (Exception e) {
                GenUtil.Log(e);
            }
        }
        return adStatus;
    }

    private void getDefaultLanguageLocale() {
        // A missing preference yields -1, which falls to the default and selects English, the same
        // as index 0.
        int lang = settings.getInt("user_preference_language", -1);
        Locale locale;
        switch (lang) {
            case 0:
                locale = Locale.ENGLISH;
                break;
            case 1:
                locale = Locale.FRENCH;
                break;
            case 2:
                locale = Locale.GERMAN;
                break;
            case 3:
                locale = Locale.ITALIAN;
                break;
            case 4:
                // Portuguese and Spanish are built with an explicit region because Locale has no
                // constants for them.
                locale = new Locale("pt", "PT");
                break;
            case 5:
                locale = new Locale("es", "ES");
                break;

            default:
                locale = Locale.ENGLISH;
                break;
        }

        Resources res = this.getResources();
        Configuration conf = res.getConfiguration();
        // Mutating the configuration and calling updateConfiguration changes these resources in
        // place, so strings loaded afterwards use the new locale.
        conf.locale = locale;
        res.updateConfiguration(conf, null);
    }

    public void startDefaultPreference() {
        // The flag is saved in the same batch as the defaults, so they are written on the first
        // launch only and never overwrite later user choices.
        if (!settings.getBoolean("user_preference_started_save", false)) {
            editor.putBoolean("user_preference_nav_drawer_intro", false);
            editor.putBoolean("user_filter_preference_key_distance", true);
            // Kilometers default to off where isNonMetricUsageCountry returns true.
            if (isNonMetricUsageCountry()) {
                editor.putBoolean("user_filter_preference_key_kilometer", false);
            } else {
                editor.putBoolean("user_filter_preference_key_kilometer", true);
            }
            editor.putBoolean("user_filter_preference_key_closed", true);
            editor.putBoolean("user_preference_started_save", true);
            editor.putInt("user_filter_preference_key_list_view_type", 1);
            editor.putFloat("user_preference_key_default_search_radius", 400.0F);
            editor.apply();
        }
    }

    // Mobile country codes of regions that mostly use non-metric units
    public boolean isNonMetricUsageCountry() {
        boolean isNonMetric = false;
        // mcc is 0 when no mobile country code is known; that matches no case and the result stays
        // false, meaning metric.
        switch (getResources().getConfiguration().mcc) {
            case 310:
            case 311:
            case 312:
            case 313:
            case 316:
                isNonMetric = true;
                break;
            case 234:
            case 235:
                isNonMetric = true;
                break;
            case 414:
                isNonMetric = true;
                break;
        }

        return isNonMetric;
    }


    public void startFavoriteUpdateCheck() {

        // The stored value defaults to the current date, so on the very first run the comparison
        // is false and nothing is refreshed. With a stored 10 and a current 11, updateFavorite
        // runs; a second check at 11 does not. The current date is then written in every case.
        if (settings.getInt("user_preference_db_update_today", GenUtil.getCurrentDate()) < GenUtil.getCurrentDate()) {
            updateFavorite();
        }

        editor.putInt("user_preference_db_update_today", GenUtil.getCurrentDate()).apply();
    }

    public void initAppRater() {
        AppRater.setImageResource(R.mipmap.ic_launcher);
        AppRater.setAppTitle(getString(R.string.app_name));
        AppRater.setPackageName("com.obbemex.finddining");
        AppRater.app_launched(MainActivity.this);
    }

    @Override
    protected void onStart() {
        // Reapplies the saved language each time the activity starts, since the resource
        // configuration can be reset while it is stopped.
        getDefaultLanguageLocale();
        // The database is opened before super.onStart so attached fragments that start with the
        // activity already have a live handle. The handle the data sources hold stays open until
        // onDestroy.
        getDB(MainActivity.this);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        noInternetConnection(MainActivity.this);
        GenUtil.switchWindowsBackgroundImage(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Both data sources share this handle, so they must not be used once it is closed here.
        closeDB();
        super.onDestroy();
    }
}
