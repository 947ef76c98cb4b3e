package interfaces;

import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

/**
 * Implemented by the host activity: fragments and adapters use it to change the fragment in the
 * main container, show or hide the action bar and the secondary (map) pane, and show an
 * interstitial from the drawer.
 */
public interface FragmentViewSwap {

    /**
     * Shows the fragment in the main container, on the back stack under its class name.
     */
    void ChangeView(Fragment fragment);

    /**
     * Navigation from the drawer; the return value is not used to tell success.
     */
    boolean NavChangeView(Fragment fragment);

    /**
     * Replaces the top back stack entry with the fragment.
     */
    void ChangeViewPopBack(Fragment fragment);

    /**
     * Rebuilds the whole activity.
     */
    void RestartView();

    void hideActionBar();

    void showActionBar();

    /**
     * Fragments use this to reach the host's action bar without casting the activity.
     */
    ActionBar getMainActionBar();

    void showSecondaryView();

    void hideSecondaryView();

    /**
     * The host keeps this flag across fragment changes. Fragments set it and read it back through
     * getAllowResumeMapFill.
     */
    void setAllowResumeMapFill(boolean allowResumeMapFill);

    boolean getAllowResumeMapFill();

    /**
     * Returns true when a loaded interstitial was shown.
     */
    boolean showAdsThroughNav();
}
