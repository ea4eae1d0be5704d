// Stand-in for the Google Mobile Ads SDK class AdListener, which no registry here serves: no ad ever loads.
package com.google.android.gms.ads;

/**
 * Receives the outcome of a banner or native ad load. Both callbacks do nothing by default.
 */
public abstract class AdListener {

    /** Called when an ad has loaded; the stand-in never calls it. */
    public void onAdLoaded() {
    }

    /** Called on the main thread when a load failed. */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
