// Stand-in for the Google Mobile Ads AdListener: callbacks of an interstitial's life. The base
// methods do nothing; the app overrides the ones it needs.
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * The ad covers the screen.
     */
    public void onAdOpened() {
    }

    /**
     * The user closed the ad.
     */
    public void onAdClosed() {
    }
}
