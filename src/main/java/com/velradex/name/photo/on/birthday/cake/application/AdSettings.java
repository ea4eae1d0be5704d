package com.velradex.name.photo.on.birthday.cake.application;

/**
 * The one switch for ads: the banners, the interstitial step, the app-open ad and the native ad
 * of the share screen all ask it first. Ads are on in this build; with the stand-in SDK no ad ever
 * loads, so the ad spaces stay empty.
 */
public class AdSettings {

    /**
     * Final, so the switch cannot change once the application has made it. Every ad path reads it
     * on each call.
     */
    private final boolean adEnabled;

    /** Makes the switch with ads on or off. */
    public AdSettings(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    /** Tells whether ads are shown at all. */
    public boolean isAdEnabled() {
        return adEnabled;
    }
}
