/* Stand-in for the StartApp SDK's StartAppAd (not served here): loads at once and "shows" by reporting displayed, then hidden. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd implements Ad {
    private boolean ready;

    public StartAppAd(Context context) {
    }

    /** There is no splash ad in the stand-in, so this does nothing. */
    public static void disableSplash() {
    }

    /** Posts onReceiveAd, or onFailedToReceiveAd when StartAppSDK.init was given no app id. */
    public void loadAd(final AdEventListener listener) {
        final boolean ok = !TextUtils.isEmpty(StartAppSDK.getAppId());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = ok;
                if (ok) {
                    listener.onReceiveAd(StartAppAd.this);
                } else {
                    listener.onFailedToReceiveAd(StartAppAd.this);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Reports adDisplayed, then posts adHidden as if the person closed it. */
    public void showAd(final AdDisplayListener listener) {
        listener.adDisplayed(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // adHidden comes right after adDisplayed, whereas the SDK sends it only once the
                // ad is closed.
                listener.adHidden(StartAppAd.this);
            }
        });
    }
}
