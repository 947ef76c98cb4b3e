/*
 * Navigation drawer that inflates its menu layout and makes itself the click listener of its six
 * entries. By view id, a click swaps the main content through the host activity's
 * FragmentViewSwap, shows a dialog or starts an activity. navigationViewCreated must run after
 * createNavigationView, since it looks up the entries in the created view.
 */
package com.obbemex.finddining;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import interfaces.FragmentViewSwap;

import misc.GenUtil;

import objects.UserLocationData;

public class NavigationHandyAdsDrawer extends NavigationDrawerFragment implements View.OnClickListener {
    private TextView tvMain, tvSettings, tvPrivacyPolicy, tvFindNearby, tvFavorite, tvAddNewPlace;
    private FragmentViewSwap mSwapView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement FragmentViewSwap or this cast throws.
        mSwapView = (FragmentViewSwap) getActivity();
    }

    @Override
    public View createNavigationView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.navigation_drawer, container, false);
    }

    @Override
    public void navigationViewCreated(View view) {
        tvMain = (TextView) view.findViewById(R.id.nav_main);
        tvSettings = (TextView) view.findViewById(R.id.nav_settings);
        tvPrivacyPolicy = (TextView) view.findViewById(R.id.nav_privacy_policy);
        tvFindNearby = (TextView) view.findViewById(R.id.nav_find_nearby);
        tvFavorite = (TextView) view.findViewById(R.id.nav_favorite);
        tvAddNewPlace = (TextView) view.findViewById(R.id.nav_new_place);
        initListeners();

    }

    /**
     * Needs the fields set by navigationViewCreated; if called earlier, it throws on a null view.
     */
    public void initListeners() {
        //main
        tvMain.setOnClickListener(this);
        //settings
        tvSettings.setOnClickListener(this);
        //privacy policy
        tvPrivacyPolicy.setOnClickListener(this);
        //nearby
        tvFindNearby.setOnClickListener(this);
        //favorite
        tvFavorite.setOnClickListener(this);
        //add new place
        tvAddNewPlace.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //main
            case R.id.nav_main:
                // FindDining is shown only when showAdsThroughNav returns false.
                if (!mSwapView.showAdsThroughNav())
                    mSwapView.NavChangeView(FindDining.getInstance());
                break;
            //settings
            case R.id.nav_settings:
                // Both dialogs are shown with an empty tag in the activity's support fragment
                // manager.
                SettingsDialog.getInstance().show(
                        getActivity().getSupportFragmentManager(), "");
                break;

            //privacy policy
            case R.id.nav_privacy_policy:
                PrivacyPolicy.getInstance().show(
                        getActivity().getSupportFragmentManager(), "");
                break;
            //find nearby
            case R.id.nav_find_nearby:
                // With location off, nothing happens. Otherwise the nearby flag is set first and
                // then the lookup view is swapped in.
                if (GenUtil.LocationEnabled(getActivity())) {
                    UserLocationData.setNearby(true);
                    mSwapView.NavChangeView(RestaurantLookup.getInstance());
                }
                break;
            //favorite
            case R.id.nav_favorite:
                // The favorites variant of RestaurantLookup comes from getInstance(true).
                mSwapView.NavChangeView(RestaurantLookup.getInstance(true));
                break;
            //add new places
            case R.id.nav_new_place:
                Intent intent = new Intent(getActivity(),
                        UserAddPlacesActivity.class);
                getActivity().startActivity(intent);
                break;


        }
    }
}
