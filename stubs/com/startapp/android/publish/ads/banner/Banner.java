/* Stand-in for the StartApp SDK's Banner (not served here): a plain view that shows "Ad". */
package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppSDK;

public class Banner extends TextView {
    private BannerListener bannerListener;

    public Banner(Activity activity) {
        super(activity);
        // A fixed grey box with the text Ad replaces the ad content the real StartApp banner would
        // display.
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    /** Posts onReceiveAd, or onFailedToReceiveAd when StartAppSDK.init was given no app id. */
    public void loadAd() {
        final boolean ok = !TextUtils.isEmpty(StartAppSDK.getAppId());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (bannerListener == null) {
                    return;
                }
                if (ok) {
                    bannerListener.onReceiveAd(Banner.this);
                } else {
                    bannerListener.onFailedToReceiveAd(Banner.this);
                }
            }
        });
    }
}
