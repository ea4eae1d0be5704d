package com.velradex.name.photo.on.birthday.cake.application;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velradex.name.photo.on.birthday.cake.R;

import ads.AdCache;

/**
 * The app's ads: the banner size shared by the screens, the interstitial shown before a tile's
 * screen, a save or a share, and the native ads of the share screen (one kept ahead in the
 * AdCache).
 */
public class AdsManager {

    private static final String TAG = "AdsManager";
    /** The interstitial ad unit (Google's test unit, like the banner and native units in strings.xml). */
    private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";

    private final NamePhotoBirthdayCakeApplication application;
    /**
     * The cache lives as long as the manager. destroy empties it, and the SDK's init callback
     * fills it through setNativeAd.
     */
    private final AdCache adCache = new AdCache();
    private AdSize bannerAdSize;
    private InterstitialAd interstitialAd;
    /**
     * Stops a second load from starting while one is on its way. Both load callbacks and the catch
     * clear it; if one left it set, no interstitial would load again.
     */
    private boolean loadingInterstitial;
    /**
     * Stays set from the show call until the ad closes or fails. A second call during that time
     * runs its action at once instead of showing over the open ad.
     */
    private boolean showingInterstitial;
    /** Set while the exit screen is on its way; no interstitial is shown or loaded then. */
    private boolean exiting;

    /** Makes the manager for the given application. */
    AdsManager(NamePhotoBirthdayCakeApplication application) {
        this.application = application;
    }

    /**
     * Starts the Mobile Ads SDK once consent allows ads, then loads the first interstitial and the
     * native ad kept for the share screen.
     */
    public void initializeAds() {
        // With ads off the SDK is never started, so no interstitial or kept native ad is ever
        // requested.
        if (!application.getAdSettings().isAdEnabled())
            return;
        try {
            // The first loads wait for the SDK's init callback, so they go to a started SDK.
            MobileAds.initialize(application, status -> {
                loadInterstitial();
                loadNativeAd(application.getString(R.string.native_id), adCache::setNativeAd);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sets the adaptive banner size that the screens give their banners. */
    public void setBannerAdSize(AdSize adSize) {
        bannerAdSize = adSize;
    }

    /** Returns the banner size set by the launcher, or null before it is set. */
    public AdSize getBannerAdSize() {
        return bannerAdSize;
    }

    /**
     * Shows the loaded interstitial over the current screen and runs the action once it has closed
     * or failed to show. With none loaded, while exiting, or with no screen to show it over, the
     * action runs at once; then the next interstitial is loaded. The number is not used.
     */
    public void showInterstitial(Runnable action, int unused) {
        Activity activity = application.getCurrentActivity();
        // Every early path still runs the action, so the caller's step never waits on an ad. The
        // load after it is skipped when an ad is held, a load is running, or the app is exiting.
        if (interstitialAd == null || exiting || showingInterstitial || activity == null) {
            action.run();
            loadInterstitial();
            return;
        }
        // The ad leaves the field before it is shown, so it is shown at most once. The field is
        // then free for the next load.
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        showingInterstitial = true;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Cleared before the action runs, because the action may itself call
                // showInterstitial.
                showingInterstitial = false;
                action.run();
                loadInterstitial();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                showingInterstitial = false;
                Log.d(TAG, "Interstitial failed to show: " + adError.getCode() + " " + adError.getMessage());
                action.run();
                loadInterstitial();
            }
        });
        try {
            // If show throws, the catch clears the flag and runs the action itself, so the step is
            // not lost and later calls are not refused.
            ad.show(activity);
        } catch (Exception e) {
            e.printStackTrace();
            showingInterstitial = false;
            action.run();
        }
    }

    /** Marks that the app is leaving (true) so no interstitial holds up the exit. */
    public void setExiting(boolean exiting) {
        this.exiting = exiting;
    }

    /** Drops the loaded interstitial and the kept native ad when the launcher closes. */
    public void destroy() {
        // exiting is reset so that a later launch can load and show interstitials again.
        interstitialAd = null;
        adCache.clear();
        exiting = false;
    }

    /** Returns the cache that keeps the share screen's native ad. */
    public AdCache getAdCache() {
        return adCache;
    }

    /** Requests one native ad from the given unit; the listener gets it only when one loads. */
    public void loadNativeAd(String adUnitId, NativeAd.OnNativeAdLoadedListener listener) {
        // With ads off the listener is never called.
        if (!application.getAdSettings().isAdEnabled())
            return;
        try {
            AdLoader adLoader = new AdLoader.Builder(application, adUnitId)
                    .forNativeAd(listener)
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // A failure is only logged. The listener is not called, so a caller
                            // waiting for an ad gets nothing.
                            Log.d(TAG, "Native ad failed to load: " + loadAdError.getCode() + " " + loadAdError.getMessage());
                        }
                    })
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the ad's headline, body and button text into the views of the ad_unified layout and
     * binds the ad to the view.
     */
    public void populateNativeAd(NativeAd nativeAd, NativeAdView adView) {
        TextView headlineView = adView.findViewById(R.id.ad_headline);
        TextView bodyView = adView.findViewById(R.id.ad_body);
        TextView callToActionView = adView.findViewById(R.id.ad_call_to_action);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setCallToActionView(callToActionView);

        headlineView.setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            // INVISIBLE keeps the view's space, so the layout does not shift between ads with and
            // without a body.
            bodyView.setVisibility(View.INVISIBLE);
        } else {
            bodyView.setVisibility(View.VISIBLE);
            bodyView.setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            callToActionView.setVisibility(View.INVISIBLE);
        } else {
            callToActionView.setVisibility(View.VISIBLE);
            callToActionView.setText(nativeAd.getCallToAction());
        }

        // setNativeAd comes after the asset views are registered and filled, so the SDK binds the
        // ad to those views.
        adView.setNativeAd(nativeAd);
    }

    /** Loads the next interstitial unless one is held or on its way, or the app is exiting. */
    private void loadInterstitial() {
        // The exiting check keeps a load from starting while the exit screen is on its way.
        if (!application.getAdSettings().isAdEnabled() || exiting || interstitialAd != null || loadingInterstitial)
            return;
        loadingInterstitial = true;
        try {
            InterstitialAd.load(application, INTERSTITIAL_AD_UNIT_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    interstitialAd = ad;
                    loadingInterstitial = false;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    loadingInterstitial = false;
                    Log.d(TAG, "Interstitial failed to load: " + loadAdError.getCode() + " " + loadAdError.getMessage());
                }
            });
        } catch (Exception e) {
            // Cleared here too, so a throw from load does not block every later load.
            loadingInterstitial = false;
            e.printStackTrace();
        }
    }
}
