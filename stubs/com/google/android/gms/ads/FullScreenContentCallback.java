// Stand-in for the Google Mobile Ads SDK class FullScreenContentCallback, which no registry here serves: no ad ever loads.
package com.google.android.gms.ads;

/**
 * Told when a full-screen ad is closed or could not be shown.
 */
public abstract class FullScreenContentCallback {

    /** Called when the user closed the ad. */
    public void onAdDismissedFullScreenContent() {
    }

    /** Called when the ad could not be shown. */
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
