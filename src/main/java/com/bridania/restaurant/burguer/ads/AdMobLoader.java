/*
 * Puts the Google Mobile Ads SDK behind AdLoader. loadBanner builds a fresh AdView for the
 * Publicidad code and relays its SDK callbacks to loadListener. loadInterstitial does the same for
 * an InterstitialAd and displayListener. getBannerView and showInterstitial hand out the ad only
 * once it is ready, and otherwise report a not-ready event. Banner readiness lives in the
 * inherited loaded flag, while the interstitial object is asked directly. Both listeners must be
 * assigned before loading, because the callbacks call them without a null check.
 */
package com.bridania.restaurant.burguer.ads;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.bridania.restaurant.burguer.pojos.Publicidad;

public class AdMobLoader extends AdLoader {

    private AdView adView;
    private InterstitialAd interstitial;

    @Override
    public void loadBanner(final Activity activity, final Publicidad publicidad) {
        // Cleared before the new AdView exists, so getBannerView answers bannerNotReady until this
        // banner's load callback sets it again.
        loaded = false;

        // Each call replaces the previous AdView, and a view already handed out by getBannerView
        // is no longer tracked.
        adView = new AdView(activity);
        adView.setAdSize(AdSize.m);

        //Recuperamos el ID de admob de la publicidad
        adView.setAdUnitId(publicidad.getCodigo());


        //Escuchamos el adListener de admob para llamar al loadListener
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void H() {
                super.H();

                // getBannerView also reports impressions, so one load can yield several
                // bannerImpression events.
                loadListener.bannerImpression(publicidad);
            }

            @Override
            public void O() {
                super.O();

                // Set before notifying, so a listener that calls getBannerView from bannerLoaded
                // already gets the view.
                loaded = true;
                loadListener.bannerLoaded(publicidad);
            }

            @Override
            public void o() {

                super.o();
                loadListener.bannerClicked(publicidad);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failed load leaves loaded false, as loadBanner set it.
                loadListener.bannerLoadFailed(publicidad);
            }

            @Override
            public void P() {
                super.P();

                // Reports bannerClicked just like o() above, so both overrides count as clicks.
                loadListener.bannerClicked(publicidad);

            }

            @Override
            public void L() {
                super.L();
            }

            @Override
            public void A() {
                super.A();


                // This banner override raises adExpanded on loadListener, whereas the interstitial
                // listener's A() below raises adClosed on displayListener.
                loadListener.adExpanded(publicidad);
            }
        });


        //Cargamos el banner
        com.google.android.gms.ads.AdRequest.Builder adBuilder = new com.google.android.gms.ads.AdRequest.Builder();
        adBuilder.c("B3EEABB8EE11C2BE770B684D95219ECB");

        com.google.android.gms.ads.AdRequest adRequest = adBuilder.build();
        adView.loadAd(adRequest);

    }

    @Override
    public void loadInterstitial(final Activity activity, final Publicidad publicidad) {
        // Replacing the field means showInterstitial acts only on the interstitial from the latest
        // call.
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(publicidad.getCodigo());
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void o() {
                displayListener.adClicked(publicidad);
            }

            @Override
            public void A() {
                displayListener.adClosed(publicidad);
            }

            @Override
            public void O() {
                displayListener.adLoaded(publicidad);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                displayListener.adShowFailed(publicidad);
            }
        });

    }

    @Override
    public View getBannerView(Publicidad publicidad) {
        if (loaded) {
            loadListener.bannerImpression(publicidad);
            return adView;
        } else {
            loadListener.bannerNotReady(publicidad);
            return null;
        }
    }

    @Override
    public void showInterstitial(Publicidad publicidad) {
        if (interstitial.b()) {
            interstitial.i();
            // adDisplayed is sent here right after i(), since the interstitial listener above
            // forwards no display event.
            displayListener.adDisplayed(publicidad);
        } else {
            displayListener.interstitialNotReady(publicidad);
        }
    }

}
