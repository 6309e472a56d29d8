/* Stand-in for the AdMob SDK's AdListener (not served here): empty callbacks that the app overrides. */
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Impression. */
    public void H() {
    }

    /** Loaded. */
    public void O() {
    }

    /** Clicked. */
    public void o() {
    }

    /** Opened. */
    public void P() {
    }

    /** Left the app. */
    public void L() {
    }

    /** Closed. */
    public void A() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
