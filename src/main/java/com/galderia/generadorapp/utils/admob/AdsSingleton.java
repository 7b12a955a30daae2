package com.galderia.generadorapp.utils.admob;

import android.content.Context;
import android.widget.RelativeLayout;

import com.galderia.generadorapp.interfaces.CustomAdListener;
import com.galderia.generadorapp.interfaces.CustomRewardedAdListener;
import com.galderia.generadorapp.utils.Debug;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Única instancia que crea los anuncios de AdMob: banner, intersticial y rewarded
 */
public class AdsSingleton {

    private static AdsSingleton instance;
    private Context contexto;

    private AdsSingleton(Context context) {
        contexto = context;
    }

    public static synchronized AdsSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new AdsSingleton(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Añade un banner al layout y reenvía sus eventos al listener
     */
    public void getBanner(String bannerId, RelativeLayout layout, CustomAdListener listener) {
        AdView adView = new AdView(layout.getContext());
        adView.setAdUnitId(bannerId);
        adView.setAdListener(reenviarEventos(listener, null));

        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Carga un intersticial, lo muestra en cuanto está cargado y reenvía sus eventos al listener
     */
    public void getInterstitial(String interstitialId, CustomAdListener listener) {
        InterstitialAd interstitialAd = new InterstitialAd(contexto);
        interstitialAd.setAdUnitId(interstitialId);
        interstitialAd.setAdListener(reenviarEventos(listener, interstitialAd));

        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Crea un rewarded, que se carga y se muestra solo
     */
    public RewardedVideo getRewardedVideo(String rewardedId, CustomRewardedAdListener listener) {
        return new RewardedVideo(contexto, rewardedId, listener);
    }

    /**
     * @param mostrar intersticial que se muestra al cargarse, null para un banner
     */
    private AdListener reenviarEventos(final CustomAdListener listener, final InterstitialAd mostrar) {
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mostrar != null) {
                    mostrar.show();
                }
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Debug.mostrar("Error al cargar el anuncio AdMob: " + errorCode);
                listener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                listener.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }
        };
    }
}
