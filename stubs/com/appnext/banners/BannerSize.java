/* Stand-in for the AppNext SDK's BannerSize (not served here): only the size the app uses. */
package com.appnext.banners;

public enum BannerSize {
    BANNER
}
