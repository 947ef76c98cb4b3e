package interfaces;

import com.obbemex.finddining.NavigationDrawerFragment;

/**
 * Implemented by the host activity: gives fragments its navigation drawer.
 */
public interface NavigationDrawerCallbacks {

    /**
     * Lets fragments open, close or lock the host's drawer.
     */
    NavigationDrawerFragment handyAdsDrawerCallBack();
}
