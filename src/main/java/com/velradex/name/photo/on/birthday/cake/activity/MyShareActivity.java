/*
 * Shows a finished image for sharing, either as one image when isFrom is true or as a looping
 * pager over mediaList with an indicator and a delete button. Every button only starts the shared
 * scaleAnimation and stores a code in pendingShareAction. The animation listener then shares to
 * the chosen app, goes home or asks to delete. Deleted items are collected in deletedMedia and
 * returned as the activity result when the screen finishes. A fullscreen fragment can be stacked
 * on top, and it reports its page back through updateScrollPosition.
 */
package com.velradex.name.photo.on.birthday.cake.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.velradex.name.photo.on.birthday.cake.DeletePermissionHelper;
import com.velradex.name.photo.on.birthday.cake.DeletedItemsStore;
import com.velradex.name.photo.on.birthday.cake.FileDeleter;
import com.velradex.name.photo.on.birthday.cake.Fragments.ImageFullscreenFragment;
import com.velradex.name.photo.on.birthday.cake.InfiniteAdapter;
import com.velradex.name.photo.on.birthday.cake.LoopingViewPager;
import com.velradex.name.photo.on.birthday.cake.PageIndicatorView;
import com.velradex.name.photo.on.birthday.cake.R;
import com.velradex.name.photo.on.birthday.cake.application.NamePhotoBirthdayCakeApplication;
import com.velradex.name.photo.on.birthday.cake.media.Media;

import ads.AdCache;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import network.NetworkUtils;

import io.reactivex.observers.DisposableObserver;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

import dialogs.ConfirmDialogBuilder;
import dialogs.MessageDialog;

import pl.droidsonroids.gif.GifImageView;

/**
 * As InfiniteAdapter.ItemClickListener it opens the list fullscreen view on a pager tap. As
 * UpdateScrollPosition it receives the fullscreen fragment's page. The shared preference callback
 * has an empty body.
 */
public class MyShareActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener, ImageFullscreenFragment.UpdateScrollPosition, InfiniteAdapter.ItemClickListener {

    /**
     * Matched in onActivityResult to recognise the result of the delete request launched from
     * deleteCurrentMedia.
     */
    private static final int REQUEST_CODE_DELETE_OTHER_APPS = 40045;
    /**
     * Every item the user confirmed for deletion, added before the deletion completes. An item is
     * removed again when the request comes back RESULT_CANCELED. It is saved to DeletedItemsStore
     * and sent back in the result intent.
     */
    private final ArrayList<Media> deletedMedia = new ArrayList<>();
    /**
     * Holds the media-loading subscription so that onDestroy can drop it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Action code read when scaleAnimation ends: 1 Facebook, 2 WhatsApp, 3 Twitter, 4 Instagram, 6
     * chooser, 7 home, 8 delete. It is written just after the animation starts and read only at
     * its end, so the last button pressed decides the action.
     */
    private int pendingShareAction = 0;
    /**
     * Package-private, like adapter, messageDialog, viewPager and indicator, because
     * DeleteCountdownTimer reads these fields directly.
     */
    ArrayList<Media> mediaList;
    private String mimeType;
    private GifImageView shareImageView;
    private Media media;
    PageIndicatorView indicator;
    private String fileName;
    private Uri uri;
    private ImageFullscreenFragment fullscreenFragment;
    private boolean isFullscreenShown;
    private String fragmentTag;
    private boolean appInstalled;
    private FrameLayout adPlaceholder;
    private NativeAd nativeAd;
    private AdCache adCache;
    private NativeAd popupNativeAd;
    private NativeAdView adView;
    private Animation scaleAnimation;
    private View adLayout;
    InfiniteAdapter adapter;
    MessageDialog messageDialog;
    /**
     * True for single-image mode, where shareImageView and uri are used. False for pager mode over
     * mediaList.
     */
    private boolean isFrom;
    /**
     * Pager item index, one above the matching mediaList index. Pager item 3, for example, is
     * mediaList.get(2).
     */
    private int position;
    /**
     * Item being deleted. It stays set while the delete request is out so that onActivityResult
     * can finish or undo it.
     */
    private Media currentMedia;
    private ImageView deleteButton;
    LoopingViewPager viewPager;
    /**
     * Both references point at this activity. They are handed to helpers, the adapter and the
     * fragment, and are cleared in onDestroy.
     */
    private WeakReference<MyShareActivity> activityRef;
    private WeakReference<ImageFullscreenFragment.UpdateScrollPosition> scrollListenerRef;


    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_main_share);
        applyEnterAnimation();

        // A single Animation instance is shared by all buttons, so there is only one listener, and
        // it dispatches on pendingShareAction.
        scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);

        // Any exception during setup is printed by the outer catch, and every step after it is
        // skipped, including the click listeners.
        try {
            // Initialize weak reference
            activityRef = new WeakReference<>(this);
            scrollListenerRef = new WeakReference<>(this);

            final CardView facebookCard = findViewById(R.id.face_book_constraint_layout);
            final CardView whatsAppCard = findViewById(R.id.whats_app_constraint_layout);
            final CardView instagramCard = findViewById(R.id.inst_constraint_layout);
            final CardView twitterCard = findViewById(R.id.twitter_constraint_layout);
            final CardView moreCard = findViewById(R.id.more_constraint_layout);
            shareImageView = findViewById(R.id.share_image_view);
            final ImageView expand = findViewById(R.id.expand_image_share);
            deleteButton = findViewById(R.id.delete);
            final ImageView home = findViewById(R.id.home);
            viewPager = findViewById(R.id.viewpager);
            indicator = findViewById(R.id.indicator);

            // The keys read here match the ones written in onSaveInstanceState. isFullscreenShown
            // is only restored, never taken from the intent.
            if (savedInstanceState != null) {
                media = savedInstanceState.getParcelable("media_object");
                position = savedInstanceState.getInt("position");
                mediaList = savedInstanceState.getParcelableArrayList("media_object_paths");
                isFrom = savedInstanceState.getBoolean("isFrom");
                isFullscreenShown = savedInstanceState.getBoolean("isFullScreenFragment");
            } else {
                // Throws NullPointerException when the intent carries no extras, which lands in
                // the outer catch.
                media = Objects.requireNonNull(getIntent().getExtras()).getParcelable("media_object");
                position = getIntent().getIntExtra("position", 0);
                mediaList = getIntent().getParcelableArrayListExtra("media_object_paths");
                isFrom = getIntent().getBooleanExtra("isFrom", false);
            }
            // Only the .png and .jpg endings are checked. Any other name, such as a .gif file, is
            // given image/gif.
            fileName = media.getFileName();
            if (fileName.endsWith(".png")) {
                mimeType = "image/png";
            } else if (fileName.endsWith(".jpg")) {
                mimeType = "image/jpg";
            } else {
                mimeType = "image/gif";
            }
            // Single-image mode: the pager, indicator and delete button are hidden, and the image
            // comes from media's path.
            if (isFrom) {
                try {
                    shareImageView.setVisibility(View.VISIBLE);
                    viewPager.setVisibility(View.GONE);
                    indicator.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    if (media != null) {
                        uri = Uri.parse(media.getPath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // PNG and JPG are shown through setImageURI. Anything else is decoded as a GIF,
                // and a failed decode leaves the view empty.
                if (fileName.endsWith(".png") || fileName.endsWith(".jpg")) {
                    shareImageView.setImageURI(uri);
                } else {
                    try {
                        pl.droidsonroids.gif.GifDrawable gifDrawable;
                        try {
                            gifDrawable = new pl.droidsonroids.gif.GifDrawable(getContentResolver(), uri);
                        } catch (final IOException e) {
                            e.printStackTrace();
                            gifDrawable = null;
                        }
                        if (gifDrawable != null) {
                            // Rewinds the GIF to its first frame before it is shown.
                            gifDrawable.seekToFrame(0);
                            shareImageView.setImageDrawable(gifDrawable);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Only true after a restore. The restored back-stack entry is popped, and a new
                // fullscreen fragment is shown with the rebuilt uri.
                if (isFullscreenShown) {
                    try {
                        final FragmentManager fm = getSupportFragmentManager();
                        if (fm.getBackStackEntryCount() > 0) {
                            fm.popBackStack(fragmentTag, 0);
                        }
                        showFullscreenFragmentWithUri();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                expand.setVisibility(View.VISIBLE);

                expand.setOnClickListener(v -> {
                    onExpandClicked(v);
                });
            } else {
                // Pager mode: the adapter is built and attached by loadMediaAsync, which also
                // reopens a restored fullscreen view.
                try {
                    expand.setVisibility(View.GONE);
                    shareImageView.setVisibility(View.GONE);
                    loadMediaAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // ==========================
            // AD CODE FOR POPUP NATIVE
            // ==========================
            adPlaceholder = findViewById(R.id.popup_ad_placeholder);

            // A cached native ad from the application's ads manager is preferred. Without one, a
            // fresh ad is requested only when the network is available, otherwise the placeholder
            // is hidden.
            adCache = NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().getAdCache();
            if (adCache != null) {
                nativeAd = adCache.getNativeAd();
            }

            if (nativeAd != null) {
                if (adPlaceholder.getVisibility() == View.GONE) {
                    adPlaceholder.setVisibility(View.VISIBLE);
                }
                adLayout = getLayoutInflater().inflate(R.layout.ad_unified, null);
                adView = adLayout.findViewById(R.id.ad);
                attachAdToLayout(adLayout, adPlaceholder);
            } else {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    // The loaded ad arrives in onNativeAdLoaded.
                    NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().loadNativeAd(getString(R.string.native_id), this::onNativeAdLoaded);
                } else {
                    adPlaceholder.setVisibility(View.GONE);
                }
            }

            // --------------------------
            // SHARE BUTTONS
            // --------------------------

            final String facebookPkg = "com.facebook.katana";
            // Each share card only records its action code and starts the animation; the actual
            // intent is built in onAnimationEnd.
            facebookCard.setOnClickListener(v -> onFacebookClick(facebookCard, v));

            final String whatsAppPkg = "com.whatsapp";
            whatsAppCard.setOnClickListener(v -> onWhatsAppClick(whatsAppCard, v));

            final String twitterPkg = "com.twitter.android";
            twitterCard.setOnClickListener(v -> onTwitterClick(twitterCard, v));

            moreCard.setOnClickListener(v -> onMoreClick(moreCard, v));

            final String instagramPkg = "com.instagram.android";
            instagramCard.setOnClickListener(v -> onInstagramClick(instagramCard, v));

            deleteButton.setOnClickListener(this::onDeleteClick);

            home.setOnClickListener(v -> onHomeClick(home, v));

            // ------------------------------------------------
            // ANIMATION LISTENING FOR ALL SHARE ACTIONS
            // ------------------------------------------------


            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(final Animation animation) {

                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    // Dispatch happens once the press animation ends, so the user sees the scale
                    // effect before leaving the screen or seeing the dialog.
                    switch (pendingShareAction) {
                        case 1:
                            try {
                                appInstalled = isPackageInstalled(facebookPkg);
                                if (appInstalled) {
                                    try {
                                        // Create the send intent
                                        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        if (!isFrom) {
                                            // Pager mode shares the item on the current page.
                                            // position is one above the list index, so position 2
                                            // shares mediaList.get(1).
                                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(mediaList.get(position - 1).getPath()));
                                        } else {
                                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                        }
                                        shareIntent.setType(mimeType);
                                        shareIntent.setPackage(facebookPkg);

                                        // The Facebook intent is restricted to that package but
                                        // still wrapped in a chooser.
                                        startActivity(Intent.createChooser(shareIntent, "Share Image"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(
                                            getApplicationContext(),
                                            getString(R.string.facebook_content),
                                            Toast.LENGTH_LONG
                                    ).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            appInstalled = isPackageInstalled(whatsAppPkg);
                            if (appInstalled) {
                                final Intent whatsApp = new Intent();
                                whatsApp.setAction(Intent.ACTION_SEND);
                                whatsApp.setPackage(whatsAppPkg);

                                if (!isFrom) {
                                    whatsApp.putExtra(Intent.EXTRA_STREAM, Uri.parse(mediaList.get(position - 1).getPath()));
                                } else {
                                    whatsApp.putExtra(Intent.EXTRA_STREAM, uri);
                                }
                                whatsApp.setType(mimeType);
                                // The read grant lets the receiving app open the content uri
                                // placed in EXTRA_STREAM.
                                whatsApp.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                startActivity(whatsApp);
                            } else {
                                Toast.makeText(
                                        getApplicationContext(),
                                        getString(R.string.whatsapp_content),
                                        Toast.LENGTH_LONG
                                ).show();
                            }
                            break;
                        case 3:
                            appInstalled = isPackageInstalled(twitterPkg);
                            if (appInstalled) {
                                // Create the send intent
                                final Intent twitter = new Intent(Intent.ACTION_SEND);
                                if (!isFrom) {
                                    twitter.putExtra(Intent.EXTRA_STREAM, Uri.parse(mediaList.get(position - 1).getPath()));
                                } else {
                                    twitter.putExtra(Intent.EXTRA_STREAM, uri);
                                }
                                twitter.setType(mimeType);
                                twitter.setPackage(twitterPkg);

                                startActivity(twitter);
                            } else {
                                Toast.makeText(
                                        getApplicationContext(),
                                        getString(R.string.twitter_content),
                                        Toast.LENGTH_LONG
                                ).show();
                            }
                            break;
                        case 4:
                            appInstalled = isPackageInstalled(instagramPkg);
                            if (appInstalled) {
                                try {
                                    final Intent instagram = new Intent();
                                    instagram.setAction(Intent.ACTION_SEND);
                                    instagram.setPackage(instagramPkg);
                                    if (!isFrom) {
                                        instagram.putExtra(Intent.EXTRA_STREAM, Uri.parse(mediaList.get(position - 1).getPath()));
                                    } else {
                                        instagram.putExtra(Intent.EXTRA_STREAM, uri);
                                    }
                                    instagram.setType(mimeType);
                                    instagram.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                    startActivity(instagram);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(
                                        getApplicationContext(),
                                        getString(R.string.instagram_content),
                                        Toast.LENGTH_LONG
                                ).show();
                            }
                            break;
                        case 6:
                            try {
                                final Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);
                                if (!isFrom) {
                                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse(mediaList.get(position - 1).getPath()));
                                } else {
                                    share.putExtra(Intent.EXTRA_STREAM, uri);
                                }
                                share.setType(mimeType);
                                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                // Code 6 sets no package, so the chooser lists every app that
                                // accepts the mime type.
                                startActivity(Intent.createChooser(share, "Share Via..."));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 7:
                            // Navigate Home
                            final Intent intent = new Intent(getApplicationContext(), LauncherActivity.class);
                            // CLEAR_TOP with SINGLE_TOP returns to an existing LauncherActivity,
                            // closing the activities above it instead of stacking a new copy.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            applyExitAnimation();
                            break;
                        case 8:
                            // Code 8 only asks for confirmation; deletion starts from the dialog's
                            // positive button.
                            showDeleteDialog();
                            break;
                    }
                }

                @Override
                public void onAnimationRepeat(final Animation animation) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // ==========================
    // LIFECYCLE SAFETY
    // ==========================
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each cleanup step checks for null, because onCreate may have stopped before setting
        // these fields.
        try {
            // A media load still running is dropped with the screen.
            disposables.clear();
            // --- Ads cleanup ---
            if (nativeAd != null) {
                nativeAd = null;
            }
            if (popupNativeAd != null) {
                popupNativeAd.destroy();
                popupNativeAd = null;
            }
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
            if (adCache != null) {
                adCache = null;
            }

            // --- WeakReferences cleanup ---
            if (activityRef != null) {
                // Clearing the references makes later calls through activityRef.get() return null.
                activityRef.clear();
                activityRef = null;
            }
            if (scrollListenerRef != null) {
                scrollListenerRef.clear();
                scrollListenerRef = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // -----------------------------
    // ON CLICK PROCESSOR METHODS
    // -----------------------------
    private void onHomeClick(ImageView home, View v) {
        // Every click handler follows this pattern: start the shared animation, then set the code
        // that onAnimationEnd dispatches on.
        try {
            home.startAnimation(scaleAnimation);
            pendingShareAction = 7;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onDeleteClick(View v) {
        try {
            deleteButton.startAnimation(scaleAnimation);
            pendingShareAction = 8; // Custom code for delete action
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onInstagramClick(CardView instagramCard, View v) {
        try {
            instagramCard.startAnimation(scaleAnimation);
            pendingShareAction = 4;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // MORE
    private void onMoreClick(CardView moreCard, View v) {
        try {
            moreCard.startAnimation(scaleAnimation);
            pendingShareAction = 6;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // TWITTER
    private void onTwitterClick(CardView twitterCard, View v) {
        try {
            twitterCard.startAnimation(scaleAnimation);
            pendingShareAction = 3;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // WHATSAPP
    private void onWhatsAppClick(CardView whatsAppCard, View v) {
        try {
            whatsAppCard.startAnimation(scaleAnimation);
            pendingShareAction = 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // FACEBOOK
    private void onFacebookClick(CardView facebookCard, View v) {
        try {
            facebookCard.startAnimation(scaleAnimation);
            pendingShareAction = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback from loadNativeAd. It may arrive after the screen is gone or being recreated, in
     * which case the ad is destroyed instead of shown.
     */
    private void onNativeAdLoaded(NativeAd ad) {
        try {
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                ad.destroy();
            } else {
                // Kept apart from nativeAd, which holds the cached ad, so that onDestroy can tell
                // which ad to destroy.
                popupNativeAd = ad; // Store separate native ad
                adLayout = getLayoutInflater().inflate(R.layout.ad_unified, null);
                adView = adLayout.findViewById(R.id.ad);
                attachAdToLayout(adLayout, adPlaceholder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // === Attach ad ===
    private void attachAdToLayout(View adLayout, FrameLayout adPlaceholder) {
        try {
            // The cached ad wins when both are set; otherwise the freshly loaded popupNativeAd
            // fills adView.
            if (nativeAd != null) {
                NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().populateNativeAd(nativeAd, adView);
            } else {
                NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().populateNativeAd(popupNativeAd, adView);
            }
            // Existing children are removed first, so a late ad load replaces the earlier ad view
            // instead of stacking.
            adPlaceholder.removeAllViews();
            adPlaceholder.addView(adLayout);
            adPlaceholder.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // === Package check ===
    private boolean isPackageInstalled(String pkg) {
        // getPackageInfo throws when the package is absent, and any exception is reported as not
        // installed.
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(pkg, PackageManager.GET_META_DATA);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // -----------------------------
    // FULLSCREEN IMAGE HANDLING
    // -----------------------------
    private Observable<String> createEmptyObservable() {
        // Emits one empty string and completes, which makes the chain run setupAdapter once and
        // then reach onComplete.
        return Observable.just("");
    }

    // Called when expand button clicked in special mode
    private void onExpandClicked(View v) {
        try {
            showFullscreenFragmentWithUri();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * List version of the fullscreen view: it gets mediaList, the current pager position and this
     * activity as scroll listener.
     */
    private void showFullscreenFragment() {
        try {
            // Set before the transaction so that onSaveInstanceState records the fullscreen state.
            isFullscreenShown = true;
            final FragmentManager fm = getSupportFragmentManager();
            fullscreenFragment = new ImageFullscreenFragment();
            fragmentTag = fullscreenFragment.getClass().getName();
            fullscreenFragment.setData(mediaList, position, scrollListenerRef.get());
            fullscreenFragment.setSingleImage(isFrom);
            fullscreenFragment.setFileName(fileName);

            // The fragment covers the whole content area and is added to the back stack under
            // fragmentTag, so pressing back removes it.
            fm.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).add(android.R.id.content, fullscreenFragment).addToBackStack(fragmentTag).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-image version: the fragment gets only uri instead of the list and position.
     */
    private void showFullscreenFragmentWithUri() {
        try {
            isFullscreenShown = true;
            final FragmentManager fm = getSupportFragmentManager();
            fullscreenFragment = new ImageFullscreenFragment();
            fragmentTag = fullscreenFragment.getClass().getName();
            fullscreenFragment.setImageUri(uri);
            fullscreenFragment.setSingleImage(isFrom);
            fullscreenFragment.setFileName(fileName);

            fm.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).add(android.R.id.content, fullscreenFragment).addToBackStack(fragmentTag).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pager tap from InfiniteAdapter.
     */
    @Override
    public void onItemClick() {
        try {
            showFullscreenFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // -----------------------------
    // NAVIGATION HANDLING
    // -----------------------------
    @Override
    public void onBackPressed() {
        try {
            final FragmentManager fm = getSupportFragmentManager();
            // A back stack entry means the fullscreen fragment is showing, so back closes it and
            // stays on this screen.
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack(fragmentTag, 0);
                super.onBackPressed();
                isFullscreenShown = false;
            } else {
                // After any deletion, leaving goes through finishAfterDelay so that the caller
                // receives the deleted list; otherwise back behaves normally.
                if (deletedMedia.size() > 0) {
                    finishAfterDelay();
                } else {
                    super.onBackPressed();
                }
                applyExitAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putParcelableArrayList("media_object_paths", mediaList);
            outState.putBoolean("isFrom", isFrom);
            outState.putBoolean("isFullScreenFragment", isFullscreenShown);
            outState.putParcelable("media_object", media);
            // While fullscreen, the fragment's own page is stored, so a restore reopens at the
            // page the user scrolled to. If no fragment is set, no position is written.
            if (isFullscreenShown) {
                if (fullscreenFragment != null) {
                    outState.putInt("position", fullscreenFragment.getPosition());
                }
            } else {
                outState.putInt("position", position);
            }
            // Persists the deleted items so that they survive recreation.
            DeletedItemsStore.getInstance().save(deletedMedia);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the fullscreen fragment. It keeps position and the pager on the same page the
     * fragment shows.
     */
    @Override
    public void updateScrollPosition(final int position) {
        try {
            this.position = position;

            // Move the pager to the new position
            viewPager.setCurrentItem(position);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // -----------------------------
    // DELETION + RESULT HANDLING
    // -----------------------------
    private void deleteCurrentMedia() {
        try {

            // Converts the pager item to a list index, and the max keeps it at 0 or above. Pager
            // item 3 gives index 2.
            int targetIndex = Math.max(viewPager.getCurrentItem() - 1, 0);

            currentMedia = mediaList.get(targetIndex);
            // Recorded before the delete runs. onActivityResult removes it again if the user
            // declines.
            deletedMedia.add(currentMedia);
            final IntentSender sender = DeletePermissionHelper.createDeleteIntentSender(activityRef.get(), currentMedia);
            // When no sender is returned, the file is deleted directly here. Otherwise the sender
            // is launched and the rest happens in onActivityResult.
            if (sender == null) {
                try {

                    final int idx = mediaList.indexOf(currentMedia);
                    final String fullPath = mediaList.get(idx).getPath();
                    // The list is shortened before FileDeleter runs, so the adapter update below
                    // already excludes the item.
                    mediaList.remove(idx);
                    new FileDeleter(activityRef.get(), fullPath);
                    currentMedia = null;
                    // Calculate next page safely
                    if (targetIndex >= mediaList.size()) {
                        // Deleting the last item wraps to the first. With 3 items, deleting index
                        // 2 leaves 2, so targetIndex becomes 0.
                        targetIndex = 0;
                    }
                    // Update adapter
                    adapter.updateItems(mediaList);
                    // Reset paging first
                    viewPager.setCurrentItem(targetIndex + 1);
                    // Update indicator last
                    indicator.setCount(viewPager.getIndicatorCount());

                    // After the wrap above, this second check can only be true when the list is
                    // now empty. Deleting the only item gives size 0 and targetIndex 0, so isEmpty
                    // is true.
                    boolean isEmpty = false;
                    if (targetIndex >= mediaList.size()) {
                        targetIndex = 0;
                        isEmpty = true;
                    }

                    // Show dialog & run timer separately
                    messageDialog = new MessageDialog(activityRef.get());
                    messageDialog.setTitle(getString(R.string.success_delete_text));
                    messageDialog.setMessage(getString(R.string.success_delete_text_conform));
                    messageDialog.show();

                    // After one second, DeleteCountdownTimer refreshes the views again, closes the
                    // dialog and, when the list is empty, finishes the screen.
                    new DeleteCountdownTimer(this, 1000, 1000, isEmpty, targetIndex).start();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    startIntentSenderForResult(sender, REQUEST_CODE_DELETE_OTHER_APPS, null, 0, 0, 0, null);
                } catch (final IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }

            // This check also runs right after the system request has been launched, while
            // mediaList is not yet shortened. On the direct path the success dialog is showing,
            // and its timer finishes an emptied list once the dialog is closed.
            if (mediaList.size() == 0 && (messageDialog == null || !messageDialog.isShowing())) {
                finishAfterDelay();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void finishAfterDelay() {
        try {
            // Finishing is posted to the main looper with a 100 ms delay instead of happening
            // inline. The method is package-private so that DeleteCountdownTimer can call it.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                finishWithDeletedResult();
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showDeleteDialog() {
        // Only the positive button deletes; the negative handler does nothing.
        new ConfirmDialogBuilder(this).setTitle(getString(R.string.my_info_text)).setMessage(getString(R.string.delete_text)).setPositiveButton("Yes, Delete it !").setNegativeButton("No, Cancel !").onNegativeClick(MyShareActivity::onDialogCancel).onPositiveClick(() -> {
            deleteCurrentMedia();
        })
                .show();
    }

    private static void onDialogCancel() {
        // user cancelled
    }


    private void finishWithDeletedResult() {
        try {
            // deletedMedia is both saved to DeletedItemsStore and sent as the deleted_list extra
            // with RESULT_OK.
            Intent resultIntent = new Intent();
            DeletedItemsStore.getInstance().save(deletedMedia);
            resultIntent.putExtra("deleted_list", deletedMedia);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    protected void applyEnterAnimation() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    protected void applyExitAnimation() {
        overridePendingTransition(R.anim.slide_from_rigth, R.anim.slide_to_left);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for the delete request sent with REQUEST_CODE_DELETE_OTHER_APPS and a
        // RESULT_OK answer.
        if (requestCode == REQUEST_CODE_DELETE_OTHER_APPS && resultCode == RESULT_OK) {
            try {
                // The sender is requested again. The list is edited only when it now returns null,
                // which is taken as the go-ahead to delete directly.
                final IntentSender sender =
                        DeletePermissionHelper.createDeleteIntentSender(activityRef.get(), currentMedia);
                if (sender == null) {
                    try {

                        // Same removal steps as the direct path in deleteCurrentMedia, using the
                        // currentMedia stored before the request.
                        final int idx = mediaList.indexOf(currentMedia);
                        final String fullPath = mediaList.get(idx).getPath();
                        mediaList.remove(idx);
                        new FileDeleter(activityRef.get(), fullPath);
                        currentMedia = null;
                        // Calculate next page safely
                        int targetIndex = Math.max(0, viewPager.getCurrentItem() - 1);

                        // Unlike the direct path, no wrap happens first. Deleting pager item 3 of
                        // 3 gives targetIndex 2 against size 2, so isEmpty becomes true and the
                        // timer jumps to item 0.
                        boolean isEmpty = false;
                        if (targetIndex >= mediaList.size()) {
                            targetIndex = 0;
                            isEmpty = true;
                        }

                        messageDialog = new MessageDialog(activityRef.get());
                        messageDialog.setTitle(getString(R.string.success_delete_text));
                        messageDialog.setMessage(getString(R.string.success_delete_text_conform));
                        messageDialog.show();
                        boolean finalIsEmpty = isEmpty;
                        final int finalTargetIndex = targetIndex;
                        // Same one-second refresh as DeleteCountdownTimer, except that here the
                        // adapter, pager and indicator are updated only when the timer ends.
                        new CountDownTimer(1000, 1000) {
                            @Override
                            public void onTick(final long l) {

                            }

                            @Override
                            public void onFinish() {
                                try {
                                    adapter.updateItems(mediaList);
                                    if (finalIsEmpty) {
                                        viewPager.setCurrentItem(finalTargetIndex);
                                    }
                                    indicator.setCount(viewPager.getIndicatorCount());
                                    messageDialog.dismiss();
                                    if (mediaList.size() == 0) {
                                        finishAfterDelay();
                                    }
                                    Toast.makeText(getApplicationContext(), getString(R.string.delete_successfully), Toast.LENGTH_SHORT).show();
                                } catch (final Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        // The item recorded as deleted is dropped from the deleted list because the user
        // declined.
        if (resultCode == RESULT_CANCELED) {
            deletedMedia.remove(currentMedia);
        }
    }


    private void loadMediaAsync() {
        try {
            // The adapter is built through setupAdapter, which shows the pager's views, so it runs
            // on the main thread. Attaching it to the pager happens in onComplete. Errors are
            // ignored, so a failure leaves the pager empty.
            disposables.add(createEmptyObservable().map(activityRef.get()::setupAdapter).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<String>() {
                @Override
                protected void onStart() {
                    super.onStart();
                }

                @Override
                public void onNext(@NonNull final String s) {

                }

                @Override
                public void onError(@NonNull final Throwable error) {

                }

                @Override
                public void onComplete() {
                    try {
                        // The adapter is attached first, then the pager moves to the start page,
                        // then the indicator gets its count and a selection one below position.
                        viewPager.setAdapter(adapter);
                        viewPager.setCurrentItem(position);
                        indicator.setCount(viewPager.getIndicatorCount());
                        adapter.setItemClickListener(activityRef.get());
                        indicator.setSelection(position - 1);
                        viewPager.setIndicatorPageChangeListener(new LoopingViewPager.IndicatorPageChangeListener() {
                            @Override
                            public void onIndicatorPageChange(final int newIndicatorPosition) {
                                try {
                                    indicator.setSelection(newIndicatorPosition);
                                    // The indicator index is one below the pager item, so the +1
                                    // keeps position in pager terms for sharing and saving.
                                    position = newIndicatorPosition + 1;
                                } catch (final Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onIndicatorProgress(final int selectingPosition, final float progress) {
                                // Passes the swipe progress through to the indicator.
                                indicator.updateProgress(selectingPosition, progress);
                            }
                        });
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }

                    // After updating adapter, if fullscreen mode active, re-attach fragment with new data
                    if (isFullscreenShown) {
                        // After a restore in pager mode, the old fullscreen entry is popped and
                        // the fragment is rebuilt with the newly loaded list.
                        try {
                            final FragmentManager fm = getSupportFragmentManager();
                            if (fm.getBackStackEntryCount() > 0) {
                                fm.popBackStack(fragmentTag, 0);
                            }
                            showFullscreenFragment();
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }));
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {

    }

    /**
     * Called through map on the main thread, as it changes view visibility. The returned empty
     * string only feeds the observable chain.
     */
    private String setupAdapter(final String s) {
        try {
            // Pager mode shows the delete button, pager and indicator and hides the single-image
            // view.
            if (deleteButton.getVisibility() == View.GONE) {
                deleteButton.setVisibility(View.VISIBLE);
            }
            viewPager.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
            shareImageView.setVisibility(View.GONE);


            // The adapter is created from the current mediaList with this activity as context. It
            // is attached to the pager later, in onComplete.
            adapter = new InfiniteAdapter(activityRef.get(), mediaList, true, false, fileName);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
