package com.velradex.name.photo.on.birthday.cake.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * The application: holds the ads switch, the ads manager, the consent manager and the app-open ad
 * loader for every screen, and follows which screen is in front so full-screen ads can be shown
 * over it.
 */
public class NamePhotoBirthdayCakeApplication extends Application {

    /**
     * Set in onCreate and null before it runs.
     */
    private static NamePhotoBirthdayCakeApplication instance;

    private AdSettings adSettings;
    private AdsManager adsManager;
    private ConsentManager consentManager;
    private AppOpenAdLoader contentLoader;
    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so the managers made below can already reach the application through
        // getInstance.
        instance = this;
        // Ads are on for this build, and AdSettings cannot change later.
        adSettings = new AdSettings(true);
        adsManager = new AdsManager(this);
        consentManager = new ConsentManager(this);
        contentLoader = new AppOpenAdLoader(this);
        // Registered here, so every screen of the process is followed from the first one on.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Set on start as well as resume, so a screen counts as current as soon as it is
                // visible.
                currentActivity = activity;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the current screen is cleared. A screen destroyed behind another leaves the
                // front one in place. A stopped screen stays current until another starts or it is
                // destroyed.
                if (currentActivity == activity)
                    currentActivity = null;
            }
        });
    }

    /** Returns the running application. */
    public static NamePhotoBirthdayCakeApplication getInstance() {
        return instance;
    }

    /** Returns the ads manager. */
    public AdsManager getAdsManager() {
        return adsManager;
    }

    /** Returns the ads switch. */
    public AdSettings getAdSettings() {
        return adSettings;
    }

    /** Returns the consent manager. */
    public ConsentManager getConsentManager() {
        return consentManager;
    }

    /** Returns the app-open ad loader used by the splash screen. */
    public AppOpenAdLoader getContentLoader() {
        return contentLoader;
    }

    /** Returns the screen in front, over which full-screen ads are shown, or null. */
    Activity getCurrentActivity() {
        return currentActivity;
    }
}
