/*
 * Shows media full screen in a dialog without a title, either as a looping pager over a list of
 * Media or as one image loaded from a URI. Callers set the list, start index and scroll listener
 * through setData, or a URI, file name and single-image flag through the setters. They must do so
 * before the view is created, because onCreateView reads these fields once. Paging keeps position
 * current and resets the zoom on the selected page. When the fragment detaches, the last position
 * is reported to the UpdateScrollPosition listener.
 */
package com.velradex.name.photo.on.birthday.cake.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.velradex.name.photo.on.birthday.cake.InfiniteAdapter;
import com.velradex.name.photo.on.birthday.cake.LoopingViewPager;
import com.velradex.name.photo.on.birthday.cake.R;
import com.velradex.name.photo.on.birthday.cake.TouchImageView;
import com.velradex.name.photo.on.birthday.cake.media.Media;

import java.io.IOException;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ImageFullscreenFragment extends DialogFragment {

    private String fileName;
    private Uri imageUri;
    private boolean isSingleImage;
    private LoopingViewPager viewPager;
    private ArrayList<Media> mediaList;
    private int position;
    /**
     * Set to null after its first report, so each setData produces at most one callback.
     */
    private UpdateScrollPosition scrollPositionListener;
    /**
     * Set only when the attaching context is an Activity and cleared in onDetach. It is the
     * context for the pager adapter and the content resolver.
     */
    private Activity activity;

    public interface UpdateScrollPosition {
        void updateScrollPosition(int pos);
    }


    /**
     * Goes back through the host activity when attached; otherwise it dismisses this dialog.
     */
    private void onCloseClicked(View view) {
        try {
            if (activity != null) {
                activity.onBackPressed();
            } else {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("POSITION", position);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The only reason you might override this method when using onCreateView() is
        // to modify any dialog characteristics. For example, the dialog includes a
        // title by default, but your custom layout might not need it. So here you can
        // remove the dialog title, but you must call the superclass to get the Dialog.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Keeps the given list reference and start index. The index goes straight to setCurrentItem,
     * so it is a pager index.
     */
    public void setData (ArrayList<Media> models, int position, UpdateScrollPosition scrollPositionListener) {
        try {
            mediaList = models;
            this.position = position;
            this.scrollPositionListener = scrollPositionListener;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            activity = (Activity) context;
        }
    }

    public void setImageUri(Uri uri) {
        imageUri = uri;
    }

    public void setSingleImage(boolean singleImage) {
        isSingleImage = singleImage;
    }

    public void setFileName(String name) {
        fileName = name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_expand_image, container, false);
        try {
            TouchImageView shareImageView = view.findViewById(R.id.share_image_view);
            GifImageView gifImageView = view.findViewById(R.id.gif_image_view);
            viewPager = view.findViewById(R.id.images_viewpager);
            FrameLayout viewPagerLayout = view.findViewById(R.id.view_pager_lay);
            ProgressBar progressBar = view.findViewById(R.id.progressBar);
            if (!isSingleImage) {
                viewPagerLayout.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                shareImageView.setVisibility(View.GONE);
                InfiniteAdapter adapter = new InfiniteAdapter(activity, mediaList, true, true, fileName);
                viewPager.setAdapter(adapter);
                // The start page is set before the listener is added, so it does not trigger the
                // zoom reset below.
                viewPager.setCurrentItem(position);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        try {
                            ImageFullscreenFragment.this.position = position;

                            // Maps a pager index to a page tag by subtracting one and capping at
                            // the list size. With 5 items, page 3 looks up tag 2 and page 7 looks
                            // up tag 5.
                            int pos = position - 1;
                            if (position > mediaList.size()) {
                                pos = mediaList.size();
                            }

                            View subView = viewPager.findViewWithTag(pos);
                            if (subView != null) {
                                TouchImageView touchImageView = subView.findViewById(R.id.preview_touch_image);
                                // Leaves a newly selected page unzoomed; nothing is reset when no
                                // view carries that tag.
                                touchImageView.resetZoom();
                                touchImageView.invalidate();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            } else {
                try {
                    // The choice is made by a case-sensitive extension check: ".png" and ".jpg" go
                    // to the zoomable view, and anything else is decoded as a GIF. A null fileName
                    // throws here and is only printed.
                    if (fileName.endsWith(".png") || fileName.endsWith(".jpg")) {
                        shareImageView.setVisibility(View.VISIBLE);
                        gifImageView.setVisibility(View.GONE);
                        shareImageView.setImageURI(imageUri);
                    } else {
                        shareImageView.setVisibility(View.GONE);
                        gifImageView.setVisibility(View.VISIBLE);
                        GifDrawable gifFromUri = null;
                        try {
                            try {
                                // An IOException leaves gifFromUri null, so the GIF view stays
                                // empty; seekToFrame(0) starts playback from the first frame.
                                gifFromUri = new GifDrawable(activity.getContentResolver(), imageUri);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (gifFromUri != null) {
                                gifFromUri.seekToFrame(0);
                                gifImageView.setImageDrawable(gifFromUri);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The spinner is hidden only on the single-image path; in pager mode it keeps
                    // its layout state.
                    progressBar.setVisibility(View.GONE);
                    viewPagerLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            view.findViewById(R.id.bt_close).setOnClickListener(this::onCloseClicked);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        try {
            if (scrollPositionListener != null) {
                scrollPositionListener.updateScrollPosition(position);
                scrollPositionListener = null;
            }
            activity = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
