/*
 * Stand-in for Google Mobile Ads (old API), which no registry here serves; not the real SDK.
 * A non-empty ad unit id loads, an empty one fails with error code 1; every event is posted to
 * the main looper, never called from inside loadAd or show.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 1;

    /** Posts the load result: onLoaded for a non-empty ad unit id, else onFailed. */
    public static void post(String adUnitId, Runnable onLoaded, Runnable onFailed) {
        post(adUnitId == null || adUnitId.isEmpty() ? onFailed : onLoaded);
    }

    /** Posts onAdLoaded for a non-empty ad unit id, else onAdFailedToLoad(ERROR_CODE_NO_FILL). */
    void load(String adUnitId, AdListener listener) {
        post(adUnitId, listener::onAdLoaded, () -> listener.onAdFailedToLoad(ERROR_CODE_NO_FILL));
    }

    public static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
