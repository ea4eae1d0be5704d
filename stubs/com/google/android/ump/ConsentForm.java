// Stand-in for Google's UMP consent SDK interface ConsentForm, which no registry here serves: consent is never required.
package com.google.android.ump;

/**
 * The consent form. It is never required here, so it is never shown.
 */
public interface ConsentForm {

    /** Told when the form was closed, or was not needed. */
    interface OnConsentFormDismissedListener {

        /** Called with the form's error, or null. */
        void onConsentFormDismissed(FormError formError);
    }
}
