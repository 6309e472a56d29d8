/* Stand-in for the AdMob SDK's FullScreenContentCallback (not served here): empty callbacks that the app overrides. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    /** Dismissed. */
    public void a() {
    }

    /** Shown. */
    public void c() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
