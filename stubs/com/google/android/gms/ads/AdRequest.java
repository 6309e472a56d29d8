/* Stand-in for the AdMob SDK's AdRequest (not served here): an empty request made by its Builder. */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        /** Adds a test device; the stand-in ignores it. */
        public Builder c(String testDeviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
