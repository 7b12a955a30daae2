/*
 * Stand-in for Google Mobile Ads (old API), which no registry here serves; not the real SDK.
 * A non-empty ad unit id loads, an empty one fails with error code 1; every event is posted to
 * the main looper, never called from inside loadAd or show.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

/**
 * show() plays no video: it opens, starts, completes, rewards 1 and closes at once, or, when a
 * test has the viewer close it early, opens and closes with no reward.
 */
public class RewardedVideoAd {
    public static boolean closedEarly;
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        AdRequest.post(adUnitId, () -> listener.onRewardedVideoAdLoaded(),
                () -> listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
    }

    public void show() {
        AdRequest.post(() -> {
            listener.onRewardedVideoAdOpened();
            if (!closedEarly) {
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                listener.onRewarded(new RewardItem("extra_time", 1));
            }
            listener.onRewardedVideoAdClosed();
        });
    }
}
