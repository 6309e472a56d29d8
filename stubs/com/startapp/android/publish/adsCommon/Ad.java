/* Stand-in for the StartApp SDK's Ad (not served here): what the callbacks report about. */
package com.startapp.android.publish.adsCommon;

public interface Ad {
}
