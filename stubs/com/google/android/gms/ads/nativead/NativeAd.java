// Stand-in for the Google Mobile Ads SDK class NativeAd, which no registry here serves: no ad ever loads.
package com.google.android.gms.ads.nativead;

/**
 * A native ad whose parts the app lays out itself. None is ever served, so no instance is ever
 * made.
 */
public abstract class NativeAd {

    /** Returns the ad's headline. */
    public abstract String getHeadline();

    /** Returns the ad's body text, or null. */
    public abstract String getBody();

    /** Returns the text of the ad's button, or null. */
    public abstract String getCallToAction();

    /** Releases the ad. */
    public abstract void destroy();

    /** Receives a loaded native ad. */
    public interface OnNativeAdLoadedListener {

        /** Called with the loaded ad. */
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
