/*
 * Stand-in for Google Mobile Ads (old API), which no registry here serves; not the real SDK.
 * A non-empty ad unit id loads, an empty one fails with error code 1; every event is posted to
 * the main looper, never called from inside loadAd or show.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** show() opens the ad and closes it at once: nothing is drawn. */
public class InterstitialAd {
    private String adUnitId;
    private AdListener listener = new AdListener() {};

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        request.load(adUnitId, listener);
    }

    public void show() {
        AdRequest.post(() -> {
            listener.onAdOpened();
            listener.onAdClosed();
        });
    }
}
