/*
 * Base type for per-network ad loaders: each subclass loads a banner or interstitial for a
 * Publicidad, then hands it out or shows it. Banner events go to loadListener and interstitial
 * events to displayListener. The shared loaded flag tracks only banner readiness.
 */
package com.bridania.restaurant.burguer.ads;

import android.app.Activity;
import android.view.View;

import com.bridania.restaurant.burguer.listeners.AdListener;
import com.bridania.restaurant.burguer.pojos.Publicidad;

public abstract class AdLoader {

    public AdListener displayListener = null;
    public AdListener loadListener = null;
    protected boolean loaded = false;

    public abstract void loadBanner(Activity activity, Publicidad publicidad);

    public abstract void loadInterstitial(Activity activity, Publicidad publicidad);

    public abstract View getBannerView(Publicidad publicidad);

    public abstract void showInterstitial(Publicidad publicidad);
}
