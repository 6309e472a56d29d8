/*
 * Adapts the Appnext SDK to AdLoader. loadBanner creates a BannerView for the placement code with
 * a listener that forwards impressions, clicks, load success and errors to loadListener.
 * loadInterstitial builds an Interstitial whose callbacks feed displayListener. The inherited
 * loaded flag gates getBannerView, while showInterstitial asks the Interstitial itself whether an
 * ad is loaded. Both listeners must be assigned before the matching load or show call, because the
 * callbacks invoke them directly.
 */
package com.bridania.restaurant.burguer.ads;

import android.app.Activity;
import android.view.View;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerListener;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.bridania.restaurant.burguer.pojos.Publicidad;

public class AppNextProvider extends AdLoader {

    private BannerView bannerView;
    private Interstitial interstitial;

    @Override
    public void loadBanner(final Activity activity, final Publicidad publicidad) {
        // Reset so that a banner loaded earlier does not make getBannerView return the new, still
        // empty view.
        loaded = false;


        // Create the banner view object
        bannerView = new BannerView(activity);

        // Set placement id
        bannerView.setPlacementId(publicidad.getCodigo());

        // Set the banner size
        bannerView.setBannerSize(BannerSize.BANNER);

        //Le setiamos el listener a nuestro banner de appnext
        bannerView.setBannerListener(new BannerListener() {

            @Override
            public void adImpression() {
                // Each callback first runs the BannerListener default, then forwards the event
                // tagged with the Publicidad captured from loadBanner.
                super.adImpression();

                loadListener.bannerImpression(publicidad);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();

                loadListener.bannerClicked(publicidad);
            }

            @Override
            public void onAdLoaded(String bannerId, AppnextAdCreativeType creativeType) {

                super.onAdLoaded(bannerId, creativeType);

                // Set before bannerLoaded fires, so the listener can fetch the view from inside
                // that callback.
                loaded = true;
                loadListener.bannerLoaded(publicidad);

            }

            @Override
            public void onError(AppnextError error) {
                super.onError(error);

                // loaded stays false: each loadBanner call replaces the banner view and starts
                // from not loaded.
                loadListener.bannerLoadFailed(publicidad);
            }
        });

        // Create ad request object
        BannerAdRequest bannerAdRequest = new BannerAdRequest();

        // Load an ad
        bannerView.loadAd(bannerAdRequest);


    }

    @Override
    public void loadInterstitial(final Activity activity, final Publicidad publicidad) {

        //Creamos nuestro intersticial appnext
        interstitial = new Interstitial(activity, publicidad.getCodigo());

        //Cargamos el anuncio
        interstitial.loadAd();


        //Escuchamos los eventos de nuestro intersticial
        interstitial.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
                // The error string is dropped; every Appnext interstitial error reaches the
                // listener only as adShowFailed.
                displayListener.adShowFailed(publicidad);
            }
        });
        interstitial.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                displayListener.adClosed(publicidad);
            }
        });

        interstitial.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
                displayListener.adClicked(publicidad);
            }
        });

        interstitial.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String placementId, AppnextAdCreativeType creativeType) {
                displayListener.adLoaded(publicidad);
            }
        });
    }

    @Override
    public View getBannerView(Publicidad publicidad) {
        if (loaded) {
            // An impression is reported on every call that returns the view, on top of the SDK's
            // adImpression callback, so repeated calls report repeated impressions.
            loadListener.bannerImpression(publicidad);
            return bannerView;
        } else {
            loadListener.bannerNotReady(publicidad);
            return null;
        }

    }

    @Override
    public void showInterstitial(Publicidad publicidad) {

        if (interstitial.isAdLoaded()) {

            interstitial.showAd();
            // adDisplayed is sent right after showAd, since none of the interstitial callbacks
            // above forward a display event.
            displayListener.adDisplayed(publicidad);
        } else {
            displayListener.interstitialNotReady(publicidad);
        }


    }

}
