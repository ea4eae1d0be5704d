// Stand-in for the Google Mobile Ads SDK class AdRequest, which no registry here serves: no ad ever loads.
package com.google.android.gms.ads;

/**
 * An ad request. The stand-in carries nothing: every request ends in "no fill".
 */
public class AdRequest {

    /** Error code of a load that found no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Builds an ad request. */
    public static class Builder {

        /** Returns the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
