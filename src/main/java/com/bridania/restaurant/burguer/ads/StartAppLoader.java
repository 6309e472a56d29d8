/*
 * Drives StartApp ads through AdLoader. Each load call first initializes the StartApp SDK with the
 * Publicidad code and turns off its splash. It then builds a Banner or a StartAppAd and relays the
 * SDK's events to loadListener or displayListener. Banner readiness is the inherited loaded flag.
 * The interstitial is shown only when the StartAppAd reports it is ready, and its display events
 * come from the listener passed to showAd.
 */
package com.bridania.restaurant.burguer.ads;

import android.app.Activity;
import android.view.View;

import com.bridania.restaurant.burguer.pojos.Publicidad;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppLoader extends AdLoader {

    private StartAppAd startAppAd;

    private Banner banner;

    @Override
    public void loadBanner(Activity activity, final Publicidad publicidad) {
        loaded = false;

        //Inicializamos el sdk de startapp
        StartAppSDK.init(activity, publicidad.getCodigo(), true);
        // Init runs on every load, each time with the Publicidad code, which the Banner and
        // StartAppAd never receive directly; the splash is turned off after each init.
        StartAppAd.disableSplash();


        // Each call makes a new Banner, replacing any earlier one that getBannerView may already
        // have returned.
        banner = new Banner(activity);
        banner.setBannerListener(new BannerListener() {

            @Override
            public void onReceiveAd(View banner) {
                // Set before bannerLoaded, so a listener calling getBannerView from it receives
                // the banner.
                loaded = true;
                loadListener.bannerLoaded(publicidad);
            }

            @Override
            public void onFailedToReceiveAd(View banner) {
                // loaded keeps the false set at the top of loadBanner, so getBannerView answers
                // bannerNotReady.
                loadListener.bannerLoadFailed(publicidad);
            }

            @Override
            public void onClick(View view) {
                loadListener.bannerClicked(publicidad);
            }
        });


        banner.loadAd();



    }

    @Override
    public void loadInterstitial(Activity activity, final Publicidad publicidad) {

        //Incializamos StartAppSDK
        StartAppSDK.init(activity, publicidad.getCodigo(), false);
        StartAppAd.disableSplash();

        //Creamos el objeto para startapp
        startAppAd = new StartAppAd(activity);

        //Cargamos los anuncios
        startAppAd.loadAd(new AdEventListener() {

            @Override
            public void onReceiveAd(Ad ad) {
                // Only load outcomes are relayed here; display events are wired up later in
                // showInterstitial.
                displayListener.adLoaded(publicidad);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                // A load failure is reported as adShowFailed, the same event adNotDisplayed sends
                // below.
                displayListener.adShowFailed(publicidad);
            }
        });


    }

    @Override
    public View getBannerView(Publicidad publicidad) {
        if (loaded) {

            // This is the only source of bannerImpression here, as the banner listener above
            // forwards no impression event.
            loadListener.bannerImpression(publicidad);


            return banner;

        } else {
            loadListener.bannerNotReady(publicidad);
            return null;
        }
    }

    @Override
    public void showInterstitial(final Publicidad publicidad) {
        // startAppAd is only assigned in loadInterstitial; before that, this reports
        // interstitialNotReady.
        if (startAppAd != null && startAppAd.isReady()) {
            // A new display listener is passed on each show, tied to the Publicidad given here
            // rather than the one used to load.
            startAppAd.showAd(new AdDisplayListener() {

                @Override
                public void adNotDisplayed(Ad ad) {
                    displayListener.adShowFailed(publicidad);
                }

                @Override
                public void adHidden(Ad ad) {
                    displayListener.adClosed(publicidad);
                }

                @Override
                public void adDisplayed(Ad ad) {
                    displayListener.adDisplayed(publicidad);
                }

                @Override
                public void adClicked(Ad ad) {
                    displayListener.adClicked(publicidad);
                }
            });
        } else {
            displayListener.interstitialNotReady(publicidad);
        }

    }


}
