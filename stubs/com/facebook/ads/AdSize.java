/* Stand-in for the Facebook Audience Network SDK's AdSize (not served here): only the banner size the app uses. */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
