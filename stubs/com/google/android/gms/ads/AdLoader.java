// Stand-in for the Google Mobile Ads SDK class AdLoader, which no registry here serves: no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Loads native ads. No native ad is ever served: every load ends in the ad listener's failure
 * callback.
 */
public class AdLoader {

    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Requests one native ad; the request ends in "no fill", reported on the main thread. */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null)
                adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", MobileAds.ERROR_DOMAIN));
        });
    }

    /** Builds an ad loader for one ad unit. */
    public static class Builder {

        private AdListener adListener;

        /** Starts a loader for the given ad unit. */
        public Builder(Context context, String adUnitId) {
        }

        /** Sets who receives a loaded native ad; no ad is ever handed over. */
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            // Ignores the listener; the SDK keeps it and hands it each loaded native ad.
            return this;
        }

        /** Sets the listener told about a failed load. */
        public Builder withAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        /** Returns the loader. */
        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
