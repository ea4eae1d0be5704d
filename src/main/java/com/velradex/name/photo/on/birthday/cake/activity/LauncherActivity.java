/*
 * Serves as the app's home screen. It sets up the toolbar and navigation drawer, shows the home
 * fragment, stores an adaptive banner size, and gathers ad consent behind a blocking overlay. It
 * also routes the user into the selection or creations screens after permission prompts, mostly by
 * passing an opener to the ads manager's showInterstitial. When a network is connected and
 * MyMarshmallow reports permission, it starts an AdsSyncThread whose completion sets a static flag
 * that isExitComplete exposes. A back press either closes the drawer or opens the exit screen for
 * result, and that result finishes this activity. HomeFragment.pageIndex decides which screen a
 * permission grant leads to.
 */
package com.velradex.name.photo.on.birthday.cake.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdSize;
import com.velradex.name.photo.on.birthday.cake.Fragments.FragmentDrawer;
import com.velradex.name.photo.on.birthday.cake.Fragments.HomeFragment;
import com.velradex.name.photo.on.birthday.cake.Marshmallow.MyMarshmallow;
import com.velradex.name.photo.on.birthday.cake.R;
import com.velradex.name.photo.on.birthday.cake.application.NamePhotoBirthdayCakeApplication;
import com.velradex.name.photo.on.birthday.cake.creations.CreationDisplay;
import com.velradex.name.photo.on.birthday.cake.exitpage_new.AdsSyncThread;
import com.velradex.name.photo.on.birthday.cake.exitpage_new.ExitActivity;
import com.velradex.name.photo.on.birthday.cake.exitpage_new.listener.ThreadCompleteListener;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Receives drawer taps through FragmentDrawerListener. The drawer's open state and views are
 * static fields on FragmentDrawer, which onBackPressed reads and changes directly.
 */
public class LauncherActivity extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {

    /**
     * Gets one subscription added per openSelectionCheck call.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Set only by drawer position 0. requestConsentAndAds loads a banner through it after consent
     * first allows ads, and skips that while it is null.
     */
    HomeFragment contentFragment = null;
    private FrameLayout blockerLayout;

    /**
     * Static, so it outlives this activity instance and is shared by all instances. Only the exit
     * listener writes it, always setting it to true, and nothing here resets it.
     */
    private static boolean exitComplete = false;
    private ThreadCompleteListener exitListener;
    private AdsSyncThread exitThread;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 40 is the request code used when the exit screen is launched
        if (requestCode == 40) {
            // The result code and data are not read, so coming back from the exit screen in any
            // way closes the launcher as well.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first. The static flag is cleared by hand so that
        // the next back press goes down the exit path.
        if (FragmentDrawer.drawerOpened) {
            FragmentDrawer.drawerLayout.closeDrawer(FragmentDrawer.drawerView);
            FragmentDrawer.drawerOpened = false;
        } else {
            // The ads manager is marked as exiting before the exit screen starts. Request code 40
            // is what onActivityResult matches on.
            NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().setExiting(true);
            startActivityForResult(new Intent(getApplicationContext(), ExitActivity.class), 40);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MyMarshmallow is set up with the app name before the permission check further down in
        // this method.
        MyMarshmallow.setup(this, getString(R.string.app_name));
        setContentView(R.layout.activity_main_page);

        // All steps share one try, so an exception in any step skips every later one. For example,
        // a null action bar would leave the drawer unset and consent never requested.
        try {
            // With permission already held the sync thread starts here; otherwise the permission
            // callbacks in onRequestPermissionsResult start it.
            if (MyMarshmallow.hasPermission(this))
                startExitIfOnline();

            blockerLayout = findViewById(R.id.blocker_layout);

            // Only computes the banner size and hands it to the ads manager; no banner is loaded
            // in this method.
            loadBannerAd();

            Toolbar mToolbar = findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            FragmentDrawer drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
            drawerFragment.setupDrawer(R.id.fragment_navigation_drawer, findViewById(R.id.drawer_layout), mToolbar);
            drawerFragment.setDrawerListener(this);
            // Position 0 places a HomeFragment in container_body, so contentFragment is set before
            // requestConsentAndAds may use it.
            selectDrawerItem(0);

            // Runs last, so the blocker layout is already found and the home fragment is already
            // committed.
            requestConsentAndAds();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The ads manager comes from the application object, yet it is destroyed along with
            // this activity.
            NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().destroy();

            // The exit sync thread is released without waiting for it: it finishes its run on
            // its own and no longer tells this activity.
            if (exitThread != null) {
                try {
                    exitThread.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                exitThread = null;
            }
            // Only the listener reference is dropped; exitComplete keeps whatever value the thread
            // already set.
            if (exitListener != null)
                exitListener = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // MyMarshmallow reads the grant results and calls back by permission kind. The audio and
        // notification callbacks do nothing.
        MyMarshmallow.onRequestPermissionsResult(this, requestCode, permissions, grantResults, new MyMarshmallow.OnRequestPermissionResultListener() {
            @SuppressLint("SuspiciousIndentation")
            @Override
            public void onGroupPermissionGranted(MyMarshmallow.PermissionType permissionType) {
                // A group grant only tries to start the sync thread and opens no screen.
                startExitIfOnline();
            }

            @Override
            public void onReadPermissionGranted() {
                try {
                    startExitIfOnline();
                    // continue with the page the user picked before the permission prompt
                    switch (HomeFragment.pageIndex) {
                        case 1:
                            // Each page index maps to one selection key. For example, pageIndex 2
                            // passes openPhotoSelection to showInterstitial with argument 1, and
                            // that opener calls openSelection("photo"). Index 5 skips the
                            // interstitial and checks the Birthday bucket first, and any other
                            // index opens nothing.
                            NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().showInterstitial(this::openCakeSelection, 1);
                            break;
                        case 2:
                            NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().showInterstitial(this::openPhotoSelection, 1);
                            break;
                        case 3:
                            NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().showInterstitial(this::openGreetingSelection, 1);
                            break;
                        case 4:
                            NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().showInterstitial(this::openGifSelection, 1);
                            break;
                        case 5:
                            try {
                                openSelectionCheck();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStoragePermissionGranted() {
                try {
                    startExitIfOnline();
                    // Uses the same index mapping as onReadPermissionGranted, but passes the
                    // AfterAd openers, which call openSelection with the same keys.
                    switch (HomeFragment.pageIndex) {
                        case 1:
                            NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().showInterstitial(this::openCakeSelectionAfterAd, 1);
                            break;
                        case 2:
                            NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().showInterstitial(this::openPhotoSelectionAfterAd, 1);
                            break;
                        case 3:
                            NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().showInterstitial(this::openGreetingSelectionAfterAd, 1);
                            break;
                        case 4:
                            NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().showInterstitial(this::openGifSelectionAfterAd, 1);
                            break;
                        case 5:
                            try {
                                openSelectionCheck();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAudioPermissionGranted() {

            }

            @Override
            public void onNotificationPermissionGranted() {

            }

            // The plain openers and the AfterAd openers behave the same way. Each one wraps
            // openSelection in its own catch, so a failure only prints a stack trace.
            private void openCakeSelection() {
                try {
                    openSelection("cake");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void openPhotoSelection() {
                try {
                    openSelection("photo");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void openGreetingSelection() {
                try {
                    openSelection("greeting");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void openGifSelection() {
                try {
                    openSelection("gif");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void openCakeSelectionAfterAd() {
                try {
                    openSelection("cake");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void openPhotoSelectionAfterAd() {
                try {
                    openSelection("photo");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void openGreetingSelectionAfterAd() {
                try {
                    openSelection("greeting");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void openGifSelectionAfterAd() {
                try {
                    openSelection("gif");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onDrawerItemSelected(View view, int position) {
        selectDrawerItem(position);
    }

    private void startExitIfOnline() {
        try {
            // Connectivity is checked once, at call time. When offline, no thread starts and
            // exitComplete stays as it was. Every online call starts a new thread.
            if (isNetworkConnected(getApplicationContext()))
                startExitThread();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openSelection(String entryPoint) {

        try {
            Intent intent = new Intent(getApplicationContext(), NameCakeSelection.class);
            // The entry point becomes the key of a boolean extra set to true. For example,
            // openSelection("gif") puts extra "gif" = true on the NameCakeSelection intent.
            intent.putExtra(entryPoint, true);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void selectDrawerItem(int position) {
        try {
            String title = getString(R.string.app_name);
            // Only position 0 changes the shown fragment. Position 1 opens app_url in a viewer, 2
            // opens a share chooser, 3 opens more_apps, and any other position does nothing.
            switch (position) {

                case 0:
                    contentFragment = new HomeFragment();
                    break;

                case 1:
                    Uri uriToOpen1 = Uri.parse(getString(R.string.app_url));
                    Intent intentToOpen1 = new Intent(Intent.ACTION_VIEW);
                    intentToOpen1.setData(uriToOpen1);
                    startActivity(intentToOpen1);

                    break;
                case 2:
                    String emailTitle = getResources().getString(R.string.share_title);
                    String emailBody = getResources().getString(R.string.share_text_prefix);
                    String web = getResources().getString(R.string.app_url);


                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");


                    intent.putExtra(Intent.EXTRA_SUBJECT, emailTitle);
                    // The share text is the prefix directly followed by the URL, with no separator
                    // added between them.
                    intent.putExtra(Intent.EXTRA_TEXT, emailBody + "" + web);
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.app_name)));

                    break;
                case 3:
                    Uri uriToOpen = Uri.parse(getString(R.string.more_apps));
                    Intent intentToOpen = new Intent(Intent.ACTION_VIEW);
                    intentToOpen.setData(uriToOpen);
                    startActivity(intentToOpen);
                    break;
            }
            // contentFragment keeps the last HomeFragment after positions 1 to 3 are chosen. The
            // position check stops those taps from committing that fragment again.
            if (contentFragment != null && position == 0) {

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.container_body, contentFragment);
                transaction.commit();

                getSupportActionBar().setTitle(title);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadBannerAd() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // The adaptive size takes its width in dp, so pixels are divided by density. For example,
        // 1080 px at density 2.75 gives 392.7, which is truncated to 392.
        int adWidth = (int) (widthPixels / density);

        // The size is tied to the current orientation and is only stored in the ads manager, which
        // does the loading.
        AdSize adaptiveAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
        NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().setBannerAdSize(adaptiveAdSize);

    }

    private static io.reactivex.Observable<String> emptyStringObservable() {
        // hasBirthdayPhotos ignores this value. It only gives map a single item to run on the io
        // scheduler.
        return io.reactivex.Observable.just("");
    }

    private void openSelectionCheck() {
        try {
            // Starts from a single empty string so the bucket query runs off the main thread; the
            // result is delivered on the scheduler chosen by observeOn(), and the subscription is held in
            // disposables.
            disposables.add(emptyStringObservable().map(s -> hasBirthdayPhotos(s)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new io.reactivex.observers.DisposableObserver<Boolean>() {
                @Override
                public void onNext(Boolean hasPhotos) {
                    // Both branches go through a MyMarshmallow permission request. A non-empty
                    // Birthday bucket shows an interstitial before opening creations, while an
                    // empty one opens creations without an ad.
                    if (hasPhotos)
                        MyMarshmallow.requestPermission(LauncherActivity.this, this::showAdThenOpenCreations);
                    else
                        MyMarshmallow.requestPermission(LauncherActivity.this, this::openCreationsDirectly);
                }

                // An error reaching the observer is ignored, so in that case neither creations nor
                // a permission request follows.
                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {

                }

                private void showAdThenOpenCreations() {
                    NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().showInterstitial(this::openCreationsAfterAd, 1);
                }

                private void openCreationsAfterAd() {
                    try {
                        openCreations();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void openCreationsDirectly() {
                    try {
                        openCreations();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onStart() {
                    super.onStart();
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Checks whether the "Birthday" image bucket holds any saved pictures
    private Boolean hasBirthdayPhotos(String s) {
        try {

            String bucketName = "Birthday";
            String[] projection = new String[]{
                    BaseColumns._ID,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
            };
            // Matches images whose bucket display name is exactly Birthday, passed as a bound
            // selection argument rather than built into the string.
            String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=? ";
            String[] selectionArgs = new String[]{
                    bucketName
            };
            // The order does not change the result, since only the row count is read.
            String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
            Cursor cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder
            );

            // A null cursor from the resolver counts as no photos.
            if (cursor == null) {
                return false;
            }

            try {
                // Any row count above zero means true. For example, one image in the bucket is
                // enough to route through the interstitial.
                if (cursor.getCount() > 0) {
                    cursor.close();
                    return true;
                }

                cursor.close();
            } catch (Exception e) {
                // An exception while counting falls through to the final return, so the answer
                // becomes false.
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void openCreations() {
        try {
            Intent intent = new Intent(getApplicationContext(), CreationDisplay.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isExitComplete() {
        // Stays false until some AdsSyncThread started by this class reports exit-thread
        // completion.
        return exitComplete;
    }

    private boolean isNetworkConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, and that case counts
        // as offline, the same as a network that is not yet connected.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }


    }

    private void startExitThread() {
        try {
            exitListener = new ThreadCompleteListener() {
                @Override
                public void notifyOfMainThreadComplete() {

                }

                @Override
                public void notifyOfExitThreadComplete() {
                    // The only write to exitComplete in this class.
                    exitComplete = true;
                }
            };

            // Each call makes a new thread and listener and overwrites the previous references, so
            // only the most recent thread is released in onDestroy.
            exitThread = new AdsSyncThread(getApplicationContext(), exitListener);
            exitThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestConsentAndAds() {
        try {
            // When ads may already be requested, the blocker is just hidden. Otherwise it stays
            // visible, with a white-tinted spinner, until the consent callback runs.
            if (!NamePhotoBirthdayCakeApplication.getInstance().getConsentManager().canRequestAds()) {
                blockerLayout.setVisibility(View.VISIBLE);
                ProgressBar progressBar = findViewById(R.id.block_progress_bar);
                Drawable wrappedDrawable = progressBar.getIndeterminateDrawable();
                DrawableCompat.setTint(wrappedDrawable, getResources().getColor(R.color.White));
                // The callback hides the blocker whatever consentError holds, and never reads the
                // error itself.
                NamePhotoBirthdayCakeApplication.getInstance().getConsentManager().gatherConsent(LauncherActivity.this, consentError -> {

                    blockerLayout.setVisibility(View.GONE);

                    if (NamePhotoBirthdayCakeApplication.getInstance().getConsentManager().canRequestAds()) {
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(LauncherActivity.this.getApplicationContext());
                        // can_request_ads persists across launches, so once it is true, later
                        // consent callbacks skip initializeAds and the banner load even when ads
                        // are allowed.
                        boolean canRequest = pref.getBoolean("can_request_ads", false);
                        // first time consent allows ads: initialize them and load the home banner
                        if (!canRequest) {
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putBoolean("can_request_ads", true);
                            editor.apply();

                            NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().initializeAds();

                            if (contentFragment != null)
                                contentFragment.loadAdBanner();

                        }
                    }
                });
            } else {
                // No ad initialization happens on this path. The only initializeAds call here is
                // in the consent callback above.
                blockerLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
