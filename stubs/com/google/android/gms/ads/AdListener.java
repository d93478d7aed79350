/* Stand-in for the ad listener of Google's ads service (not rebuilt): no ad ever loads. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
