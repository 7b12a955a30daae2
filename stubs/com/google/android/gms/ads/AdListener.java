/*
 * Stand-in for Google Mobile Ads (old API), which no registry here serves; not the real SDK.
 * A non-empty ad unit id loads, an empty one fails with error code 1; every event is posted to
 * the main looper, never called from inside loadAd or show.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdOpened() {}

    public void onAdClosed() {}
}
