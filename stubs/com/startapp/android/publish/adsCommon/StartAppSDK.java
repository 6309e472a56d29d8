/* Stand-in for the StartApp SDK's StartAppSDK (not served here): init only keeps the app id, which the other stand-ins check. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    private static String appId;

    /** The boolean is not used by the stand-in. */
    public static void init(Context context, String appId, boolean flag) {
        StartAppSDK.appId = appId;
    }

    /** Not used by the app: lets the stand-in ads fail their loads when init had no app id. */
    public static String getAppId() {
        return appId;
    }
}
