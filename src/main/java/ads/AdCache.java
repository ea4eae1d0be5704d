package ads;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Keeps the native ad loaded ahead of time for the share screen. The cache owns the ad: it
 * destroys the ad it replaces or clears.
 */
public class AdCache {

    private NativeAd nativeAd;

    /** Returns the kept native ad, or null when none has loaded. */
    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /** Keeps the given ad, destroying the one kept before. */
    public void setNativeAd(NativeAd ad) {
        try {
            // Passing the kept ad again keeps it without destroying it. A failing destroy is only
            // logged, and the new ad is still kept.
            if (nativeAd != null && nativeAd != ad)
                nativeAd.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        nativeAd = ad;
    }

    /** Destroys and drops the kept ad. */
    public void clear() {
        setNativeAd(null);
    }
}
