// Stand-in for the Google Mobile Ads InterstitialAd. No ad service is rebuilt: loadAd never
// loads an ad, so isLoaded stays false unless a test calls markLoadedForTest. show() then
// marks the ad shown; nothing is drawn and no listener method is called by the stand-in (a test
// calls getAdListener().onAdOpened() / onAdClosed() to play the user's part).
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener adListener;
    private boolean loaded;
    private int showCount;

    public InterstitialAd(Context context) {
    }

    /**
     * No ad is ever requested, so the unit id is not kept.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /**
     * No ad is loaded.
     */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows a loaded ad once: it counts as shown and is no longer loaded. Without a loaded ad it
     * does nothing.
     */
    public void show() {
        if (loaded) {
            loaded = false;
            showCount++;
        }
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    /**
     * Only for tests: acts as if an ad had finished loading.
     */
    public void markLoadedForTest() {
        loaded = true;
    }

    /**
     * Stand-in accessor: how many times a loaded ad was shown.
     */
    public int getShowCount() {
        return showCount;
    }
}
