package com.galderia.generadorapp.interfaces;

/**
 * Eventos de un banner o de un intersticial
 */
public interface CustomAdListener {

    void onAdOpened();

    void onAdLoaded();

    void onAdLeftApplication();

    void onAdFailedToLoad(int errorCode);

    void onAdClosed();

    void onAdClicked();
}
