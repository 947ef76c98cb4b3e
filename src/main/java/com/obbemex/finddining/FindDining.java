/*
 * Home search screen: a query can come from typing, a dropdown suggestion, voice recognition, the
 * nearby link or a food category event, and each of these paths ends in mSwapView.ChangeView with
 * a RestaurantLookup fragment. Typed and picked queries are first written to the search history in
 * the "user_filter_preference" store as "text|id" strings, where typed text carries the
 * HistorySavingPreference marker in place of a place ID. The Places client built in onCreateView
 * feeds the autocomplete adapter, which is limited to the stored country box. The client is
 * connected in onStart and disconnected in onStop. onResume and onPause undo each other's toolbar
 * and drawer changes, and the event bus that FragmentHandler registers is what calls onEvent.
 */
package com.obbemex.finddining;

import adapters.FoodCatergoryAdapter;
import adapters.PlaceAutoCompleteAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import interfaces.FragmentViewSwap;
import interfaces.MainActivityDB;
import interfaces.NavigationDrawerCallbacks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import misc.GenUtil;

import objects.UserLocationData;

public class FindDining extends FragmentHandler implements GoogleApiClient.OnConnectionFailedListener {
    private NavigationDrawerCallbacks mDrawerCallBack;
    private FragmentViewSwap mSwapView;
    private AutoCompleteTextView mAutocompleteView;
    private PlaceAutoCompleteAdapter mAdapter;
    private ImageView mVoiceSearch;
    private TextView placesNearUser;
    private InputMethodManager imm;
    private SharedPreferences.Editor editor;
    private SharedPreferences settings;
    /**
     * Request code that ties the speech recognizer launched from the voice button to its result in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_VOICE = 1991;
    /**
     * Number of entries the saved search history keeps.
     */
    private static final int MAX_SEARCH_HISTORY = 10;
    private RecyclerView foodCatergoryList;
    private FoodCatergoryAdapter foodCatergoryAdapter;
    private Context mContext;
    protected GoogleApiClient mGoogleApiClient;
    private MainActivityDB mMainDB;

    private static FindDining mFindDining = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the voice request is handled, and any other request code or
        // a cancel is ignored; the first entry of the recognizer's result list becomes the text
        // query.
        if (requestCode == REQUEST_CODE_VOICE && resultCode == Activity.RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            mSwapView.ChangeView(RestaurantLookup.getInstance(matches.get(0), false, true));
        }
    }

    /**
     * Lazily created shared instance. It is kept in a static field, so the same fragment object is
     * returned on every call until it is destroyed with its activity.
     */
    public static FindDining getInstance() {
        if (mFindDining == null) {
            mFindDining = new FindDining();
        }
        return mFindDining;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter preferences hold the country bounds, voice language, drawer intro flag and
        // search history.
        settings = getActivity().getSharedPreferences("user_filter_preference", Context.MODE_PRIVATE);
        // One editor is kept for the fragment's life and reused by every save below, and each save
        // ends with apply(), which writes asynchronously.
        editor = settings.edit();
        // Without this, onCreateOptionsMenu is not called and the favorite action never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        UserLocationData.setFavorite(false);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The host activity must implement FragmentViewSwap, NavigationDrawerCallbacks and
        // MainActivityDB, or these casts throw ClassCastException.
        mSwapView = (FragmentViewSwap) getActivity();
        mDrawerCallBack = (NavigationDrawerCallbacks) getActivity();
        mMainDB = (MainActivityDB) getActivity();
        mContext = getActivity().getWindow().getContext();
        // The client is only built here; connecting waits for onStart.
        mGoogleApiClient = new GoogleApiClient.Builder(mContext).addApi(Places.GEO_DATA_API).addApi(Places.PLACE_DETECTION_API).addOnConnectionFailedListener(this).build();
        View view = inflater.inflate(R.layout.fragment_find_restaurant, container, false);
        mAutocompleteView = (AutoCompleteTextView) view.findViewById(R.id.autocomplete_places);
        mAutocompleteView.setOnItemClickListener(mAutocompleteClickListener);
        foodCatergoryList = (RecyclerView) view.findViewById(R.id.food_category_list);
        // The stored bounds string, or the default from GenUtil.getCountryBounds, is read as four
        // comma-separated numbers: west longitude, south latitude, east longitude, north latitude.
        // For example "-10.5,35.0,5.0,44.0" gives southwest (35.0, -10.5) and northeast (44.0,
        // 5.0). Fewer than four parts throws ArrayIndexOutOfBoundsException, and a part that is
        // not a number throws NumberFormatException.
        String[] bounds = settings.getString("user_country_bounds", GenUtil.getCountryBounds(getActivity())).split(",");
        LatLngBounds countryLatLngBounds = new LatLngBounds(new LatLng(Double.parseDouble(bounds[1]), Double.parseDouble(bounds[0])), new LatLng(Double.parseDouble(bounds[3]), Double.parseDouble(bounds[2])));
        mAdapter = new PlaceAutoCompleteAdapter(getActivity(), R.layout.dropdown_item, mGoogleApiClient, countryLatLngBounds, null);
        mAutocompleteView.setAdapter(mAdapter);
        mAutocompleteView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled. Returning false for other actions,
                // or when the location check fails, leaves the event to the default editor
                // handling.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (GenUtil.LocationEnabled(getActivity())) {
                        // This check does not trim, but saveSearchHistory() does, so
                        // whitespace-only text is still searched but is not saved to history.
                        if (textView.getText() != null && !textView.getText().toString().isEmpty()) {
                            saveSearchHistory();
                            mSwapView.ChangeView(RestaurantLookup.getInstance(mAutocompleteView.getText().toString(), false, true));
                            imm.hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);
                            handled = true;
                        } else {
                            // Empty input hides the keyboard and shows a toast, but handled stays
                            // false.
                            imm.hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);
                            GenUtil.showToast(mContext, getString(R.string.search_empty));
                        }
                    }
                }
                return handled;
            }
        });
        mVoiceSearch = (ImageView) view.findViewById(R.id.voice_search);
        mVoiceSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GenUtil.LocationEnabled(getActivity())) {
                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
                    // A missing key reads as 0, and any index outside 0 to 5 falls back to en-US,
                    // the same as 0.
                    switch (settings.getInt("user_preference_language", 0)) {
                        case 0:
                            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
                            break;
                        case 1:
                            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fr-FR");
                            break;
                        case 2:
                            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "de-DE");
                            break;
                        case 3:
                            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "it-IT");
                            break;
                        case 4:
                            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "pt-PT");
                            break;
                        case 5:
                            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "es-ES");
                            break;
                        default:
                            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
                            break;
                    }
                    // The intent is launched only if an installed activity can take it; without
                    // one the tap does nothing instead of throwing ActivityNotFoundException.
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        // Starting it from the fragment rather than the activity sends the result
                        // to this fragment's onActivityResult, with the same request code.
                        FindDining.this.startActivityForResult(intent, REQUEST_CODE_VOICE);
                    }
                }
            }
        });
        placesNearUser = (TextView) view.findViewById(R.id.places_near_user);
        placesNearUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (GenUtil.LocationEnabled(getActivity())) {
                    // Empty text means a nearby search with no query. Otherwise the tap acts like
                    // a typed search: the text is saved and the nearby flag is cleared before the
                    // view swap.
                    if (mAutocompleteView.getText() == null || mAutocompleteView.getText().toString().isEmpty()) {
                        UserLocationData.setNearby(true);
                        imm.hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);
                        mSwapView.ChangeView(RestaurantLookup.getInstance());
                    } else {
                        saveSearchHistory();
                        UserLocationData.setNearby(false);
                        mSwapView.ChangeView(RestaurantLookup.getInstance(mAutocompleteView.getText().toString(), false, true));
                        imm.hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);
                    }
                }
            }
        });
        return view;
    }

    /**
     * A picked suggestion is saved to history before its lookup opens.
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final PlaceAutoCompleteAdapter.PlaceAutocomplete item = mAdapter.getItem(position);
            final String placeId = String.valueOf(item.placeId);
            final String description = String.valueOf(item.description);
            saveSearchHistory(item);
            // An entry saved from typed text carries the marker that saveSearchHistory() writes in
            // place of a place ID, so its description is searched as plain text. Any other item is
            // looked up by its place ID.
            if (!placeId.equals("HistorySavingPreference")) {
                mSwapView.ChangeView(RestaurantLookup.getInstance(placeId, true, true));
            } else {
                mSwapView.ChangeView(RestaurantLookup.getInstance(description, false, true));
            }
            imm.hideSoftInputFromWindow(mAutocompleteView.getWindowToken(), 0);
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Column count is 4 in landscape, 3 in portrait when the landscape_type resource flag is
        // true, and 2 otherwise. For example, a portrait device whose flag is false gets 2
        // columns.
        int orientation = getActivity().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            foodCatergoryList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        } else if (getResources().getBoolean(R.bool.landscape_type)
                && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            foodCatergoryList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        } else {
            foodCatergoryList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }
        // mMainDB was cast in onCreateView, which runs before onActivityCreated, so it is already
        // set here.
        foodCatergoryAdapter = new FoodCatergoryAdapter(getActivity(), mMainDB.getInspireFoodDB());
        foodCatergoryList.setAdapter(foodCatergoryAdapter);
        // On the first visit only, the drawer is opened and the flag is stored so later visits
        // skip this step. A drawer that is already open is left as it is, but the flag is still
        // stored.
        if (!settings.getBoolean("user_preference_nav_drawer_intro", false)) {
            if (!mDrawerCallBack.handyAdsDrawerCallBack().isDrawerOpen()) {
                mDrawerCallBack.handyAdsDrawerCallBack().openDrawer();
            }
            editor.putBoolean("user_preference_nav_drawer_intro", true);
            editor.apply();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_find_dining, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The favorite action goes through NavChangeView rather than ChangeView. Returning false
        // for other items leaves them to other menu handlers.
        if (item.getItemId() == R.id.action_favorite) {
            mSwapView.NavChangeView(RestaurantLookup.getInstance(true));
            return true;
        }
        return false;
    }

    /**
     * Called by the event bus with a CountryInfluence event. The event's string resource becomes
     * the query, and nothing happens while the location check fails.
     */
    public void onEvent(InspirationFoodCategory.CountryInfluence inspirationFoodCategorySearch) {
        if (GenUtil.LocationEnabled(getActivity())) {
            mSwapView.ChangeView(RestaurantLookup.getInstance(getString(inspirationFoodCategorySearch.getResNameID()), false, false, true));
        }
    }

    /**
     * Saves a picked suggestion as "description|placeId" and clears the nearby flag. The stored
     * set is copied first because the set returned by getStringSet must not be changed in place,
     * and storing a new set object makes the change persist. Entries compare by the whole string,
     * so one description with two place IDs is stored twice.
     */
    public void saveSearchHistory(PlaceAutoCompleteAdapter.PlaceAutocomplete item) {
        UserLocationData.setNearby(false);
        Set<String> historyPreferenceSetList = new HashSet<String>(settings.getStringSet("user_preference_key_search_history", new HashSet<String>()));
        // Once the history holds MAX_SEARCH_HISTORY entries, one arbitrary element is removed
        // before adding. HashSet order is undefined, so which entry goes cannot be predicted.
        if (historyPreferenceSetList.size() >= MAX_SEARCH_HISTORY) {
            historyPreferenceSetList.remove(historyPreferenceSetList.toArray()[0]);
        }
        // Adding an entry that is already present leaves the set unchanged.
        historyPreferenceSetList.add(item.description + "|" + item.placeId);
        editor.putStringSet("user_preference_key_search_history", historyPreferenceSetList);
        editor.apply();
    }

    public void saveSearchHistory() {
        // The emptiness check trims, but the stored text is not trimmed: "  pizza " is saved as "
        // pizza |HistorySavingPreference". Eviction and duplicates work as in the other overload.
        if (!mAutocompleteView.getText().toString().trim().isEmpty()) {
            Set<String> historyPreferenceSetList = new HashSet<String>(settings.getStringSet("user_preference_key_search_history", new HashSet<String>()));
            if (historyPreferenceSetList.size() >= MAX_SEARCH_HISTORY) {
                historyPreferenceSetList.remove(historyPreferenceSetList.toArray()[0]);
            }
            historyPreferenceSetList.add(mAutocompleteView.getText().toString() + "|HistorySavingPreference");
            editor.putStringSet("user_preference_key_search_history", historyPreferenceSetList);
            editor.apply();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connecting here and disconnecting in onStop ties the Places client's connection to the
        // fragment's started period.
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // A new activity gets a new instance, so this one does not keep the old activity alive.
        mFindDining = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // super.onResume runs FragmentHandler's bus registration and showActionBar before this
        // screen adjusts the toolbar.
        super.onResume();
        mDrawerCallBack.handyAdsDrawerCallBack().unlockDrawerSwipe();
        mSwapView.hideSecondaryView();
        if (mAutocompleteView != null) {
            // The query box is cleared each time the screen comes back, so the last search text
            // does not stay in it.
            mAutocompleteView.setText("");
        }
        mSwapView.setAllowResumeMapFill(false);
        ((TextView) getToolbarCuisineFilter().findViewById(R.id.fake_spinner_text)).setText(getResources().getStringArray(R.array.cuisine_type)[0]);
        mSwapView.getMainActionBar().setDisplayShowTitleEnabled(true);
        mSwapView.getMainActionBar().setTitle(getString(R.string.app_name));
    }

    @Override
    public void onPause() {
        // Reverses onResume: the title is hidden and drawer swiping is locked before super.onPause
        // unregisters the fragment from the bus.
        mSwapView.getMainActionBar().setDisplayShowTitleEnabled(false);
        mDrawerCallBack.handyAdsDrawerCallBack().lockDrawerSwipe();
        super.onPause();
    }

    private LinearLayout getToolbarCuisineFilter() {
        return ((LinearLayout) getActivity().findViewById(R.id.fake_spinner_container));
    }
}
