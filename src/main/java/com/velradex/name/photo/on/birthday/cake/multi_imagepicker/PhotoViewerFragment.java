package com.velradex.name.photo.on.birthday.cake.multi_imagepicker;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-size pager over a list of photo paths. On first show it grows out of the tapped thumbnail's
 * place on screen; runExitAnimation shrinks it back there.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATHS = "PATHS";
    private static final String ARG_CURRENT_ITEM = "ARG_CURRENT_ITEM";
    private static final String ARG_THUMBNAIL_LEFT = "THUMBNAIL_LEFT";
    private static final String ARG_THUMBNAIL_TOP = "THUMBNAIL_TOP";
    private static final String ARG_THUMBNAIL_WIDTH = "THUMBNAIL_WIDTH";
    private static final String ARG_THUMBNAIL_HEIGHT = "THUMBNAIL_HEIGHT";
    /**
     * The same 200 ms is used to grow in and to shrink back.
     */
    private static final long ANIMATION_DURATION = 200;

    private ArrayList<String> paths;
    private int currentItem;
    private int thumbnailLeft;
    private int thumbnailTop;
    private int thumbnailWidth;
    private int thumbnailHeight;
    private ViewPager viewPager;

    /**
     * paths are the pages, position the first page shown; screenLocation, width and height are the
     * tapped thumbnail's place on screen and size, where the animations start and end.
     */
    public static PhotoViewerFragment newInstance(List<String> paths, int position, int[] screenLocation,
                                                  int width, int height) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        // A copy is made because the Bundle needs an ArrayList. Later changes to the caller's list
        // do not alter the pages.
        args.putStringArrayList(ARG_PATHS, new ArrayList<>(paths));
        args.putInt(ARG_CURRENT_ITEM, position);
        args.putInt(ARG_THUMBNAIL_LEFT, screenLocation[0]);
        args.putInt(ARG_THUMBNAIL_TOP, screenLocation[1]);
        args.putInt(ARG_THUMBNAIL_WIDTH, width);
        args.putInt(ARG_THUMBNAIL_HEIGHT, height);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Requires the fragment to have been made by newInstance. Otherwise getArguments() returns
        // null here.
        paths = args.getStringArrayList(ARG_PATHS);
        currentItem = args.getInt(ARG_CURRENT_ITEM);
        thumbnailLeft = args.getInt(ARG_THUMBNAIL_LEFT);
        thumbnailTop = args.getInt(ARG_THUMBNAIL_TOP);
        thumbnailWidth = args.getInt(ARG_THUMBNAIL_WIDTH);
        thumbnailHeight = args.getInt(ARG_THUMBNAIL_HEIGHT);
    }

    /**
     * The view is a ViewPager on a black background, built in code. The enter animation runs only
     * on the first creation, not after a state restore.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewPager = new ViewPager(inflater.getContext());
        // ViewPager saves and restores its state under its view id, so it needs one when built in
        // code.
        viewPager.setId(View.generateViewId());
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setAdapter(new PhotoPagerAdapter());
        // Set after the adapter, so the page exists to be selected.
        viewPager.setCurrentItem(currentItem);
        if (savedInstanceState == null) {
            // The pre-draw callback comes after layout but before the first frame. The pager's
            // size is known for the scale, and it never shows full size before shrinking to the
            // thumbnail.
            viewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed at once so the enter animation runs only once, not on every draw.
                    viewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                    runEnterAnimation();
                    return true;
                }
            });
        }
        return viewPager;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Starts the pager at the thumbnail's place and size and grows it to fill its container.
     */
    private void runEnterAnimation() {
        int[] location = new int[2];
        viewPager.getLocationOnScreen(location);
        // With the pivot at the top-left corner, scaling keeps the corner fixed. The translation
        // alone then lines it up with the thumbnail's corner.
        viewPager.setPivotX(0);
        viewPager.setPivotY(0);
        // For example, a 360 px thumbnail in a 1080 px wide pager starts at scale 0.333.
        viewPager.setScaleX((float) thumbnailWidth / viewPager.getWidth());
        viewPager.setScaleY((float) thumbnailHeight / viewPager.getHeight());
        // The offset is the on-screen distance from the pager to the thumbnail. A thumbnail at x =
        // 200 with the pager at x = 0 starts 200 px right.
        viewPager.setTranslationX(thumbnailLeft - location[0]);
        viewPager.setTranslationY(thumbnailTop - location[1]);
        viewPager.animate()
                .setDuration(ANIMATION_DURATION)
                .scaleX(1)
                .scaleY(1)
                .translationX(0)
                .translationY(0);
    }

    /**
     * Shrinks the pager back to the thumbnail's place and size, then runs endAction (the caller
     * pops the fragment there). Without a view, endAction runs at once.
     */
    public void runExitAnimation(final Runnable endAction) {
        // A zero width or height would make the scale Infinity, so endAction runs without
        // animating.
        if (viewPager == null || viewPager.getWidth() == 0 || viewPager.getHeight() == 0) {
            endAction.run();
            return;
        }
        int[] location = new int[2];
        viewPager.getLocationOnScreen(location);
        viewPager.setPivotX(0);
        viewPager.setPivotY(0);
        viewPager.animate()
                .setDuration(ANIMATION_DURATION)
                .scaleX((float) thumbnailWidth / viewPager.getWidth())
                .scaleY((float) thumbnailHeight / viewPager.getHeight())
                .translationX(thumbnailLeft - location[0])
                .translationY(thumbnailTop - location[1])
                .withEndAction(endAction);
    }

    /**
     * One page per path: an ImageView fitting the whole photo, loaded with Glide.
     */
    private class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(container.getContext())
                    .load(new File(paths.get(position)))
                    .fitCenter()
                    .into(image);
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // ViewPager drops pages outside its offscreen limit. Removing the view here keeps only
            // those pages attached.
            container.removeView((View) object);
        }
    }
}
