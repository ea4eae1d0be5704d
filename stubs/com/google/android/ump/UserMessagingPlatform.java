// Stand-in for Google's UMP consent SDK class UserMessagingPlatform, which no registry here serves: consent is never required.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Entry point of the consent SDK. Consent is found "not required" at the first update: from then
 * on ads may be requested, and the form is never shown.
 */
public class UserMessagingPlatform {

    private static final Information information = new Information();

    private UserMessagingPlatform() {
    }

    /** Returns the app's consent state. */
    public static ConsentInformation getConsentInformation(Context context) {
        return information;
    }

    /** Shows the consent form when one is required; it never is, so the listener is called at once with null. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }

    /** Consent state: unknown until the first update, then "not required". */
    private static class Information implements ConsentInformation {

        private boolean notRequired;

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            // The SDK answers later on the main thread, never inside the call.
            new Handler(Looper.getMainLooper()).post(() -> {
                // Never reports failure or required consent, unlike the UMP SDK, which may need a
                // form.
                notRequired = true;
                onSuccess.onConsentInfoUpdateSuccess();
            });
        }

        @Override
        public boolean canRequestAds() {
            return notRequired;
        }
    }
}
