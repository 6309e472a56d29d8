/* Stand-in for the AdMob SDK's InitializationStatus (not served here): an empty status. */
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
