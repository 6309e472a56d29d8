/* Stand-in for the AdMob SDK's InterstitialAd (not served here): loads at once and "shows" by reporting opened, then closed. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Posts O() (loaded), or onAdFailedToLoad when the ad unit id is empty. */
    public void loadAd(AdRequest adRequest) {
        final boolean ok = !TextUtils.isEmpty(adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = ok;
                if (adListener == null) {
                    return;
                }
                if (ok) {
                    adListener.O();
                } else {
                    adListener.onAdFailedToLoad(1);
                }
            }
        });
    }

    /** Is loaded. */
    public boolean b() {
        return loaded;
    }

    /** Show: reports P() (opened), then posts A() (closed) as if the person closed it. */
    public void i() {
        if (adListener != null) {
            adListener.P();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    // A() comes straight after P(), whereas the SDK calls it only when the person
                    // closes the ad.
                    adListener.A();
                }
            }
        });
    }
}
