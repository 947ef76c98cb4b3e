// Stand-in for the Google Mobile Ads InterstitialAd. No ad service is rebuilt: loadAd never
// loads an ad, so isLoaded stays false unless a test calls markLoadedForTest. show() then
// marks the ad shown; nothing is drawn and no listener method is called by the stand-in (a test
// calls getAdListener().onAdOpened() / onAdClosed() to play the user's part).
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private int loadRequestCount;
    private int showCount;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * Counts the request; no ad is loaded.
     */
    public void loadAd(AdRequest request) {
        loadRequestCount++;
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
     * Stand-in accessor: how many times loadAd was called.
     */
    public int getLoadRequestCount() {
        return loadRequestCount;
    }

    /**
     * Stand-in accessor: how many times a loaded ad was shown.
     */
    public int getShowCount() {
        return showCount;
    }
}
