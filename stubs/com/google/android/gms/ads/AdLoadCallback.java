// Stand-in for the Google Mobile Ads SDK class AdLoadCallback, which no registry here serves: no ad ever loads.
package com.google.android.gms.ads;

/**
 * Receives the outcome of a full-screen ad load (interstitial, app open).
 */
public abstract class AdLoadCallback<AdT> {

    /** Called with the loaded ad; the stand-in never calls it. */
    public void onAdLoaded(AdT ad) {
    }

    /** Called on the main thread when a load failed. */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
