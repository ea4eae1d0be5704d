// Stand-in for the Google Mobile Ads SDK interface OnInitializationCompleteListener, which no registry here serves: no ad ever loads.
package com.google.android.gms.ads.initialization;

/**
 * Told when the SDK has started.
 */
public interface OnInitializationCompleteListener {

    /** Called on the main thread once the SDK has started. */
    void onInitializationComplete(InitializationStatus initializationStatus);
}
