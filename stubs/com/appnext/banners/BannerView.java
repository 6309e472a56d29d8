/* Stand-in for the AppNext SDK's BannerView (not served here): a plain view that shows "Ad". */
package com.appnext.banners;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;

public class BannerView extends TextView {
    private String placementId;
    private BannerListener bannerListener;

    public BannerView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /** The size is not used: the stand-in always shows the same box. */
    public void setBannerSize(BannerSize bannerSize) {
    }

    public void setBannerListener(BannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    /** Posts onAdLoaded, or onError when the placement id is empty. */
    public void loadAd(BannerAdRequest request) {
        final boolean ok = !TextUtils.isEmpty(placementId);
        final String id = placementId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (bannerListener == null) {
                    return;
                }
                if (ok) {
                    bannerListener.onAdLoaded(id, AppnextAdCreativeType.STATIC);
                } else {
                    bannerListener.onError(new AppnextError());
                }
            }
        });
    }
}
