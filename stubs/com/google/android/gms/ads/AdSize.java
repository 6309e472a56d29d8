/* Stand-in for the AdMob SDK's AdSize (not served here): only the banner size constant the app uses. */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize m = new AdSize();
}
