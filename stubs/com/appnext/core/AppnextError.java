/* Stand-in for the AppNext SDK's AppnextError (not served here): an empty error. */
package com.appnext.core;

public class AppnextError {
}
