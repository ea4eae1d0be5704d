/*
 * Shows a home screen of image tiles and routes each tap to a feature screen, a store page or a
 * share chooser. A tap records its target in currentPage and the static pageIndex, then plays one
 * shared bounce animation. The animation's end listener switches on currentPage. Feature targets
 * first pass through MyMarshmallow.requestPermission and usually an interstitial from the
 * application's ads manager. The creations target first runs a gallery query on an io thread, and
 * its result decides whether an interstitial comes before CreationDisplay. A banner ad is built
 * after layout when ads are enabled and the network is up, and onDestroyView drops pending queries
 * and destroys the banner.
 */
package com.velradex.name.photo.on.birthday.cake.Fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.reactivex.Observable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.velradex.name.photo.on.birthday.cake.R;
import com.velradex.name.photo.on.birthday.cake.Marshmallow.MyMarshmallow;
import com.velradex.name.photo.on.birthday.cake.activity.NameCakeSelection;
import com.velradex.name.photo.on.birthday.cake.application.NamePhotoBirthdayCakeApplication;
import com.velradex.name.photo.on.birthday.cake.creations.CreationDisplay;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.schedulers.Schedulers;

import network.NetworkUtils;

import io.reactivex.observers.DisposableObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class HomeFragment extends Fragment {

    /**
     * Only the bounce listener reads this; HOME_PAGE has no case in its switch, so an animation
     * ending with this value does nothing.
     */
    private PageType currentPage = PageType.HOME_PAGE;
    private FrameLayout adContainer;
    private AdView adView;
    private Animation bounceAnimation;
    private ImageView nameOnCakeImage;
    /**
     * Holds the gallery-check subscription so onDestroyView can drop it; clear() disposes current
     * entries but leaves the container usable for later adds.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Static, so the value is shared by every instance and outlives the fragment; tiles set it to
     * 1 for cake through 5 for creations, and the rate tile leaves it as it was.
     */
    public static int pageIndex = 0;

    private enum PageType {
        CAKE_PAGE, PHOTO_PAGE, GREETINGS_PAGE, GIF_PAGE, CREATION_PAGE, RATE_PAGE, HOME_PAGE, MOREPAGE, SHAREPAGE
    }

    @Override public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.homefragment_layout, container, false);

        // One Animation object serves every tile, and its single listener acts on currentPage only
        // when the animation ends, so the page set by the latest tap is the one acted on.
        bounceAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bounce_animation);

        nameOnCakeImage = view.findViewById(R.id.name_on_cake);
        // Each tile only records its target and starts the bounce; navigation waits for the
        // animation end so the bounce is visible first.
        nameOnCakeImage.setOnClickListener(v -> {
            pageIndex = 1;
            currentPage = PageType.CAKE_PAGE;
            nameOnCakeImage.startAnimation(bounceAnimation);
        });

        final ImageView photoInCakeImage = view.findViewById(R.id.photo_in_cake);
        photoInCakeImage.setOnClickListener(v -> {
            pageIndex = 2;
            currentPage = PageType.PHOTO_PAGE;
            photoInCakeImage.startAnimation(bounceAnimation);
        });

        final ImageView greetingsImage = view.findViewById(R.id.greetings);
        greetingsImage.setOnClickListener(v -> {
            pageIndex = 3;
            currentPage = PageType.GREETINGS_PAGE;
            greetingsImage.startAnimation(bounceAnimation);
        });

        final ImageView gifImage = view.findViewById(R.id.gif);
        gifImage.setImageResource(R.drawable.gif_anim);
        // The cast holds only while gif_anim is an animation-list drawable; any other drawable
        // type throws ClassCastException here and the view is never returned.
        AnimationDrawable animationGif = (AnimationDrawable) gifImage.getDrawable();
        animationGif.start();
        gifImage.setOnClickListener(v -> {
            pageIndex = 4;
            currentPage = PageType.GIF_PAGE;
            gifImage.startAnimation(bounceAnimation);
        });

        final ImageView creationsImage = view.findViewById(R.id.creations);
        creationsImage.setOnClickListener(v -> {
            pageIndex = 5;
            currentPage = PageType.CREATION_PAGE;
            creationsImage.startAnimation(bounceAnimation);
        });

        final ImageView rateUsImage = view.findViewById(R.id.rate_us);
        rateUsImage.setOnClickListener(v -> {
            currentPage = PageType.RATE_PAGE;
            rateUsImage.startAnimation(bounceAnimation);
        });

        // Must be assigned before loadAdBanner, which reads adContainer immediately.
        adContainer = view.findViewById(R.id.ad_view_container);

        loadAdBanner();

        // Installed before the view is returned, so it is in place before any tap can start the
        // animation.
        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (currentPage) {
                    case CAKE_PAGE:
                        // Each feature target hands its next step to requestPermission as a
                        // callback instead of opening the screen here.
                        MyMarshmallow.requestPermission(getActivity(), this::scheduleCakeSelection);
                        break;
                    case PHOTO_PAGE:
                        MyMarshmallow.requestPermission(getActivity(), this::schedulePhotoSelection);
                        break;
                    case GREETINGS_PAGE:
                        MyMarshmallow.requestPermission(getActivity(), this::scheduleGreetingSelection);
                        break;
                    case GIF_PAGE:
                        MyMarshmallow.requestPermission(getActivity(), this::scheduleGifSelection);
                        break;
                    case CREATION_PAGE:
                        MyMarshmallow.requestPermission(getActivity(), this::checkBirthdayFlow);
                        break;
                    case RATE_PAGE:
                        // Opens the app_url string with ACTION_VIEW; if no app can handle it, the
                        // ActivityNotFoundException is caught and a short toast is shown instead
                        // of crashing.
                        Uri uri = Uri.parse(getString(R.string.app_url));
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                        goToMarket.setData(uri);
                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case MOREPAGE:
                        // Opens the more_apps string with ACTION_VIEW in the same way as the rate
                        // target.
                        Uri moreAppsUri = Uri.parse(getString(R.string.more_apps));
                        Intent moreApps = new Intent(Intent.ACTION_VIEW);
                        moreApps.setData(moreAppsUri);
                        startActivity(moreApps);
                        break;
                    case SHAREPAGE:
                        String subject = getResources().getString(R.string.share_title);
                        String body = getResources().getString(R.string.share_text_prefix);
                        String appUrl = getResources().getString(R.string.app_url);
                        Intent myIntent = new Intent(Intent.ACTION_SEND);
                        myIntent.setType("text/plain");
                        myIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        // The body is share_text_prefix followed directly by app_url, with no
                        // separator added here, so any spacing must live in the prefix string.
                        myIntent.putExtra(Intent.EXTRA_TEXT, body + appUrl);
                        // Wraps the send intent in a chooser titled with the app name.
                        startActivity(Intent.createChooser(myIntent, getResources().getString(R.string.app_name)));
                        break;
                }
            }

            private void scheduleCakeSelection() {
                // The ads manager gets openCakeSelection as the step to run after the
                // interstitial; the photo, greeting and gif paths below follow the same pattern.
                NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().showInterstitial(() -> openCakeSelection(), 1);
            }

            private void openCakeSelection() {
                try {
                    // Failures from starting the activity are printed and swallowed, so a failed
                    // launch leaves the user on the home screen.
                    openSelection("cake");
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            private void schedulePhotoSelection() {
                NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().showInterstitial(() -> openPhotoSelection(), 1);
            }

            private void openPhotoSelection() {
                try {
                    openSelection("photo");
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            private void scheduleGreetingSelection() {
                NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().showInterstitial(() -> openGreetingSelection(), 1);
            }

            private void openGreetingSelection() {
                try {
                    openSelection("greeting");
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            private void scheduleGifSelection() {
                NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().showInterstitial(() -> openGifSelection(), 1);
            }

            private void openGifSelection() {
                try {
                    openSelection("gif");
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            // The creations target skips the interstitial here; checkBirthdayPhotos decides about
            // it after the gallery query.
            private void checkBirthdayFlow() {
                try {
                    checkBirthdayPhotos();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        return view;
    }

    /**
     * The category travels as the name of a boolean extra set to true, so openSelection("gif")
     * adds the extra gif=true to the NameCakeSelection intent.
     */
    public void openSelection(String cat) {
        Intent next = new Intent(getContext(), NameCakeSelection.class);
        next.putExtra(cat, true);
        startActivity(next);
    }

    public void loadAdBanner() {
        try {
            // Any exception while setting up the banner is printed and the container is left as it
            // is.
            if (NamePhotoBirthdayCakeApplication.getInstance().getAdSettings().isAdEnabled()) {
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    // Posting defers the work until the container has been attached and given
                    // layout params, which the code below reads and changes.
                    adContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            // With no banner size from the ads manager, the container is hidden
                            // rather than sized.
                            if (NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().getBannerAdSize() != null) {
                                // The cast requires the container's parent to be a RelativeLayout.
                                RelativeLayout.LayoutParams adContainerParams = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
                                // Reserves the banner's exact pixel height up front, so the
                                // container has its final size before the ad arrives.
                                adContainerParams.height = NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().getBannerAdSize().getHeightInPixels(getContext());
                                adContainer.setLayoutParams(adContainerParams);
                                adContainer.setBackgroundColor(getResources().getColor(R.color.banner_ad_bg_2));

                                adView = new AdView(getContext());
                                adView.setAdUnitId(getString(R.string.banner_id));
                                AdRequest adRequest = new AdRequest.Builder().build();
                                adView.setAdSize(NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().getBannerAdSize());
                                adView.loadAd(adRequest);
                                adView.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdLoaded() {
                                        super.onAdLoaded();

                                        // Adds the banner only while the host activity is not
                                        // finishing, being recreated or already destroyed, so no
                                        // view is attached to a dying activity.
                                        if (!getActivity().isFinishing() && !getActivity().isChangingConfigurations() && !getActivity().isDestroyed()) {
                                            // Clears any earlier child so the container holds just
                                            // this AdView.
                                            adContainer.removeAllViews();
                                            // The view is hidden, attached and then made visible
                                            // with slide_bottom_in, so it appears by sliding in
                                            // from the bottom.
                                            adView.setVisibility(View.GONE);
                                            adContainer.addView(adView);

                                            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_in);
                                            anim.setStartOffset(0);
                                            adView.startAnimation(anim);

                                            adView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                            } else {
                                adContainer.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    // Without a network connection the container is hidden at once and no AdView
                    // is created.
                    adContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void openCreations() {
        try {
            startActivity(new Intent(getContext(), CreationDisplay.class));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Emits a single item whose value is not used; it only gives map something to run, so the
     * gallery query runs on the chosen scheduler.
     */
    private static Observable<String> emptySource() {
        return Observable.just("");
    }

    private void checkBirthdayPhotos() {
        try {
            // subscribeOn(io) moves the MediaStore query off the main thread, and
            // observeOn(mainThread) returns its Boolean where permission requests and activity
            // starts are allowed.
            disposables.add(emptySource().map(this::hasBirthdayPhotos)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Boolean>() {
                        @Override protected void onStart() {
                            super.onStart();
                        }

                        @Override public void onNext(@NonNull Boolean result) {
                            // With Birthday photos present, the path is permission, then
                            // interstitial, then CreationDisplay; with none, it is permission and
                            // CreationDisplay with no interstitial.
                            if (result) {
                                MyMarshmallow.requestPermission(HomeFragment.this.getActivity(), this::scheduleCreationsWhenGranted);
                            } else {
                                MyMarshmallow.requestPermission(HomeFragment.this.getActivity(), this::openCreationsDirectly);
                            }
                        }

                        private void scheduleCreationsWhenGranted() {
                            // this::openCreationsNow refers to the observer's own method, which
                            // calls the fragment's openCreations.
                            NamePhotoBirthdayCakeApplication.getInstance().getAdsManager().showInterstitial(this::openCreationsNow, 1);
                        }

                        private void openCreationsNow() {
                            try {
                                openCreations();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                        private void openCreationsDirectly() {
                            try {
                                HomeFragment.this.openCreations();
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }

                        // Errors are dropped, though hasBirthdayPhotos catches its own exceptions
                        // and returns false, so the query path normally reaches onNext.
                        @Override public void onError(@NonNull Throwable error) {
                        }

                        @Override public void onComplete() {
                        }
                    }));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The query argument is ignored; only the MediaStore query decides the result.
     */
    private Boolean hasBirthdayPhotos(String query) {
        try {
            // Matches images whose bucket (folder) display name equals Birthday exactly; the
            // descending date sort does not affect the count that is tested.
            String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=? ";
            String[] selectionArgs = new String[]{"Birthday"};
            String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";
            Cursor cursor = requireContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME}, selection, selectionArgs, sortOrder);
            // Returns true for at least one matching row and false for a null cursor, zero rows or
            // any exception, closing the cursor on each non-null path.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    @Override public void onDestroyView() {
        // The superclass call comes first, and the cleanup below runs only after it.
        super.onDestroyView();
        try {
            // A gallery check still running is dropped with the view.
            disposables.clear();
            // Detaches the banner from the container before it is destroyed.
            if (adContainer != null)
                adContainer.removeAllViews();
            if (adView != null) {
                adView.destroy();
                // Nulling the field means a second pass through this method skips destroy.
                adView = null;
            }
        } catch (Exception exception) {
            // Unlike the other catch blocks in this class, cleanup failures are rethrown unchecked
            // rather than printed.
            throw new RuntimeException(exception);
        }
    }
}
