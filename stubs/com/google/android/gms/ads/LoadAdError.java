/* Stand-in for the AdMob SDK's LoadAdError (not served here): an empty load error. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
