// Stand-in for Google's UMP consent SDK interface ConsentInformation, which no registry here serves: consent is never required.
package com.google.android.ump;

import android.app.Activity;

/**
 * The user's consent state for this app.
 */
public interface ConsentInformation {

    /** Brings the consent state up to date, then calls one of the two listeners. */
    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                  OnConsentInfoUpdateSuccessListener onSuccess,
                                  OnConsentInfoUpdateFailureListener onFailure);

    /** Tells whether ads may be requested under the current consent state. */
    boolean canRequestAds();

    /** Told when the update succeeded. */
    interface OnConsentInfoUpdateSuccessListener {

        /** Called once the consent state is up to date. */
        void onConsentInfoUpdateSuccess();
    }

    /** Told when the update failed. */
    interface OnConsentInfoUpdateFailureListener {

        /** Called with the error of the update. */
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
