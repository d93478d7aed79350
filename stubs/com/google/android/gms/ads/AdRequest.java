/* Stand-in for the ad request of Google's ads service (not rebuilt): it carries nothing. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
