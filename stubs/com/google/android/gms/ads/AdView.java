/* Stand-in for the AdMob SDK's AdView (not served here): a plain view that shows "Ad". */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
    }

    /** The size is not used: the stand-in always shows the same box. */
    public void setAdSize(AdSize adSize) {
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
                if (adListener == null) {
                    return;
                }
                if (ok) {
                    // Any non-empty id succeeds offline, whereas the SDK fetches an ad and may
                    // still fail.
                    adListener.O();
                } else {
                    adListener.onAdFailedToLoad(1);
                }
            }
        });
    }
}
