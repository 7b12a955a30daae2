/*
 * Wraps a Google Mobile Ads rewarded video. The constructor stores the context, ad unit id and an
 * optional listener, gets the rewarded ad object, starts loading and registers the callbacks. Each
 * callback first forwards the event to the CustomRewardedAdListener when one is set, then logs it.
 * Open, start, close, reward and load failure also send an analytics event that names the ad unit
 * id. Loading and showing are tied together: the ad is shown as soon as it loads, so creating an
 * instance is enough to display an ad.
 */
package com.galderia.generadorapp.utils.admob;

import android.content.Context;

import com.galderia.generadorapp.interfaces.CustomRewardedAdListener;
import com.galderia.generadorapp.utils.Debug;
import com.galderia.generadorapp.utils.analytics.AnalyticsSingleton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RewardedVideo {

    private Context contexto;
    private String rewardedId;
    private RewardedVideoAd rewardedVideoAd;
    private CustomRewardedAdListener listener;

    /**
     * Constructor del anuncio rewarded. Carga el anuncio y lo muestra en cuanto está cargado
     */
    public RewardedVideo(Context context, String rewardedId, CustomRewardedAdListener listener) {

        setContexto(context);
        setRewardedId(rewardedId);
        setListener(listener);

        setRewardedVideoAd(MobileAds.getRewardedVideoAdInstance(context));
        // The load uses a default request with no options added to the builder.
        getRewardedVideoAd().loadAd(rewardedId, new AdRequest.Builder().build());

        //Listener del rewarded
        getRewardedVideoAd().setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {

                // show is requested before the listener hears of the load, so the listener's
                // onRewardedVideoAdLoaded runs after display has been asked for.
                getRewardedVideoAd().show();

                // The listener is optional; with null, events are only logged and, where coded,
                // sent to analytics.
                if(getListener() != null) {

                    getListener().onRewardedVideoAdLoaded();
                }

                Debug.mostrar("Anuncio tipo reward AdMob cargado");
            }

            @Override
            public void onRewardedVideoAdOpened() {

                if(getListener() != null) {

                    getListener().onRewardedVideoAdOpened();
                }

                Debug.mostrar("Anuncio AdMob rewarded abierto");
                // Analytics events use category "Info" and action "Admob", with a label that ends
                // in the ad unit id.
                AnalyticsSingleton.getInstance(getContexto()).enviarAnalytics("Info", "Admob", "Abierto rewarded en: " + getRewardedId());
            }

            @Override
            public void onRewardedVideoStarted() {

                if(getListener() != null) {

                    getListener().onRewardedVideoStarted();
                }

                Debug.mostrar("Anuncio AdMob rewarded iniciado");
                AnalyticsSingleton.getInstance(getContexto()).enviarAnalytics("Info", "Admob", "Iniciado rewarded en: " + getRewardedId());
            }

            @Override
            public void onRewardedVideoAdClosed() {

                if(getListener() != null) {

                    getListener().onRewardedVideoAdClosed();
                }

                Debug.mostrar("Anuncio AdMob rewarded cerrado");
                AnalyticsSingleton.getInstance(getContexto()).enviarAnalytics("Info", "Admob", "Cerrado rewarded en: " + getRewardedId());
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

                if(getListener() != null) {

                    // The SDK reward is copied into the app's own type; amount 10 with type
                    // "coins" becomes CustomRewardItem(10, "coins").
                    CustomRewardItem customRewardItem = new CustomRewardItem(rewardItem.getAmount(), rewardItem.getType());

                    getListener().onRewarded(customRewardItem);

                    // This log and the analytics event are inside the listener check, so with no
                    // listener a reward is neither logged nor sent.
                    Debug.mostrar("Recompensa anuncio AdMob rewarded valor " + rewardItem.getAmount() + " tipo " + rewardItem.getType());
                    AnalyticsSingleton.getInstance(getContexto()).enviarAnalytics("Info", "Admob", "Recompensa rewarded en: " + getRewardedId()
                                                                                  + ": " + rewardItem.getType() + " valor " + rewardItem.getAmount());
                }

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

                if(getListener() != null) {

                    getListener().onRewardedVideoAdLeftApplication();
                }

                Debug.mostrar("Usuario abandona app tras anuncio rewarded AdMob");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

                if(getListener() != null) {

                    // i is the SDK error code. It is passed on unchanged and added to the label of
                    // an event sent under category "Error".
                    getListener().onRewardedVideoAdFailedToLoad(i);
                }

                Debug.mostrar("Error al cargar el rewarded AdMob: " + i);
                AnalyticsSingleton.getInstance(getContexto()).enviarAnalytics("Error", "Admob", "Error al cargar rewarded en: " + getRewardedId()
                        + ". Error code: " + i);
            }

            @Override
            public void onRewardedVideoCompleted() {

                // Completion is forwarded and logged but not sent to analytics. Any reward arrives
                // through onRewarded.
                if(getListener() != null) {

                    getListener().onRewardedVideoCompleted();
                }

                Debug.mostrar("Anuncio rewarded AdMob completado");
            }
        });
    }

    /**-------------------------------------------------------------------------------------------------
     * GETTERS Y SETTERS
     *-------------------------------------------------------------------------------------------------*/

    public Context getContexto() {
        return contexto;
    }

    public void setContexto(Context contexto) {
        this.contexto = contexto;
    }

    public String getRewardedId() {
        return rewardedId;
    }

    /**
     * Changing the id after construction only changes later analytics labels; the load has already
     * started with the first id.
     */
    public void setRewardedId(String rewardedId) {
        this.rewardedId = rewardedId;
    }

    public RewardedVideoAd getRewardedVideoAd() {
        return rewardedVideoAd;
    }

    public void setRewardedVideoAd(RewardedVideoAd rewardedVideoAd) {
        this.rewardedVideoAd = rewardedVideoAd;
    }

    public CustomRewardedAdListener getListener() {
        return listener;
    }

    /**
     * Callbacks read the listener through getListener each time, so a new listener set here gets
     * all later events.
     */
    public void setListener(CustomRewardedAdListener listener) {
        this.listener = listener;
    }
}
