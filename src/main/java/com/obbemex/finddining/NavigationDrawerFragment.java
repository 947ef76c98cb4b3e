package com.obbemex.finddining;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the side drawer. A subclass supplies the drawer's content view; this class ties the
 * fragment to the activity's DrawerLayout and toolbar and opens, closes and locks the drawer.
 */
public abstract class NavigationDrawerFragment extends Fragment {

    private DrawerLayout mDrawerLayout;
    /**
     * These stay null until setup runs. isDrawerOpen, openDrawer, closeDrawer and the lock methods
     * need setup first.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private View mFragmentContainerView;

    /**
     * Builds the drawer's content view.
     */
    public abstract View createNavigationView(LayoutInflater inflater, ViewGroup container);

    /**
     * Called with the view from createNavigationView once it exists, to find and wire its items.
     */
    public abstract void navigationViewCreated(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createNavigationView(inflater, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The subclass hook runs only after the content view exists and is returned.
        navigationViewCreated(view);
    }

    /**
     * Attaches the drawer to the layout. fragmentId is the id of this fragment's view, which must be
     * a drawer child (layout_gravity start) of drawerLayout. The toggle shows the drawer icon on the
     * toolbar and opens and closes the drawer from it.
     */
    public void setup(Activity activity, int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // The fragment's view must already be in the activity's layout, or this finds null and the
        // drawer calls fail.
        mFragmentContainerView = activity.findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(activity, mDrawerLayout, toolbar,
                R.string.drawer_toggle_open, R.string.drawer_toggle_close);
        // As a drawer listener, the toggle animates its icon while the drawer is dragged, opened
        // or closed.
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // The toggle's icon state is synced once the layout has restored the drawer's state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    /**
     * Keeps the drawer closed: it can no longer be swiped or toggled open.
     */
    public void lockDrawerSwipe() {
        // With no gravity given, the lock applies to every drawer in the layout, not only this
        // one.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void unlockDrawerSwipe() {
        // This also unlocks every drawer in the layout.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
}
