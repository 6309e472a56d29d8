/* Stand-in for the StartApp TrueNet SDK's TrueNetSDK (not served here): only the log tag the app reads. */
package com.startapp.truenet;

public class TrueNetSDK {
    public static final String TAG = "TrueNetSDK";
}
