/* Stand-in for the AdMob SDK's AdError (not served here): an empty error. */
package com.google.android.gms.ads;

/**
 * This error carries no code, message or domain, unlike the SDK's AdError.
 */
public class AdError {
}
