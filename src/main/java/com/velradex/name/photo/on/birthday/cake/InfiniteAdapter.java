package com.velradex.name.photo.on.birthday.cake;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.velradex.name.photo.on.birthday.cake.media.Media;

import java.util.ArrayList;

/**
 * Pager adapter over saved pictures or GIFs for LoopingViewPager. When infinite it adds a copy of
 * the last item before the first and a copy of the first after the last, so page p shows list item
 * p - 1 and the pager can jump from a copy to the real page. Each page is a frame holding a
 * TouchImageView (id preview_touch_image) and is tagged with its page number minus one.
 */
public class InfiniteAdapter extends PagerAdapter {

    /**
     * Told when a page is tapped (only when the pages do not zoom).
     */
    public interface ItemClickListener {
        void onItemClick();
    }

    private final Context context;
    private final boolean isInfinite;
    private final boolean zoomable;
    private final String fileName;
    /**
     * The caller's list is kept as given; changes to it show only after updateItems.
     */
    private ArrayList<Media> items;
    private ItemClickListener itemClickListener;

    /**
     * @param items      the pages, each shown from its getPath() (content uri or file path)
     * @param isInfinite adds the two copy pages that let the pager loop
     * @param zoomable   true: pages zoom with a pinch; false: a tap calls the item click listener
     * @param fileName   name of the opened item; not ending in .png or .jpg means the list holds
     *                   GIFs, which are then played
     */
    public InfiniteAdapter(Context context, ArrayList<Media> items, boolean isInfinite, boolean zoomable, String fileName) {
        this.context = context;
        this.items = items;
        this.isInfinite = isInfinite;
        this.zoomable = zoomable;
        this.fileName = fileName;
    }

    /**
     * Replaces the list and rebuilds every page.
     */
    public void updateItems(ArrayList<Media> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Sets who is told about taps on a page.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Number of real items, without the copy pages.
     */
    public int getListCount() {
        return items.size();
    }

    /**
     * List index shown on a page: page 0 shows the last item, page size + 1 the first.
     */
    public int getListPosition(int page) {
        // Without copy pages, or with no items, page number and list index are the same.
        if (!isInfinite || items.isEmpty()) {
            return page;
        }
        if (page == 0) {
            return items.size() - 1;
        }
        // Example with 3 items: pages 0..4 show items 2, 0, 1, 2, 0.
        if (page == items.size() + 1) {
            return 0;
        }
        return page - 1;
    }

    @Override
    public int getCount() {
        // An empty list gets no copy pages, so it shows no page at all.
        return isInfinite && !items.isEmpty() ? items.size() + 2 : items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(context);
        TouchImageView imageView = new TouchImageView(context);
        imageView.setId(R.id.preview_touch_image);
        page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // ImageFullscreenFragment finds the page shown at pager position p by the tag p - 1
        page.setTag(isInfinite ? position - 1 : position);
        imageView.setZoomEnabled(zoomable);
        if (!zoomable) {
            imageView.setOnClickListener(this::onPageClicked);
        }
        try {
            String path = items.get(getListPosition(position)).getPath();
            // Whether to play GIFs is decided from fileName once for every page, not per item.
            boolean isGif = fileName != null && !fileName.endsWith(".png") && !fileName.endsWith(".jpg");
            if (isGif) {
                Glide.with(context).asGif().load(path).into(imageView);
            } else {
                Glide.with(context).load(path).into(imageView);
            }
        } catch (Exception e) {
            // A load failure leaves an empty page in place, so the page count still matches
            // getCount.
            e.printStackTrace();
        }
        container.addView(page);
        return page;
    }

    private void onPageClicked(View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick();
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Every page is rebuilt after updateItems, since items may have moved.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
