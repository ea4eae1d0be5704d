// Stand-in for the Google Mobile Ads SDK class NativeAdView, which no registry here serves: no ad ever loads.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The layout that holds a native ad's parts; it is inflated from XML and told which child shows
 * which part.
 */
public class NativeAdView extends FrameLayout {

    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private NativeAd nativeAd;

    /** Made when a layout is inflated. */
    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the child that shows the headline. */
    public void setHeadlineView(View view) {
        headlineView = view;
    }

    /** Sets the child that shows the body text. */
    public void setBodyView(View view) {
        bodyView = view;
    }

    /** Sets the child that shows the button. */
    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    /** Binds the ad to this view. */
    public void setNativeAd(NativeAd nativeAd) {
        // Only stores the ad; the SDK's view also tracks its impressions and clicks.
        this.nativeAd = nativeAd;
    }

    /** Drops the ad and the children set above. */
    public void destroy() {
        nativeAd = null;
        headlineView = null;
        bodyView = null;
        callToActionView = null;
    }
}
