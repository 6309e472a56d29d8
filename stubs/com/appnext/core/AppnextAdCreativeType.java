/* Stand-in for the AppNext SDK's AppnextAdCreativeType (not served here): the one type the stand-in reports. */
package com.appnext.core;

public enum AppnextAdCreativeType {
    STATIC
}
