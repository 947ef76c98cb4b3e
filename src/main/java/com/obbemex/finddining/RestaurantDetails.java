/*
 * Shows the details of one place in a card list. onEvent(Result) receives the type the map posts
 * sticky on an info window click, republishes that place alone as a MapPlacesResult, checks it
 * against the favorites database, and requests the place details with Volley. A reply with status
 * OK builds the adapter. The loading view added in initView is removed on every reply or error,
 * and pending requests are cancelled on pause.
 */
package com.obbemex.finddining;

import adapters.RestaurantDetailsAdapter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import interfaces.FragmentViewSwap;
import interfaces.MainActivityDB;

import misc.Constants;
import misc.GenUtil;
import misc.VolleyJSONObjectRequest;

import objects.AdsHandler;
import objects.MapPlacesResult;
import objects.place_details.PlaceDetails;
import objects.places.Result;

public class RestaurantDetails extends FragmentHandler {
    private FragmentViewSwap mSwapView;
    private RecyclerView restaurantDetailsCardList;
    private RestaurantDetailsAdapter mRestaurantDetailsAdapter;
    private MapPlacesResult mapPlacesResult = new MapPlacesResult();
    /**
     * One shared instance, returned by every getInstance call, so its fields carry over between
     * uses.
     */
    private static RestaurantDetails restaurantDetails = new RestaurantDetails();
    private MainActivityDB mMainDB;
    private boolean isFavorite;

    public static RestaurantDetails getInstance() {
        return restaurantDetails;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwapView = (FragmentViewSwap) getActivity();
        // Also cast from the host activity, which must implement both interfaces.
        mMainDB = (MainActivityDB) getActivity();
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_restaurants_details,
                container, false);
        initView(view);

        return view;
    }

    public void initView(View v) {
        // init card list
        restaurantDetailsCardList = (RecyclerView) v.findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        restaurantDetailsCardList.setLayoutManager(layoutManager);
        // The loading view stays until the detail request answers or fails.
        addLoadingView(restaurantDetailsCardList, getString(R.string.loading_place));


    }

    public void onEvent(final Result result) {
        // The same object is reused, so it is cleared to hold exactly this one place; MapHandler's
        // handler for this type zooms straight onto a single result.
        mapPlacesResult.clear();
        mapPlacesResult.getResultList().add(result);
        // posting on map
        MainApplication.getBus().postSticky(mapPlacesResult);


        // Reset first so a previously shown place's flag never carries over; places are matched by
        // placeId.
        setIsFavorite(false);
        // check to see is restaurant is saved in favorites.
        for (Result item : mMainDB.getFavoriteDB()
                .getAllGooglePlacesData().getResultList()) {
            if (result.getPlaceId().equals(item.getPlaceId())) {
                setIsFavorite(true);
                break;
            }
        }


        // map place detail lookup
        VolleyJSONObjectRequest jsObjRequest = getActivityJsonRequest(String.format(Constants.MAP_PLACE_DETAIL_QUERY,
                result.getPlaceId()), PlaceDetails.class, new Response.Listener<PlaceDetails>() {
            @Override
            public void onResponse(PlaceDetails placeDetails) {
                try {
                    // Any other status leaves the list's current adapter as it was, but the
                    // loading view is removed either way, also when handling the reply throws, for
                    // example on a null status.
                    if (placeDetails.getStatus().equals("OK")) {
                        mRestaurantDetailsAdapter = new RestaurantDetailsAdapter(getActivity(), mMainDB.getFavoriteDB(), result, placeDetails, isFavorite());
                        restaurantDetailsCardList.setAdapter(mRestaurantDetailsAdapter);
                        restaurantDetailsCardList.scrollToPosition(0);
                    }

                    removeLoadingView();

                } catch (Exception e) {
                    removeLoadingView();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GenUtil.Log(error);
                removeLoadingView();

            }
        });

        getActivityRequestQueue().add(jsObjRequest);


    }


    public boolean isFavorite() {
        return isFavorite;
    }


    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }


    @Override
    public void onResume() {
        super.onResume();

        AdsHandler.addCountDown();
        // The action bar is hidden while this view is resumed and shown again in onDestroyView.
        mSwapView.hideActionBar();
        mSwapView.showSecondaryView();

    }


    @Override
    public void onPause() {
        // Pending detail requests are cancelled before the fragment pauses.
        cancelAllRequest();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mSwapView.showActionBar();
        super.onDestroyView();
    }
}
