/*
 * Callback contract through which the ad loaders report each banner and interstitial event, from
 * load results to clicks and closing, always passing the Publicidad involved; the AdMob banner
 * also raises adExpanded.
 */
package com.bridania.restaurant.burguer.listeners;

import com.bridania.restaurant.burguer.pojos.Publicidad;

public interface AdListener {
    void bannerNotReady(Publicidad publicidad);

    void bannerLoadFailed(Publicidad publicidad);

    void bannerLoaded(Publicidad publicidad);

    void bannerImpression(Publicidad publicidad);

    void bannerClicked(Publicidad publicidad);

    void interstitialNotReady(Publicidad publicidad);

    void adShowFailed(Publicidad publicidad);

    void adLoaded(Publicidad publicidad);

    void adDisplayed(Publicidad publicidad);

    void adClosed(Publicidad publicidad);

    void adClicked(Publicidad publicidad);

    void adExpanded(Publicidad publicidad);
}
