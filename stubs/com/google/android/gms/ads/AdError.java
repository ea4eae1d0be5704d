// Stand-in for the Google Mobile Ads SDK class AdError, which no registry here serves: no ad ever loads.
package com.google.android.gms.ads;

/**
 * An error reported by the ads SDK: a code and a message.
 */
public class AdError {

    private final int code;
    private final String message;

    /** Makes an error with the given code and message, raised in the given domain. */
    public AdError(int code, String message, String domain) {
        // Drops the domain; the SDK keeps it for getDomain().
        this.code = code;
        this.message = message;
    }

    /** Returns the error code. */
    public int getCode() {
        return code;
    }

    /** Returns the error message. */
    public String getMessage() {
        return message;
    }
}
