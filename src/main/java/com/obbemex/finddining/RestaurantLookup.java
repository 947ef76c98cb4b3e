/*
 * Searches for eating places through the Google Places web service and shows them as a list, while
 * passing the same results to a map through the application event bus. A getInstance factory puts
 * the search mode into the arguments, onCreate reads them into flags, and onActivityCreated picks
 * one path: re-run a restored cuisine, search nearby or by keyword once LocationProvider reports a
 * position, look up a place id, or show stored favorites. Successful searches feed
 * addToResultLists and finish in popListAndMap, which posts the full set and runs execPreferences
 * to drop closed places (unless a preference keeps them) and to sort the shown list. Two lists are
 * kept in step: mapPlacesResult holds every fetched place and mRestaurantPlacesList holds what the
 * adapter shows. onResume and onPause wire and unwire the toolbar cuisine popup, the action
 * buttons, the drawer swipe and pending requests.
 */
package com.obbemex.finddining;

import adapters.CuisineAdapter;
import adapters.RestaurantsAdapter;
import adapters.RestaurantsCardAdapter;
import adapters.RestaurantsCardTwoAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.model.LatLng;

import interfaces.FragmentViewSwap;
import interfaces.MainActivityDB;
import interfaces.NavigationDrawerCallbacks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import misc.Constants;
import misc.GenUtil;
import misc.LocationProvider;
import misc.VolleyJSONObjectRequest;

import objects.ActionButtonCall;
import objects.AdsHandler;
import objects.CuisineSearch;
import objects.FilterAndSort;
import objects.MapPlacesResult;
import objects.RefreshRestaurantLookup;
import objects.ResetMapData;
import objects.UserLocationData;
import objects.place_details.PlaceDetails;
import objects.places.GooglePlaces;
import objects.places.OpeningHours;
import objects.places.Photo;
import objects.places.Result;

/**
 * Receives the device position from LocationProvider through handleNearbyLocation; the onEvent
 * methods handle FilterAndSort, RefreshRestaurantLookup and CuisineSearch events.
 */
public class RestaurantLookup extends FragmentHandler implements LocationProvider.LocationCallback {


    /**
     * Opened in onActivityCreated from the private "user_filter_preference" file and holds filter,
     * sort, list-type, radius and country-bounds values, so every method that reads it needs
     * onActivityCreated to have run first.
     */
    private SharedPreferences settings;
    /**
     * Mode flags read from the arguments in onCreate. The keyword and nearby flags are cleared
     * once their search has started, so later location callbacks do not repeat it. forceRestart is
     * set only when there are no arguments, and userInitNearbyCuisineSearch records that the user
     * picked cuisine position 0, surviving re-creation through the saved state.
     */
    private boolean forceRestart, allowSearchByKeyword, allowSearchUserNearby, searchByPlaceId, searchRestaurantByName, hasFavoriteList,
            showCustomKeywordInLoading, userInitNearbyCuisineSearch = false;
    /**
     * Either free text for a text search or a place id when searchByPlaceId is set; an empty
     * keyword means no keyword search.
     */
    private String searchKeyword;
    /**
     * Keys shared by getInstance, onCreate, onSaveInstanceState and onActivityCreated; renaming
     * one stops values that were already saved from being read back.
     */
    private static final String BUNDLE_ALLOW_NEARBY_SEARCH = "BundleAllowSearchUserNearby",
            BUNDLE_KEYWORD = "BundleKeyword", BUNDLE_ALLOW_PLACE_ID_SEARCH = "BundleAllowPlaceIDSearch",
            BUNDLE_ALLOW_RESTAURANT_NAME_SEARCH = "BundleAllowRestaurantNameSearch",
            BUNDLE_HAS_FAVORITE_LIST = "BundleHasFavoriteList", BUNDLE_SHOW_CUSTOM_KEYWORD_SEARCH = "BundleShowCustomKeywordSearch",
            BUNDLE_SEARCHED_CUISINE_NAME = "BundleSearchedCuisineName", BUNDLE_SEARCHED_CUISINE_POSITION = "BundleSearchedCuisinePosition",
            BUNDLE_USER_INIT_CUISINE_SEARCH = "BundleUserInitCuisineSearch";
    /**
     * mRestaurantPlacesList is the filtered, sorted list handed to every adapter, so it is only
     * changed in place and never reassigned; favoriteList holds the stored favorites, or an empty
     * list outside favorites mode.
     */
    private List<Result> mRestaurantPlacesList = new ArrayList<>(), favoriteList;
    /**
     * Every place fetched by the current search, before closed places are removed; execPreferences
     * copies closed places back from here when they are to be shown again.
     */
    private MapPlacesResult mapPlacesResult = new MapPlacesResult();
    private FragmentViewSwap mSwapView;
    private ActionButtonCall mActionButtonCall;
    private MainActivityDB mMainDB;
    private NavigationDrawerCallbacks mDrawerCallBack;
    /**
     * Last cuisine picked; position 0 means a nearby search rather than a text search.
     */
    private CuisineSearch searchedCuisine;
    private RestaurantsAdapter mAdapter;
    private RecyclerView restaurantListView;
    /**
     * Search centre, copied into UserLocationData by handleNearbyLocation and
     * handleSearchedLocation; it stays null until a position arrives unless it was restored from
     * UserLocationData.
     */
    private LatLng mLatLng;
    /**
     * Radius for nearby searches, starting at the stored default (400 when unset) and growing by
     * 800 per tap of the increase-distance button; text searches use their own radius.
     */
    private float mSearchRadius;
    /**
     * Created lazily by retrieveUserLocation, reused afterwards and disconnected in onPause.
     */
    private LocationProvider mLocationProvider;
    /**
     * Raw HTML of the last attribution, kept so onResume can show it again.
     */
    private String mAttributionText = "";
    private TextView attribution;
    private CuisineAdapter cuisineAdapter;
    private ListView cuisineListView;
    /**
     * Dropdown listing the cuisines, built in initView and opened or closed by the toolbar
     * filter's click handler set in onResume.
     */
    private PopupWindow popupWindow;

    /**
     * Nearby mode: there is no keyword, so onActivityCreated waits for a position and then runs a
     * nearby search with the default radius.
     */
    public static RestaurantLookup getInstance() {
        RestaurantLookup fragment = new RestaurantLookup();
        Bundle b = new Bundle();
        b.putBoolean(BUNDLE_ALLOW_NEARBY_SEARCH, true);
        b.putString(BUNDLE_KEYWORD, "");
        b.putBoolean(BUNDLE_ALLOW_PLACE_ID_SEARCH, false);
        b.putBoolean(BUNDLE_ALLOW_RESTAURANT_NAME_SEARCH, false);
        b.putBoolean(BUNDLE_HAS_FAVORITE_LIST, false);
        b.putBoolean(BUNDLE_SHOW_CUSTOM_KEYWORD_SEARCH, false);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Keyword mode: a non-empty keyword turns on keyword search in onCreate, and
     * allowPlaceIdSearch makes the keyword a place id that is looked up directly instead of
     * searched as text. An empty keyword starts no search, whatever the flags, and the loading
     * view is simply removed.
     */
    public static RestaurantLookup getInstance(String keyword, boolean allowPlaceIdSearch, boolean allowRestaurantNameSearch) {
        RestaurantLookup fragment = new RestaurantLookup();
        Bundle b = new Bundle();
        b.putBoolean(BUNDLE_ALLOW_NEARBY_SEARCH, false);
        b.putString(BUNDLE_KEYWORD, keyword);
        b.putBoolean(BUNDLE_ALLOW_PLACE_ID_SEARCH, allowPlaceIdSearch);
        b.putBoolean(BUNDLE_ALLOW_RESTAURANT_NAME_SEARCH, allowRestaurantNameSearch);
        b.putBoolean(BUNDLE_HAS_FAVORITE_LIST, false);
        b.putBoolean(BUNDLE_SHOW_CUSTOM_KEYWORD_SEARCH, false);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Same as the three-argument keyword mode, except that showCustomKeywordInLoading puts the
     * keyword into the loading message while the position is being fetched.
     */
    public static RestaurantLookup getInstance(String keyword, boolean allowPlaceIdSearch, boolean allowRestaurantNameSearch, boolean showCustomKeywordInLoading) {
        RestaurantLookup fragment = new RestaurantLookup();
        Bundle b = new Bundle();
        b.putBoolean(BUNDLE_ALLOW_NEARBY_SEARCH, false);
        b.putString(BUNDLE_KEYWORD, keyword);
        b.putBoolean(BUNDLE_ALLOW_PLACE_ID_SEARCH, allowPlaceIdSearch);
        b.putBoolean(BUNDLE_ALLOW_RESTAURANT_NAME_SEARCH, allowRestaurantNameSearch);
        b.putBoolean(BUNDLE_HAS_FAVORITE_LIST, false);
        b.putBoolean(BUNDLE_SHOW_CUSTOM_KEYWORD_SEARCH, showCustomKeywordInLoading);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Favorites mode when hasFavoritesList is true: the stored favorites are shown instead of a
     * web search; with false, no search mode is set at all.
     */
    public static RestaurantLookup getInstance(boolean hasFavoritesList) {
        RestaurantLookup fragment = new RestaurantLookup();
        Bundle b = new Bundle();
        b.putBoolean(BUNDLE_ALLOW_NEARBY_SEARCH, false);
        b.putString(BUNDLE_KEYWORD, "");
        b.putBoolean(BUNDLE_ALLOW_PLACE_ID_SEARCH, false);
        b.putBoolean(BUNDLE_ALLOW_RESTAURANT_NAME_SEARCH, false);
        b.putBoolean(BUNDLE_HAS_FAVORITE_LIST, hasFavoritesList);
        b.putBoolean(BUNDLE_SHOW_CUSTOM_KEYWORD_SEARCH, false);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Android re-creates fragments through this public no-argument constructor, so every setting
     * must come from the arguments bundle.
     */
    public RestaurantLookup() {
        clearRestaurantList();
    }

    /**
     * Always writes a cuisine name and position, falling back to the first cuisine_type entry and
     * position 0, so onActivityCreated can build a CuisineSearch from any saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(BUNDLE_USER_INIT_CUISINE_SEARCH, userInitNearbyCuisineSearch);
        if (searchedCuisine != null) {
            outState.putString(BUNDLE_SEARCHED_CUISINE_NAME, searchedCuisine.getName());
            outState.putInt(BUNDLE_SEARCHED_CUISINE_POSITION, searchedCuisine.getPosition());
        } else {
            outState.putString(BUNDLE_SEARCHED_CUISINE_NAME, getResources().getStringArray(R.array.cuisine_type)[0]);
            outState.putInt(BUNDLE_SEARCHED_CUISINE_POSITION, 0);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Copies the arguments into the mode flags. Keyword search is derived from the keyword being
     * non-empty, so "" gives no keyword search. With no arguments, the fragment marks itself for a
     * restart that onActivityCreated carries out.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            allowSearchUserNearby = getArguments().getBoolean(BUNDLE_ALLOW_NEARBY_SEARCH);
            searchKeyword = getArguments().getString(BUNDLE_KEYWORD, "");
            allowSearchByKeyword = (!searchKeyword.isEmpty());
            searchByPlaceId = getArguments().getBoolean(BUNDLE_ALLOW_PLACE_ID_SEARCH);
            searchRestaurantByName = getArguments().getBoolean(BUNDLE_ALLOW_RESTAURANT_NAME_SEARCH);
            hasFavoriteList = getArguments().getBoolean(BUNDLE_HAS_FAVORITE_LIST);
            showCustomKeywordInLoading = getArguments().getBoolean(BUNDLE_SHOW_CUSTOM_KEYWORD_SEARCH);
        } else {
            forceRestart = true;
        }
    }

    /**
     * Casts the host activity to FragmentViewSwap, NavigationDrawerCallbacks and ActionButtonCall,
     * so an activity that lacks any of them fails here with a ClassCastException.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSwapView = (FragmentViewSwap) getActivity();
        mDrawerCallBack = (NavigationDrawerCallbacks) getActivity();
        mActionButtonCall = (ActionButtonCall) getActivity();
        // Must come before reading the radius, because getUserDefaultRadiusSearchPreference reads
        // from these settings.
        settings = getActivity().getSharedPreferences("user_filter_preference", Context.MODE_PRIVATE);
        mSearchRadius = getUserDefaultRadiusSearchPreference();
        // After re-creation, the saved cuisine and position come back, and the location is taken
        // from UserLocationData because no new position has been reported yet.
        if (savedInstanceState != null) {
            searchedCuisine = new CuisineSearch();
            searchedCuisine.setName(savedInstanceState.getString(BUNDLE_SEARCHED_CUISINE_NAME));
            searchedCuisine.setPosition(savedInstanceState.getInt(BUNDLE_SEARCHED_CUISINE_POSITION));
            userInitNearbyCuisineSearch = savedInstanceState.getBoolean(BUNDLE_USER_INIT_CUISINE_SEARCH, false);
            mLatLng = UserLocationData.getLatLng();
            // If the user had picked cuisine position 0, the argument flags are overridden so the
            // fragment comes back in nearby mode, whatever mode it was first created in.
            if (userInitNearbyCuisineSearch) {
                allowSearchUserNearby = true;
                searchKeyword = "";
                allowSearchByKeyword = !searchKeyword.isEmpty();
                searchByPlaceId = false;
                searchRestaurantByName = false;
                hasFavoriteList = false;
                showCustomKeywordInLoading = false;
            }
            ((TextView) getToolbarCuisineFilter().findViewById(R.id.fake_spinner_text)).setText(searchedCuisine.getName());
        } else {
            ((TextView) getToolbarCuisineFilter().findViewById(R.id.fake_spinner_text)).setText(getResources().getStringArray(R.array.cuisine_type)[0]);
        }
        // The remaining steps need the views and the mode flags, so they run only when the
        // fragment has arguments.
        if (!forceRestart) {
            // Favorites come from the activity's database, so in this mode the activity must also
            // implement MainActivityDB.
            if (hasFavoriteList) {
                mMainDB = (MainActivityDB) getActivity();
                favoriteList = mMainDB.getFavoriteDB().getAllGooglePlacesData().getResultList();
            } else
                favoriteList = new ArrayList<>();
            // initView creates the adapter that execPreferences and every response handler use, so
            // it must run before any search starts.
            initView(getView());
            initListeners();
            try {
                // Order of choice: a restored cuisine other than position 0 wins, then nearby,
                // then keyword, then favorites; with none of these, the loading view is just
                // removed.
                if (searchedCuisine != null && searchedCuisine.getPosition() != 0) {
                    // The cuisine is posted as a sticky event of the type onEvent(CuisineSearch)
                    // handles, which runs that search again.
                    MainApplication.getBus().postSticky(searchedCuisine);
                } else if (allowSearchUserNearby) {
                    UserLocationData.setFavorite(false);
                    initUserLocationSearch();
                } else if (allowSearchByKeyword) {
                    UserLocationData.setFavorite(false);
                    initUserLocationSearch();
                } else if (hasFavoriteList) {
                    // Passing true asks the provider for the last known position. Because both
                    // search flags are off here, the resulting callback only stores the position
                    // and starts no search.
                    retrieveUserLocation(true);
                    UserLocationData.setFavorite(true);
                    // The list is filled on a later pass of the main looper; afterwards
                    // hasFavoriteList is cleared and the cuisine filter is hidden.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (favoriteList.size() == 0) {
                                addEmptyView(restaurantListView, getString(R.string.empty_result));
                            }
                            addToResultLists(favoriteList);
                            popListAndMap();
                            hasFavoriteList = false;
                            getToolbarCuisineFilter().setVisibility(View.GONE);
                        }
                    });
                } else {
                    removeLoadingView();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            // Without arguments, the host activity is asked to rebuild its view instead.
            mSwapView.RestartView();
        }
    }

    /**
     * Re-applies the filter and sort settings when they change
     *
     * @param filterAndSort tells whether only the sort order or only the distance unit changed
     */
    public void onEvent(FilterAndSort filterAndSort) {
        // A sort-only change skips the open-now filtering, and a unit-only change filters but does
        // not copy closed places back; isNewData is false because no new results arrived.
        execPreferences(false, filterAndSort.isSortOnly(), filterAndSort.isKmToggleOnly());
    }

    /**
     * Reloads nearby places around the stored user location unless favorites are shown
     *
     * @param refreshRestaurantLookup refresh request
     */
    public void onEvent(RefreshRestaurantLookup refreshRestaurantLookup) {
        // In favorites mode the refresh is ignored; otherwise the nearby search restarts from the
        // default radius around the last stored position.
        if (!UserLocationData.isFavorite()) {
            handleSearchedLocation(UserLocationData.getLatLng());
        }
    }

    /**
     * Runs a search for the selected cuisine
     */
    public void onEvent(CuisineSearch cuisineSearch) {
        // The sticky event is removed first so the same cuisine is not handled a second time.
        MainApplication.getBus().removeStickyEvent(cuisineSearch);
        // searchedCuisine is what onSaveInstanceState stores. The list clearing below is posted to
        // the main looper, so it runs after this method returns, not at once.
        searchedCuisine = cuisineSearch;
        // reset attribution text
        setAttributionText("");
        //clear list
        clearRestaurantList();
        // set toolbar category text
        ((TextView)getToolbarCuisineFilter().findViewById(R.id.fake_spinner_text)).setText(cuisineSearch.getName());
        //init loading view
        addLoadingView(restaurantListView);
        // Position 0 searches nearby around mLatLng with the current radius and shows the
        // increase-distance button. Any other position runs a text search for the cuisine name
        // around the stored position, starting at 2500 and widening itself on zero results.
        if (cuisineSearch.getPosition() == 0) {
            UserLocationData.setNearby(true);
            userInitNearbyCuisineSearch = true;
            mActionButtonCall.getActionIncreaseDistance().setVisibility(View.VISIBLE);
            getPlacesData(mLatLng, String.valueOf(mSearchRadius), "food|cafe|bar|bakery|restaurant|convenience_store|grocery_or_supermarket|meal_takeaway|night_club");
        } else {
            UserLocationData.setNearby(false);
            mActionButtonCall.getActionIncreaseDistance().setVisibility(View.GONE);
            getPlacesDataByText(cuisineSearch.getName(), UserLocationData.getLatLng(),
                    String.valueOf(2500), "food|cafe|bar|bakery|restaurant|convenience_store|grocery_or_supermarket|meal_takeaway|night_club");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the attribution text and the list RecyclerView that initView
        // looks up.
        return inflater.inflate(R.layout.fragment_restaurants, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_restaurant_lookup, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The icon follows the stored list type (1, 2, or any other value), using the same icons
        // that getListViewType sets for each value.
        int userPreferenceView = getFilterPreference("user_filter_preference_key_list_view_type", 0);
        if (userPreferenceView == 1)
            menu.findItem(R.id.action_view_change).setIcon(R.drawable.ic_view_agenda_white);
        else if (userPreferenceView == 2)
            menu.findItem(R.id.action_view_change).setIcon(R.drawable.ic_view_list_white);
        else
            menu.findItem(R.id.action_view_change).setIcon(R.drawable.ic_view_module_white);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer action opens the settings dialog rather than a drawer.
        if (item.getItemId() == R.id.action_drawer) {
            SettingsDialog.getInstance().show(getActivity().getSupportFragmentManager(), "");
            return true;
        } else if (item.getItemId() == R.id.action_map) {
            // Hands the current search position to the map screen.
            mSwapView.ChangeView(MapHandler.getInstance(mLatLng));
            return true;
        } else if (item.getItemId() == R.id.action_view_change) {
            // Cycles the list type: a stored 0 becomes 1, 1 becomes 2, and 2 becomes 3, which
            // getListViewType treats as the default and stores as 0. Returning false leaves the
            // selection reported as not consumed.
            int userPreferenceView = getFilterPreference("user_filter_preference_key_list_view_type", 0) + 1;
            getListViewType(item, userPreferenceView);
            return false;
        }
        return false;
    }

    /**
     * Filters and sorts the shown list in place. isNewData means the shown list already holds
     * every fetched place, sortOnly skips filtering, and isKmToggleOnly stops closed places from
     * being copied back when only the unit changed.
     */
    private void execPreferences(boolean isNewData, boolean sortOnly, boolean isKmToggleOnly) {
        // filtering is skipped for sort-only calls and when there are no results yet
        if (!sortOnly && !mapPlacesResult.getResultList().isEmpty()) {

            // The unit is set from the kilometer preference before the filtered set is posted to
            // the map.
            if (settings.getBoolean("user_filter_preference_key_kilometer", false)) {
                GenUtil.setDistanceInKm(true);
            } else {
                GenUtil.setDistanceInKm(false);
            }

            // Preference off: closed places are removed from the shown list. Only places whose
            // opening hours say closed are dropped, while places without opening hours stay. The
            // loop walks the full set, so removing from the shown list never shifts its indices.
            if (!settings.getBoolean("user_filter_preference_key_closed", false)) {
                for (int i = 0, l = mapPlacesResult.getResultList().size(); i < l; i++) {
                    Result item = mapPlacesResult.getResultList().get(i);
                    if (item.getOpeningHours() != null && !item.getOpeningHours().isOpenNow())
                        mRestaurantPlacesList.remove(item);
                }
            } else {
                // Preference on: with new data, closed places are already in the shown list;
                // otherwise they are copied back from the full set, for example after the user
                // switches from hiding them to showing them.
                if (!isNewData && !isKmToggleOnly) {
                    for (int i = 0, l = mapPlacesResult.getResultList().size(); i < l; i++) {
                        Result item = mapPlacesResult.getResultList().get(i);
                        if (item.getOpeningHours() != null && !item.getOpeningHours().isOpenNow()) {
                            mRestaurantPlacesList.add(item);
                        }
                    }
                }
            }

            // post filtered list to map
            MapPlacesResult filteredRestaurantPlacesList = new MapPlacesResult();
            // The map receives a new result holding only the places left after filtering, posted
            // as a sticky event.
            filteredRestaurantPlacesList.addAllToResultList(mRestaurantPlacesList);
            MainApplication.getBus().postSticky(filteredRestaurantPlacesList);
        }
        // Only the first enabled sort applies, in this order: name, rating, distance, low price,
        // high price. With none enabled, the fetched order stays. Sorting also runs on sort-only
        // calls and on an empty list.
        if (settings.getBoolean("user_filter_preference_key_alphabetically", false)) {
            Collections.sort(mRestaurantPlacesList, new RestaurantSorting.SortAlphabetically());
        } else if (settings.getBoolean("user_filter_preference_key_rating", false)) {
            Collections.sort(mRestaurantPlacesList, new RestaurantSorting.SortByRating());
        } else if (settings.getBoolean("user_filter_preference_key_distance", false)) {
            Collections.sort(mRestaurantPlacesList, new RestaurantSorting.SortByDistance());
        } else if (settings.getBoolean("user_filter_preference_key_low", false)) {
            Collections.sort(mRestaurantPlacesList, new RestaurantSorting.SortByPriceLow());
        } else if (settings.getBoolean("user_filter_preference_key_high", false)) {
            Collections.sort(mRestaurantPlacesList, new RestaurantSorting.SortByPriceHigh());
        }
        // The adapter is told about the in-place changes and the list jumps back to the top;
        // mAdapter must exist, so this needs initView to have run.
        mAdapter.notifyDataSetChanged();
        restaurantListView.scrollToPosition(0);
    }

    private void saveFilterPreference(String key, int value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        settings.edit().putInt(key, value).apply();
    }

    private void saveFilterPreference(String key, String value) {
        settings.edit().putString(key, value).apply();
    }

    private int getFilterPreference(String key, int defaultValue) {
        return settings.getInt(key, defaultValue);
    }

    public float getUserDefaultRadiusSearchPreference() {
        // Defaults to 400 when unset. The value is a float, so String.valueOf turns it into text
        // such as "400.0" for the request.
        return settings.getFloat("user_preference_key_default_search_radius", 400);
    }

    private void initView(View view) {
        // The popup is built here but only placed when the toolbar filter's click handler set in
        // onResume opens it.
        cuisineListView = new ListView(getContext());
        cuisineListView.setDividerHeight(0);
        popupWindow = new PopupWindow(cuisineListView);
        // The click handler in onResume sets the width again from the filter's measured width each
        // time the popup opens.
        popupWindow.setWidth(getToolbarCuisineFilter().getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.popup));
        cuisineAdapter = new CuisineAdapter(getResources().getStringArray(R.array.cuisine_type), popupWindow);
        cuisineListView.setAdapter(cuisineAdapter);
        attribution = (TextView) view.findViewById(R.id.attribution);
        restaurantListView = (RecyclerView) view.findViewById(R.id.list);
        // Builds the adapter and layout manager for the stored list type, defaulting to 0.
        getListTypeView(getFilterPreference("user_filter_preference_key_list_view_type", 0));
    }

    private void initListeners() {
        // The increase-distance button is wired only when UserLocationData says a nearby search is
        // active; otherwise it is hidden.
        if (UserLocationData.isNearby()) {
            mActionButtonCall.getActionIncreaseDistance().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pending requests are cancelled before the wider search starts, since
                    // getPlacesData clears both lists for the new results.
                    cancelAllRequest();
                    // increase search radius by 800
                    mSearchRadius = mSearchRadius + 800;
                    // The toast shows the new radius through GenUtil.distanceTypeConverter,
                    // formatted with the English locale.
                    GenUtil.showToast(getActivity(), String.format(Locale.ENGLISH,
                            getString(R.string.increase_distance_toast), GenUtil.distanceTypeConverter(getActivity(), mSearchRadius)));
                    mActionButtonCall.getActionButtonMenu().collapse();
                    getPlacesData(mLatLng, String.valueOf(mSearchRadius), "food|cafe|bar|bakery|restaurant|convenience_store|grocery_or_supermarket|meal_takeaway|night_club");
                }
            });
        } else {
            mActionButtonCall.getActionIncreaseDistance().setVisibility(View.GONE);
        }
        // Collapses the action menu, then opens UserAddPlacesActivity.
        mActionButtonCall.getActionAddPlace().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionButtonCall.getActionButtonMenu().collapse();
                Intent intent = new Intent(getActivity(), UserAddPlacesActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Called by {@link LocationProvider} with the user {@link Location};
     * checks the current searching mode and dispatches search calls appropriately
     */
    @Override
    public void handleNearbyLocation(Location location) {
        // Every callback stores the position, but only the first callback after a keyword or
        // nearby request starts a search, because the flag is cleared as soon as that search
        // starts.
        final double currentLatitude = location.getLatitude();
        final double currentLongitude = location.getLongitude();
        mLatLng = new LatLng(currentLatitude, currentLongitude);
        UserLocationData.setLatLng(mLatLng);
        // A sort-only pass reorders whatever is currently shown, using the stored sort settings.
        execPreferences(false, true, false);
        if (allowSearchByKeyword) {
            // Runs a text search around the position just stored; handleSearchedText reads it back
            // from UserLocationData, so setLatLng above must come first.
            handleSearchedText(searchKeyword);
            allowSearchByKeyword = false;
        } else if (allowSearchUserNearby) {
            allowSearchUserNearby = false;
            getPlacesData(mLatLng, String.valueOf(mSearchRadius), "food|cafe|bar|bakery|restaurant|convenience_store|grocery_or_supermarket|meal_takeaway|night_club");
            // Saves the country bounds for the new position under user_country_bounds.
            saveFilterPreference("user_country_bounds", GenUtil.getCountryBounds(getActivity(), mLatLng));
        }
    }

    /**
     * Shows the loading view and either looks up the place id directly
     * or requests the user location before searching
     */
    private void initUserLocationSearch() {
        // Place ids need no position, so they are looked up at once, and both flags are cleared so
        // the id is not searched again.
        if (allowSearchByKeyword && searchByPlaceId) {
            addLoadingView(restaurantListView);
            getPlacesById(searchKeyword);
            allowSearchByKeyword = false;
            searchByPlaceId = false;
        } else if (allowSearchByKeyword) {
            // The loading message can include the keyword through the loading_category_search
            // format string.
            if (showCustomKeywordInLoading)
                addLoadingView(restaurantListView, String.format(getActivity().getString(R.string.loading_category_search), searchKeyword));
            else
                addLoadingView(restaurantListView);
            // The text search itself starts in handleNearbyLocation once the position arrives.
            retrieveUserLocation(false);
        } else {
            addLoadingView(restaurantListView);
            retrieveUserLocation(false);
        }
    }

    private void retrieveUserLocation(boolean fetchExistingLocation) {
        // One provider per fragment, created on first use and reused on later calls.
        if (mLocationProvider == null)
            mLocationProvider = new LocationProvider(getActivity(), this);
        // The flag is set on every call, so a later call with false undoes an earlier true.
        mLocationProvider.setForceUsageLastKnowLocation(fetchExistingLocation);
        mLocationProvider.connect();
    }

    /**
     * Searches nearby places around the given location with the default radius
     */
    private void handleSearchedLocation(LatLng latLng) {
        mLatLng = latLng;
        UserLocationData.setLatLng(mLatLng);
        // Each refresh starts from the default radius, dropping any increase made with the button.
        mSearchRadius = getUserDefaultRadiusSearchPreference();
        getPlacesData(mLatLng, String.valueOf(mSearchRadius), "food|cafe|bar|bakery|restaurant|convenience_store|grocery_or_supermarket|meal_takeaway|night_club");
    }

    /**
     * Type 1 uses RestaurantsCardAdapter in a grid with 3 columns when the landscape_type resource
     * and the orientation disagree (true with portrait, or false with landscape), and 2 columns
     * otherwise. Type 2 uses a one-column grid, and any other value a vertical list. Each branch
     * creates a new adapter over mRestaurantPlacesList.
     */
    private void getListTypeView(int listViewType) {
        if (listViewType == 1) {
            mAdapter = new RestaurantsCardAdapter(getActivity(), mRestaurantPlacesList);
            if (getResources().getBoolean(R.bool.landscape_type) && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                restaurantListView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            else if (!getResources().getBoolean(R.bool.landscape_type) && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                restaurantListView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            } else {
                restaurantListView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            }
            restaurantListView.setAdapter(mAdapter);
        } else if (listViewType == 2) {
            mAdapter = new RestaurantsCardTwoAdapter(getActivity(), mRestaurantPlacesList);
            restaurantListView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            restaurantListView.setAdapter(mAdapter);
        } else {
            final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            restaurantListView.setLayoutManager(llm);
            mAdapter = new RestaurantsAdapter(getActivity(), mRestaurantPlacesList);
            restaurantListView.setAdapter(mAdapter);
        }
    }

    /**
     * Uses the same layouts as getListTypeView, but also sets the menu icon and saves the type.
     * Any value other than 1 or 2 is saved as 0, which makes the menu's cycle wrap around.
     */
    private void getListViewType(MenuItem item, int listViewType) {
        if (listViewType == 1) {
            item.setIcon(R.drawable.ic_view_agenda_white);
            saveFilterPreference("user_filter_preference_key_list_view_type", listViewType);
            mAdapter = new RestaurantsCardAdapter(getActivity(), mRestaurantPlacesList);
            if (getResources().getBoolean(R.bool.landscape_type) && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                restaurantListView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            else if (!getResources().getBoolean(R.bool.landscape_type) && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                restaurantListView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            } else {
                restaurantListView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            }
            restaurantListView.setAdapter(mAdapter);
        } else if (listViewType == 2) {
            item.setIcon(R.drawable.ic_view_list_white);
            saveFilterPreference("user_filter_preference_key_list_view_type", listViewType);
            mAdapter = new RestaurantsCardTwoAdapter(getActivity(), mRestaurantPlacesList);
            restaurantListView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            restaurantListView.setAdapter(mAdapter);
        } else {
            item.setIcon(R.drawable.ic_view_module_white);
            saveFilterPreference("user_filter_preference_key_list_view_type", 0);
            final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            restaurantListView.setLayoutManager(llm);
            mAdapter = new RestaurantsAdapter(getActivity(), mRestaurantPlacesList);
            restaurantListView.setAdapter(mAdapter);
        }
    }

    private void handleSearchedText(String keyword) {
        // The default radius is restored for later nearby searches, while the text search itself
        // starts at a fixed 2500.
        mSearchRadius = getUserDefaultRadiusSearchPreference();
        getPlacesDataByText(keyword, UserLocationData.getLatLng(), String.valueOf(2500), "food|cafe|bar|bakery|restaurant|convenience_store|grocery_or_supermarket|meal_takeaway|night_club");
    }

    /**
     * Searches by text around latLng for the given types. A next-page token makes getNextPlaces
     * fetch the remaining pages before anything is shown. Any status other than OK or ZERO_RESULTS
     * leaves the view as it is.
     */
    private void getPlacesDataByText(final String text, final LatLng latLng, final String radius, final String type) {
        // The text is URL-encoded for the query string, with spaces as '+'.
        VolleyJSONObjectRequest request = getActivityJsonRequest(String.format(
                Constants.MAP_TEXT_SEARCH_BY_LOCATION_QUERY, Uri.encode(text, " ").replaceAll(" ", "+"), latLng.latitude + "," + latLng.longitude, radius, type),
                GooglePlaces.class, new Response.Listener<GooglePlaces>() {
                    @Override
                    public void onResponse(GooglePlaces googlePlaces) {
                        try {
                            // An OK status with an empty page shows the empty view and still
                            // finishes through popListAndMap.
                            if (googlePlaces.getStatus().equals("OK")) {
                                if (googlePlaces.getResults().size() == 0) {
                                    addEmptyView(restaurantListView, getString(R.string.empty_result));
                                }
                                addToResultLists(googlePlaces.getResults());
                                if (googlePlaces.getNextPageToken() != null)
                                    getNextPlaces(googlePlaces);
                                else
                                    popListAndMap();
                            } else if (googlePlaces.getStatus().equals("ZERO_RESULTS")) {
                                // widen the radius step by step until results are found
                                try {
                                    // Below 10000 the step is 2500, and below 50000 it is 10000.
                                    // From 2500 the radius goes 5000, 7500, 10000, then 20000,
                                    // 30000, 40000, 50000, after which the empty view is shown.
                                    // Retries use the position in UserLocationData, not latLng,
                                    // and a radius that is not a number also ends in the empty
                                    // view.
                                    if (Integer.valueOf(radius) < 10000)
                                        getPlacesDataByText(text, UserLocationData.getLatLng(), String.valueOf((Integer.valueOf(radius) + 2500)), "food|cafe|bar|bakery|restaurant|convenience_store|grocery_or_supermarket|meal_takeaway|night_club");
                                    else if (Integer.valueOf(radius) < 50000)
                                        getPlacesDataByText(text, UserLocationData.getLatLng(), String.valueOf((Integer.valueOf(radius) + 10000)), "food|cafe|bar|bakery|restaurant|convenience_store|grocery_or_supermarket|meal_takeaway|night_club");
                                    else
                                        addEmptyView(restaurantListView, getString(R.string.empty_result));
                                } catch (NumberFormatException e) {
                                    addEmptyView(restaurantListView, getString(R.string.empty_result));
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while handling the response is only logged.
                            GenUtil.Log(e);
                        }
                    }
                }, new Response.ErrorListener() {
            // A network or parse failure shows the empty view.
            @Override
            public void onErrorResponse(VolleyError error) {
                GenUtil.Log(error);
                addEmptyView(restaurantListView, getString(R.string.empty_result));
            }
        });
        getActivityRequestQueue().add(request);
    }

    /**
     * Nearby search around latLng within radius for the given pipe-separated types; all pages are
     * collected before the results are shown.
     */
    private void getPlacesData(LatLng latLng, String radius, String type) {
        // A new search replaces both the shown list and the full set that closed places are
        // restored from.
        mRestaurantPlacesList.clear();
        mapPlacesResult.clear();
        // If the request cannot be built, for example because latLng is still null before any
        // position is known, the location_not_determined message is shown instead.
        try {
            VolleyJSONObjectRequest request = getActivityJsonRequest(String.format(
                    Constants.MAP_NEARBY_SEARCH_POI_QUERY, latLng.latitude + "," + latLng.longitude, radius, type),
                    GooglePlaces.class, new Response.Listener<GooglePlaces>() {
                        @Override
                        public void onResponse(GooglePlaces googlePlaces) {
                            try {
                                if (googlePlaces.getStatus().equals("OK")) {
                                    if (googlePlaces.getResults().size() == 0) {
                                        addEmptyView(restaurantListView, getString(R.string.empty_result));
                                    }
                                    addToResultLists(googlePlaces.getResults());
                                    if (googlePlaces.getNextPageToken() != null)
                                        getNextPlaces(googlePlaces);
                                    else {
                                        // Attribution is taken only from the last page.
                                        addAttribution(googlePlaces);
                                        popListAndMap();
                                    }
                                } else if (googlePlaces.getStatus().equals("ZERO_RESULTS")) {
                                    // No results: the lists stay empty, as cleared above.
                                    addEmptyView(restaurantListView, getString(R.string.empty_result));
                                }
                            } catch (Exception e) {
                                GenUtil.Log(e);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    GenUtil.Log(error);
                    addEmptyView(restaurantListView, getString(R.string.empty_result));
                }
            });
            getActivityRequestQueue().add(request);
        } catch (Exception e) {
            addEmptyView(restaurantListView, getString(R.string.location_not_determined));
        }
    }

    /**
     * Requests the next page of results after a delay
     *
     * @param googlePlaces response holding the next page token
     */
    private void getNextPlaces(final GooglePlaces googlePlaces) {
        // Each following page waits 2000 ms before its request, and pages keep chaining until a
        // response has no token.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                VolleyJSONObjectRequest request = getActivityJsonRequest(String.format(
                        Constants.MAP_NEARBY_SEARCH_POI_NEXT_QUERY, googlePlaces.getNextPageToken()), GooglePlaces.class,
                        new Response.Listener<GooglePlaces>() {
                            @Override
                            public void onResponse(GooglePlaces googlePlaces) {
                                try {
                                    // A page with any status other than OK ends paging and shows
                                    // what the earlier pages gathered.
                                    if (googlePlaces.getStatus().equals("OK")) {
                                        addToResultLists(googlePlaces.getResults());
                                        if (googlePlaces.getNextPageToken() != null)
                                            getNextPlaces(googlePlaces);
                                        else {
                                            addAttribution(googlePlaces);
                                            popListAndMap();
                                        }
                                    } else {
                                        addAttribution(googlePlaces);
                                        popListAndMap();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    GenUtil.Log(e.toString());
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        GenUtil.Log(error);
                        // On failure, the places gathered so far reach the map and the list
                        // unfiltered and unsorted, because execPreferences is not run on this
                        // path.
                        MainApplication.getBus().postSticky(mapPlacesResult);
                        removeLoadingView();
                        mAdapter.notifyDataSetChanged();
                        restaurantListView.scrollToPosition(0);
                    }
                });
                getActivityRequestQueue().add(request);
            }
        }, 2000);

    }

    /**
     * Looks up a single place by id. If one of its types is among the searched types, that place
     * is shown alone; if not, a nearby search runs around its position instead.
     */
    private void getPlacesById(String id) {
        VolleyJSONObjectRequest request = getActivityJsonRequest(String.format(
                Constants.MAP_PLACE_DETAIL_QUERY, id), PlaceDetails.class,
                new Response.Listener<PlaceDetails>() {
                    @Override
                    public void onResponse(PlaceDetails placeDetails) {
                        try {
                            if (placeDetails.getStatus().equals("OK")) {
                                boolean isEateryPlace = false;
                                for (String type : placeDetails.getResult().getTypes()) {
                                    // A type counts as eating if it is one of the searched types.
                                    // The first match stops the loop.
                                    isEateryPlace = Arrays.asList("food|cafe|bar|bakery|restaurant|convenience_store|grocery_or_supermarket|meal_takeaway|night_club".split("\\|")).contains(type);
                                    if (isEateryPlace) break;
                                }
                                if (isEateryPlace) {
                                    // The detail result is copied field by field into the search
                                    // result type: the price level is set to 0, and the opening
                                    // hours carry only the open-now flag.
                                    List<Result> places = new ArrayList<>();
                                    Result eateryPlaceResult = new Result();
                                    objects.place_details.Result placeDetailResult = placeDetails.getResult();
                                    eateryPlaceResult.setFormatted_address(placeDetailResult.getFormattedAddress());
                                    eateryPlaceResult.setIcon(placeDetailResult.getIcon());
                                    eateryPlaceResult.setId(placeDetailResult.getId());
                                    eateryPlaceResult.setName(placeDetailResult.getName());
                                    eateryPlaceResult.setPlaceId(placeDetailResult.getPlaceId());
                                    eateryPlaceResult.setPriceLevel(0);
                                    eateryPlaceResult.setRating(placeDetailResult.getRating());
                                    eateryPlaceResult.setReference(placeDetailResult.getReference());
                                    eateryPlaceResult.setScope(placeDetailResult.getScope());
                                    eateryPlaceResult.setTypes(placeDetailResult.getTypes());
                                    eateryPlaceResult.setVicinity(placeDetailResult.getVicinity());
                                    objects.places.Geometry eateryPlaceGeometry = new objects.places.Geometry();
                                    objects.places.Location eateryPlaceLocation = new objects.places.Location();
                                    eateryPlaceLocation.setLat(placeDetailResult.getGeometry().getLocation().getLat());
                                    eateryPlaceLocation.setLng(placeDetailResult.getGeometry().getLocation().getLng());
                                    eateryPlaceGeometry.setLocation(eateryPlaceLocation);
                                    eateryPlaceResult.setGeometry(eateryPlaceGeometry);
                                    if (placeDetailResult.getOpeningHours() != null) {
                                        OpeningHours eateryPlaceOpeningHours = new OpeningHours();
                                        eateryPlaceOpeningHours.setOpenNow(placeDetailResult.getOpeningHours().isOpenNow());
                                        eateryPlaceResult.setOpeningHours(eateryPlaceOpeningHours);
                                    }
                                    List<Photo> eateryPhotos = new ArrayList<>();
                                    // Each detail photo is copied into the search photo type.
                                    for (objects.place_details.Photo photo : placeDetailResult.getPhotos()) {
                                        Photo eateryPlacePhoto = new Photo();
                                        eateryPlacePhoto.setHeight(photo.getHeight());
                                        eateryPlacePhoto.setHtmlAttributions(photo.getHtmlAttributions());
                                        eateryPlacePhoto.setPhotoReference(photo.getPhotoReference());
                                        eateryPlacePhoto.setWidth(photo.getWidth());
                                        eateryPhotos.add(eateryPlacePhoto);
                                    }
                                    eateryPlaceResult.setPhotos(eateryPhotos);
                                    places.add(eateryPlaceResult);
                                    addToResultLists(places);
                                    popListAndMap();
                                } else {
                                    // A place that is not for eating becomes a search centre, and
                                    // nearby places around it are searched with the default
                                    // radius.
                                    handleSearchedLocation(new LatLng(placeDetails.getResult().getGeometry().getLocation().getLat(),
                                            placeDetails.getResult().getGeometry().getLocation().getLng()));
                                }
                            } else {
                                addEmptyView(restaurantListView, getString(R.string.empty_result));
                            }
                        } catch (Exception e) {
                            // Any exception during the copy, such as a missing geometry, shows the
                            // empty view.
                            GenUtil.Log(e);
                            addEmptyView(restaurantListView, getString(R.string.empty_result));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GenUtil.Log(error);
                addEmptyView(restaurantListView, getString(R.string.empty_result));
            }
        });
        getActivityRequestQueue().add(request);
    }

    /**
     * Posts the results to the map, hides the loading view and applies the filter and sort settings
     */
    private void popListAndMap() {
        // The full set goes to the map first, and execPreferences then posts the filtered set when
        // there are results. isNewData is true because the shown list already holds every fetched
        // place.
        MainApplication.getBus().postSticky(mapPlacesResult);
        removeLoadingView();
        execPreferences(true, false, false);
    }

    private void addToResultLists(List<Result> resultList) {
        // Both lists receive the same places, so the shown list equals the full set until
        // execPreferences filters it.
        mRestaurantPlacesList.addAll(resultList);
        mapPlacesResult.addAllToResultList(resultList);
    }

    private void addAttribution(GooglePlaces googlePlaces) {
        // An empty attribution list leaves the previous text in place. Entries are joined with a
        // trailing space each, so A and B give "A B ", which is trimmed when shown.
        if (!googlePlaces.getHtmlAttributions().isEmpty()) {
            String htmlAttributionText = "";
            for (int i = 0, l = googlePlaces.getHtmlAttributions().size(); i < l; i++) {
                String attribution = googlePlaces.getHtmlAttributions().get(i);
                htmlAttributionText += attribution + " ";
            }
            setAttributionText(htmlAttributionText);
        }
    }

    private void setAttributionText(String htmlAttributionText) {
        mAttributionText = htmlAttributionText;
        // The view shows plain text taken from the HTML, so any links in it are not clickable; the
        // raw HTML is kept for onResume.
        attribution.setText(Html.fromHtml(htmlAttributionText.trim()).toString());
    }

    private void clearRestaurantList() {
        // Before initView the list view is null and nothing is cleared. The clearing is posted to
        // the main looper, so it runs after the caller has returned.
        if (restaurantListView != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    setAttributionText("");
                    mRestaurantPlacesList.clear();
                    mapPlacesResult.clear();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                        restaurantListView.postInvalidate();
                    }
                }
            });
        }
    }

    /**
     * Shows the activity's secondary view, unlocks the drawer swipe and shows the action menu;
     * onPause reverses each of these.
     */
    @Override
    public void onResume() {
        super.onResume();
        mSwapView.showSecondaryView();
        mDrawerCallBack.handyAdsDrawerCallBack().unlockDrawerSwipe();
        // Restores the attribution kept in mAttributionText while the fragment was paused.
        setAttributionText(mAttributionText);
        mActionButtonCall.getActionButtonMenu().setVisibility(View.VISIBLE);

        // toggle the cuisine popup from the toolbar filter
        getToolbarCuisineFilter().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click toggles the popup, sizing it to the filter's measured width before
                // opening it below the filter.
                if (!popupWindow.isShowing()) {
                    popupWindow.setWidth(view.getMeasuredWidth());
                    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.showAsDropDown(view);
                } else {
                    popupWindow.dismiss();
                }
            }
        });

        // Favorites mode hides both the cuisine filter and the distance button, nearby mode shows
        // both, and other searches show only the filter.
        if (UserLocationData.isFavorite()) {
            getToolbarCuisineFilter().setVisibility(View.GONE);
            mActionButtonCall.getActionIncreaseDistance().setVisibility(View.GONE);
        } else if (UserLocationData.isNearby()) {
            getToolbarCuisineFilter().setVisibility(View.VISIBLE);
            mActionButtonCall.getActionIncreaseDistance().setVisibility(View.VISIBLE);
        } else {
            getToolbarCuisineFilter().setVisibility(View.VISIBLE);
            mActionButtonCall.getActionIncreaseDistance().setVisibility(View.GONE);
        }

        // If the activity does not allow filling, the map gets a reset event instead, and the flag
        // is turned back on so the next resume fills the map again.
        if (mSwapView.getAllowResumeMapFill()) {
            // The map gets the places the list shows, as execPreferences posts them.
            MapPlacesResult filteredRestaurantPlacesList = new MapPlacesResult();
            filteredRestaurantPlacesList.addAllToResultList(mRestaurantPlacesList);
            MainApplication.getBus().postSticky(filteredRestaurantPlacesList);
        } else {
            ResetMapData resetMapData = new ResetMapData();
            resetMapData.setReset(true);
            MainApplication.getBus().post(resetMapData);
            mSwapView.setAllowResumeMapFill(true);
        }
        // Sets AdsHandler's back flag to true while this screen is resumed; onPause sets it back
        // to false.
        AdsHandler.setBackIsMainFindDiningScreen(true);
    }

    @Override
    public void onPause() {
        // Pending requests are cancelled and the loading view removed; onResume does not restart a
        // search that was cut off here.
        cancelAllRequest();
        removeLoadingView();
        mDrawerCallBack.handyAdsDrawerCallBack().lockDrawerSwipe();
        if (mActionButtonCall.getActionButtonMenu().isExpanded()) {
            mActionButtonCall.getActionButtonMenu().collapse();
        }
        mActionButtonCall.getActionButtonMenu().setVisibility(View.GONE);
        super.onPause();
        // The provider exists only if a position was ever requested.
        if (mLocationProvider != null) {
            mLocationProvider.disconnect();
        }
        // The filter is hidden and its click handler removed, so it does nothing while this screen
        // is paused.
        getToolbarCuisineFilter().setVisibility(View.GONE);
        getToolbarCuisineFilter().setOnClickListener(null);
        AdsHandler.setBackIsMainFindDiningScreen(false);
    }

    private LinearLayout getToolbarCuisineFilter() {
        // Looked up in the activity on every call, because the container belongs to the activity's
        // layout, not this fragment's.
        return (LinearLayout) getActivity().findViewById(R.id.fake_spinner_container);
    }


}
