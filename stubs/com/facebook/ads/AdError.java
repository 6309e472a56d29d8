/* Stand-in for the Facebook Audience Network SDK's AdError (not served here): an empty error. */
package com.facebook.ads;

public class AdError {
}
