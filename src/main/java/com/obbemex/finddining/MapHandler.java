/*
 * Shows place search results as custom-icon markers on a Google map and opens a place's details
 * when its info window is tapped. A MapPlacesResult clears the map and both lists and adds the
 * user marker. Then, for each result, it picks a logo, renders an inflated marker view to a bitmap
 * through createDrawableFromView, and adds that marker with addMarkerToMap; after that the camera
 * is fitted. Marker titles hold the index of their Result in markerInfoList, and the info window
 * adapter and its click listener read that list back by that index. Markers are only added between
 * onResume and onPause, which viewingMap tracks.
 */
package com.obbemex.finddining;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import interfaces.FragmentViewSwap;

import java.util.ArrayList;
import java.util.List;

import misc.GenUtil;
import misc.TypeLogoPicker;

import objects.MapPlacesResult;
import objects.ResetMapData;
import objects.places.Location;
import objects.places.Result;

public class MapHandler extends FragmentHandler {
    private FragmentViewSwap mSwapView;
    private GoogleMap map;
    private LatLng userLatLng;
    /**
     * Results in the order their markers were created; a marker's title is its index in this list.
     */
    private List<Result> markerInfoList = new ArrayList<>();
    private static final String BUNDLE_USER_LATLONG = "BundleUserLatLong";
    /**
     * Holds place markers only; the user location marker is never added here, so the camera bounds
     * leave it out.
     */
    private List<Marker> usedMarker = new ArrayList<>();
    /**
     * Static, so the last inflated view outlives this instance and must be detached from its old
     * parent before a new one is made.
     */
    private static View view;
    /**
     * Set true in onResume and false in onPause; addMarkerToMap adds nothing while it is false.
     */
    private boolean viewingMap = true;


    /**
     * Passes the location as a Gson JSON string in the arguments, which onCreate reads back. A
     * null location is written as "null" and read back as null, which later skips the user marker
     * and delays the camera fit by 3000 ms.
     */
    public static MapHandler getInstance(LatLng userLatLng) {
        MapHandler fragment = new MapHandler();
        Bundle args = new Bundle();
        args.putString(BUNDLE_USER_LATLONG, new Gson().toJson(userLatLng));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by getInstance; without them getArguments returns null and this
        // line throws.
        userLatLng = new Gson().fromJson(getArguments().getString(BUNDLE_USER_LATLONG), LatLng.class);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A view still attached from an earlier creation is removed from its parent first.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            // If inflation throws, the exception is logged and the old, detached view is returned
            // instead.
            view = inflater.inflate(R.layout.fragment_map, container, false);
        } catch (InflateException e) {
            GenUtil.Log(e);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement FragmentViewSwap or this cast throws.
        mSwapView = (FragmentViewSwap) getActivity();
        // The map comes from the MapFragment with id map in the activity's fragment manager;
        // getMap may return null, and both onEvent handlers allow for that.
        map = ((MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map)).getMap();

    }


    /**
     * Clears both result lists and the map together, so marker titles keep matching indexes in
     * markerInfoList. A null map is caught here, not checked.
     */
    public void onEvent(ResetMapData resetMapData) {
        try {
            markerInfoList.clear();
            map.clear();
            clearMarkerList();


        } catch (NullPointerException e) {
            e.printStackTrace();
            GenUtil.Log(e);
        }
    }


    /**
     * Rebuilds all markers from a new result set. Marker titles hold the result's index in
     * markerInfoList, so the clear and the adds must stay in this order.
     */
    public void onEvent(MapPlacesResult googlePlacesResult) {

        // Cleared before the null check, so when there is no map the result list is left empty.
        markerInfoList.clear();
        // Without a map (Play services unavailable) there is nothing to draw.
        if (map == null) return;
        map.clear();
        clearMarkerList();

        // add current user's location marker onto map
        if (userLatLng != null) {
            // This marker goes straight to the map, not through addMarkerList, and its non-numeric
            // title is what the info window adapter's NumberFormatException branch catches.
            MarkerOptions userCurrentLocationMarker = new MarkerOptions()
                    .position(userLatLng)
                    .title(getString(R.string.current_location));

            map.addMarker(userCurrentLocationMarker);

        }

        int resultCount = 0;
        for (Result result : googlePlacesResult.getResultList()) {
            int logoId;

            // Each result gets a fresh marker view, since each one is drawn into its own bitmap.
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View marker = inflater.inflate(R.layout.marker_custom, null);
            ImageView image = (ImageView) marker.findViewById(R.id.image);
            markerInfoList.add(result);
            resultCount++;

            if (map != null) {
                // Index of the result just appended, used as the marker title; for example, the
                // third result gets 2.
                int id = resultCount - 1;
                //tries to reverse look up restaurant logo first
                logoId = RestaurantLogoPicker.getInstance().getLogo(result.getName());

                //restaurant logo found
                if (logoId != -1) {
                    Picasso.with(getActivity())
                            .load(logoId)
                            .placeholder(logoId)
                            .fit()
                            .centerInside()
                            .into(image);
                    addMarkerToMap(map, result, marker, id, logoId);
                }
                //if not recognized, use type logo picker
                else {
                    // Types are tried in order, and the first one that maps to a logo other than
                    // ic_loading_two wins. If none does, the last pass adds the default restaurant
                    // icon. A result with an empty type list gets no marker at all.
                    for (int i = 0; i < result.getTypes().size(); i++) {
                        logoId = TypeLogoPicker.getInstance().getLogoByType(result.getTypes().get(i));

                        //break when a logo is found
                        if (logoId != R.drawable.ic_loading_two) {
                            Picasso.with(getActivity())
                                    .load(logoId)
                                    .placeholder(R.drawable.ic_type_restaurant)
                                    .into(image);
                            addMarkerToMap(map, result, marker, id, logoId);
                            break;
                        }


                        //default restaurant logo when logo is not found
                        if (i == result.getTypes().size() - 1) {
                            Picasso.with(getActivity())
                                    .load(R.drawable.ic_type_restaurant)
                                    .placeholder(R.drawable.ic_type_restaurant)
                                    .into(image);
                            addMarkerToMap(map, result, marker, id, R.drawable.ic_type_restaurant);
                        }
                    }
                }
            }

        }
        // Five levels below the map's maximum zoom; for example, a maximum of 21 gives zoom 16.
        CameraUpdate zoom = CameraUpdateFactory.zoomTo(map.getMaxZoomLevel() - 5);

        // if there is only 1 location to show, zoom onto it
        if (resultCount == 1) {
            Location restaurantLocation = googlePlacesResult.getResultList().get(0).getGeometry().getLocation();
            LatLng currRestaurantLocation = new LatLng(restaurantLocation.getLat(), restaurantLocation.getLng());

            map.moveCamera(CameraUpdateFactory.newLatLng(currRestaurantLocation));

            //zoom
            map.animateCamera(zoom);

        } else {
            // Without a user location the fit waits 3000 ms. Otherwise a 0 ms post still runs
            // after this method returns, so the fit follows the zoom onto the user marker.
            int delay = 0;
            // if no location coordinate was found
            if (userLatLng == null) {
                delay = 3000; //set delay
            }

            // zoom onto user's marker initially
            if (userLatLng != null) {
                map.moveCamera(CameraUpdateFactory.newLatLng(userLatLng));
                map.animateCamera(zoom);
            }

            // include all added restaurant markers, and adjust zoom accordingly
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker marker : getMarkerList()) {
                builder.include(marker.getPosition());
            }


            // builder.build throws IllegalStateException when no marker was added, for example
            // with zero results or while paused. The catch logs it and the camera stays where it
            // is; otherwise the bounds are fitted with 150 pixels of padding.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                CameraUpdate location = CameraUpdateFactory.newLatLngBounds(builder.build(), 150);
                                map.animateCamera(location);
                            } catch (Exception e) {
                                GenUtil.Log(e);
                            }

                        }
                    }, delay);
        }

        // Compared against PERMISSION_DENIED, so the map's own location layer is enabled only when
        // fine location permission is granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_DENIED) {
            map.setMyLocationEnabled(true);
        }

        map.setBuildingsEnabled(true);

    }


    /**
     * Does nothing unless the map is being viewed. The icon is a snapshot of whatever the marker
     * view shows at the moment this runs.
     */
    public void addMarkerToMap(GoogleMap map, Result result, View marker, final int id, int icon) {

        // only add markers while the map is being viewed
        if (isViewingMap()) {
            MarkerOptions restaurantMarker = new MarkerOptions()
                    .position(new LatLng(result.getGeometry().getLocation().getLat(), result.getGeometry().getLocation().getLng()))
                    .title(String.valueOf(id))
                    .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(getActivity(), marker)));

            // The adapter is set again on every marker add; the last one set is the one in use,
            // and all of them read the shared markerInfoList.
            map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    return null;
                }

                @Override
                public View getInfoContents(final Marker marker) {
                    View v = null;
                    try {
                        // The title is parsed back to an int to select the Result; a non-numeric
                        // title throws NumberFormatException and goes to the catch below.
                        Result markerInfoDetails = markerInfoList.get(Integer.valueOf(marker.getTitle()));
                        v = getActivity().getLayoutInflater().inflate(R.layout.marker_info_custom, null);
                        TextView name = (TextView) v.findViewById(R.id.name);
                        TextView address = (TextView) v.findViewById(R.id.address);
                        TextView operation = (TextView) v.findViewById(R.id.operation);
                        RatingBar rating = (RatingBar) v.findViewById(R.id.overall_rating);
                        name.setText(markerInfoDetails.getName());
                        address.setText(markerInfoDetails.getVicinity());
                        rating.setRating(markerInfoDetails.getRating());
                        if (markerInfoDetails.getOpeningHours() != null) {
                            operation.setVisibility(View.VISIBLE);
                            if (markerInfoDetails.getOpeningHours().isOpenNow()) {
                                operation.setText(getString(R.string.places_open));
                                operation.setTextColor(getResources().getColor(R.color.green));
                            } else {
                                operation.setText(getString(R.string.places_close));
                                operation.setTextColor(getResources().getColor(R.color.red));
                            }

                        } else {
                            operation.setVisibility(View.GONE);
                        }

                        // This listener is replaced on every info window draw, so a click acts on
                        // the marker whose contents were drawn last.
                        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                            @Override
                            public void onInfoWindowClick(Marker clickedMarker) {
                                MainApplication.getBus().postSticky(markerInfoList.get(Integer.valueOf(marker.getTitle())));
                                //only show details separately in landscape tablet type
                                if (getResources().getBoolean(R.bool.landscape_type) && getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    mSwapView.ChangeView(RestaurantDetails.getInstance());
                                } else
                                    mSwapView.ChangeViewPopBack(RestaurantDetails.getInstance());

                            }
                        });
                    } catch (NumberFormatException e) {
                        // title is not a result index (e.g. the user location marker): a click on
                        // its window must not open the place whose window was drawn before
                        map.setOnInfoWindowClickListener(null);
                    }
                    // Stays null when the title was not an index, which leaves the map to draw its
                    // default contents.
                    return v;
                }
            })

            ;

            // Markers kept here supply the bounds that onEvent fits the camera to.
            addMarkerList(map.addMarker(restaurantMarker));
        }

    }

    /**
     * The context must be an Activity, since it is cast to one to get the display metrics. The
     * view is measured unconstrained so it takes its wrap-content size, laid out across the
     * screen, and drawn into an ARGB_8888 bitmap of its measured size, which keeps transparent
     * pixels.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, dm.widthPixels, dm.heightPixels);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view
                .getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


    // USED MARKERS
    public List<Marker> getMarkerList() {
        return usedMarker;
    }

    public void addMarkerList(Marker marker) {
        usedMarker.add(marker);
    }

    public void clearMarkerList() {
        usedMarker.clear();
    }

    // FRAGMENT VIEW TRACKER

    public boolean isViewingMap() {
        return viewingMap;
    }

    public void setViewingMap(boolean isViewingMap) {
        viewingMap = isViewingMap;
    }


    // FRAGMENT LIFE CYCLE

    @Override
    public void onResume() {
        // Turns marker adding back on after onPause turned it off.
        setViewingMap(true);
        super.onResume();

        // hide action bar if phone mode.
        if (!getResources().getBoolean(R.bool.landscape_type)) {
            mSwapView.hideActionBar();
        }
    }

    @Override
    public void onPause() {
        setViewingMap(false);
        super.onPause();


    }


}
