// Stand-in for the Google Mobile Ads SDK class LoadAdError, which no registry here serves: no ad ever loads.
package com.google.android.gms.ads;

/**
 * The error handed to a load's failure callback; with the stand-in it is always "no fill".
 */
public class LoadAdError extends AdError {

    /** Makes a load error with the given code, message and domain. */
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
