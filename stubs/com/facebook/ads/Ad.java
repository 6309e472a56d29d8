/* Stand-in for the Facebook Audience Network SDK's Ad (not served here): what the callbacks report about. */
package com.facebook.ads;

public interface Ad {
}
