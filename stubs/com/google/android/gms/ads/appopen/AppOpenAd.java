/* Stand-in for the AdMob SDK's AppOpenAd (not served here): loads at once and "shows" by reporting shown, then dismissed. */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    private AppOpenAd() {
    }

    /** Posts callback.e(ad), or callback.d(error) when the ad unit id is empty. */
    public static void load(Context context, String adUnitId, AdRequest adRequest, int orientation,
            final AppOpenAdLoadCallback callback) {
        final boolean ok = !TextUtils.isEmpty(adUnitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.e(new AppOpenAd());
                } else {
                    callback.d(new LoadAdError());
                }
            }
        });
    }

    /** Reports c() (shown), then posts a() (dismissed) as if the person closed it. */
    public void show(Activity activity, final FullScreenContentCallback callback) {
        callback.c();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Dismissal is posted at once, whereas the SDK reports it only after the person
                // closes the ad.
                callback.a();
            }
        });
    }

    public abstract static class AppOpenAdLoadCallback {
        /** Failed to load. */
        public void d(LoadAdError loadAdError) {
        }

        /** Loaded. */
        public void e(AppOpenAd ad) {
        }
    }
}
