/*
 * Callbacks for one rewarded ad, from loading through playback to closing. onRewarded passes the
 * reward as a CustomRewardItem, so implementers need no AdMob reward type.
 */
package com.galderia.generadorapp.interfaces;

import com.galderia.generadorapp.utils.admob.CustomRewardItem;

/**
 * Eventos de un anuncio recompensado
 */
public interface CustomRewardedAdListener {

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewarded(CustomRewardItem customRewardItem);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoCompleted();
}
