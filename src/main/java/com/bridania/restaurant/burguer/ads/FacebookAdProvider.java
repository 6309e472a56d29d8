/*
 * Backs AdLoader with the Facebook Audience Network SDK. loadBanner and loadInterstitial each
 * build a fresh ad object for the Publicidad code and pass a listener inside the load config, so
 * SDK events flow straight to loadListener or displayListener. The inherited loaded flag tracks
 * only the banner; the interstitial's state is read from the SDK object. Here adDisplayed comes
 * from the SDK's display callback, not from showInterstitial itself.
 */
package com.bridania.restaurant.burguer.ads;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.bridania.restaurant.burguer.pojos.Publicidad;

public class FacebookAdProvider extends AdLoader {

    private com.facebook.ads.InterstitialAd interstitialAd;
    private com.facebook.ads.AdView bannerView;

    @Override
    public void loadBanner(final Activity activity, final Publicidad publicidad) {
        // Cleared before the new view is built, so getBannerView cannot return it until onAdLoaded
        // arrives.
        loaded = false;

        bannerView = new com.facebook.ads.AdView(activity, publicidad.getCodigo(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        // The listener travels inside the load config built from the same view, so it is in place
        // before loading starts.
        bannerView.loadAd(

                bannerView

                        .buildLoadAdConfig()
                        .withAdListener(new AdListener() {

                            @Override
                            public void onError(Ad ad, AdError error) {
                                // The AdError is not passed on; the listener only learns that this
                                // Publicidad failed.
                                loadListener.bannerLoadFailed(publicidad);
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {

                                loaded = true;
                                loadListener.bannerLoaded(publicidad);
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                loadListener.bannerClicked(publicidad);
                            }

                            // Left empty, so for this network bannerImpression comes only from
                            // getBannerView, not from the SDK.
                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }

                        })
                        .build()


        );


    }

    @Override
    public void loadInterstitial(final Activity activity, final Publicidad publicidad) {

        // Each call drops the previous InterstitialAd for a new one bound to this Publicidad's
        // code.
        interstitialAd = new InterstitialAd(activity, publicidad.getCodigo());


        InterstitialAd.InterstitialLoadAdConfig interstitialLoadAdConfig = interstitialAd.buildLoadAdConfig()
                .withAdListener(new InterstitialAdExtendedListener() {

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        // adDisplayed comes from this SDK callback, which is why showInterstitial
                        // does not send it.
                        displayListener.adDisplayed(publicidad);
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        displayListener.adClosed(publicidad);
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Any SDK error, including one while loading, reaches the listener as
                        // adShowFailed.
                        displayListener.adShowFailed(publicidad);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        displayListener.adLoaded(publicidad);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        displayListener.adClicked(publicidad);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {


                    }

                    // The activity-destroyed and rewarded-ad callbacks are required by the
                    // extended listener interface but forward nothing.
                    @Override
                    public void onInterstitialActivityDestroyed() {

                    }

                    @Override
                    public void onRewardedAdCompleted() {

                    }

                    @Override
                    public void onRewardedAdServerFailed() {

                    }

                    @Override
                    public void onRewardedAdServerSucceeded() {

                    }


                })
                .build();

        interstitialAd.loadAd(interstitialLoadAdConfig);

    }

    @Override
    public View getBannerView(Publicidad publicidad) {

        if (loaded) {
            loadListener.bannerImpression(publicidad);
            return bannerView;
        } else {
            loadListener.bannerNotReady(publicidad);
            return null;
        }

    }

    @Override
    public void showInterstitial(Publicidad publicidad) {

        // The null check makes a call before loadInterstitial report interstitialNotReady instead
        // of throwing.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            displayListener.interstitialNotReady(publicidad);
        }
    }

}
