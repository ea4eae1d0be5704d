package com.velradex.name.photo.on.birthday.cake.application;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Gathers the user's consent for ads through the UMP SDK before any ad is requested.
 */
public class ConsentManager {

    private final ConsentInformation consentInformation;

    /** Told when consent gathering has ended. */
    public interface OnConsentGatheringCompleteListener {

        /** Called with the error of the consent flow, or null when it ended without one. */
        void consentGatheringComplete(FormError error);
    }

    /** Reads the consent state of the app. */
    public ConsentManager(Context context) {
        // Only reads the stored state. gatherConsent brings it up to date.
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /** Tells whether ads may be requested under the current consent state. */
    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    /**
     * Brings the consent state up to date and shows the consent form when one is required; the
     * listener is called once, with the error of whichever step failed or with null.
     */
    public void gatherConsent(Activity activity, OnConsentGatheringCompleteListener listener) {
        // Built with no extra options, so no debug geography or test device is set.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        // On success the form step runs and passes on its own error or null. On failure the form
        // step is skipped and the update error goes straight to the listener.
        consentInformation.requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, listener::consentGatheringComplete),
                listener::consentGatheringComplete);
    }
}
