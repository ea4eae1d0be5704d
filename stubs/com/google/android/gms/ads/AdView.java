// Stand-in for the Google Mobile Ads SDK class AdView, which no registry here serves: no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * A banner view. No banner is ever served, so the view stays empty and every load ends in the
 * listener's failure callback.
 */
public class AdView extends FrameLayout {

    private AdListener adListener;
    private boolean destroyed;

    /** Makes an empty banner view. */
    public AdView(Context context) {
        super(context);
    }

    /** Sets the ad unit the banner loads from; nothing is served from it. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Sets the banner size; the view stays empty whatever the size. */
    public void setAdSize(AdSize adSize) {
    }

    /** Sets the listener told about the load. */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Requests a banner. The request ends in "no fill", reported on the main thread to the listener
     * set at that time, unless the view was destroyed.
     */
    public void loadAd(AdRequest adRequest) {
        // Nothing checks that size and unit were set; the SDK throws IllegalStateException then.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!destroyed && adListener != null)
                adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", MobileAds.ERROR_DOMAIN));
        });
    }

    /** Releases the view; later load results are dropped. */
    public void destroy() {
        destroyed = true;
        adListener = null;
    }
}
