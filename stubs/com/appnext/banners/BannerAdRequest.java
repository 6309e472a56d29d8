/* Stand-in for the AppNext SDK's BannerAdRequest (not served here): an empty request. */
package com.appnext.banners;

public class BannerAdRequest {
}
