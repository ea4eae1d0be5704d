package com.velradex.name.photo.on.birthday.cake.application;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Loads the app-open ad while the splash screen waits and shows it over the splash screen.
 */
public class AppOpenAdLoader {

    private static final String TAG = "AppOpenAdLoader";
    /** The app-open ad unit (Google's test unit, like the banner and native units in strings.xml). */
    private static final String APP_OPEN_AD_UNIT_ID = "ca-app-pub-3940256099942544/9257395921";

    private final NamePhotoBirthdayCakeApplication application;
    private AppOpenAd appOpenAd;
    /**
     * True from the start of a load until either callback or the catch. While it is set,
     * needsLoading is false and load does nothing.
     */
    private boolean loading;
    private boolean showing;

    /** Makes the loader for the given application. */
    AppOpenAdLoader(NamePhotoBirthdayCakeApplication application) {
        this.application = application;
    }

    /** Starts the Mobile Ads SDK. */
    public void initialize() {
        try {
            // Unlike AdsManager.initializeAds, this does not read the ads switch.
            MobileAds.initialize(application, status -> Log.d(TAG, "Mobile Ads initialized"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Tells whether a load is needed: no ad is held and none is on its way. */
    public boolean needsLoading() {
        return appOpenAd == null && !loading;
    }

    /** Requests an app-open ad; the result is kept for isLoaded and showAndContinue. */
    public void load() {
        // A second call while an ad is held or on its way does nothing.
        if (!needsLoading())
            return;
        loading = true;
        try {
            AppOpenAd.load(application, APP_OPEN_AD_UNIT_ID, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    appOpenAd = ad;
                    loading = false;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    loading = false;
                    Log.d(TAG, "App-open ad failed to load: " + loadAdError.getCode() + " " + loadAdError.getMessage());
                }
            });
        } catch (Exception e) {
            // Cleared so that a throw from load does not block later loads.
            loading = false;
            e.printStackTrace();
        }
    }

    /** Tells whether an app-open ad is ready to show. */
    public boolean isLoaded() {
        return appOpenAd != null;
    }

    /**
     * Shows the loaded ad over the current screen and runs the action once it has closed or failed
     * to show; with no ad ready, or one already showing, the action runs at once. The number is
     * not used.
     */
    public void showAndContinue(Runnable action, int unused) {
        Activity activity = application.getCurrentActivity();
        // With no ad, with one already showing, or with no screen in front, the splash screen's
        // step runs at once and never waits.
        if (appOpenAd == null || showing || activity == null) {
            action.run();
            return;
        }
        // The ad is taken out of the field before it is shown. It shows only once, and
        // needsLoading is true again right away.
        AppOpenAd ad = appOpenAd;
        appOpenAd = null;
        showing = true;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Cleared before the action, so the action may show another ad.
                showing = false;
                action.run();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                showing = false;
                Log.d(TAG, "App-open ad failed to show: " + adError.getCode() + " " + adError.getMessage());
                action.run();
            }
        });
        try {
            ad.show(activity);
        } catch (Exception e) {
            // The catch runs the action itself, so a throw from show does not leave the splash
            // screen stuck.
            e.printStackTrace();
            showing = false;
            action.run();
        }
    }
}
