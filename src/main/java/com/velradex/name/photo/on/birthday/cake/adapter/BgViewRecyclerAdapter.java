/*
 * Binds a horizontal picker of thumbnails loaded with Glide. The data is either an Integer array
 * of resource ids or a list of BgItem backgrounds, each a bundled resource or a file path. The
 * list category picks the item layout and the data source; for BG lists a second category picks
 * item size and accessibility names. Each bound card gets an ItemClickListener, which bounces the
 * card and, through ItemAnimationListener, calls the Context back as OnBgItemClicked,
 * OnStickerClicked or OnShapeClicked. The static selectedPosition marks which item shows its
 * selected icon.
 */
package com.velradex.name.photo.on.birthday.cake.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velradex.name.photo.on.birthday.cake.R;

import app.birthday.content.CardResources;
import app.birthday.content.StorageUtils;

import model.BgItem;

import java.util.ArrayList;

/**
 * Customized RecyclerViewAdapter.
 * Supporting 'background', 'shape', 'sticker' types.
 */
public class BgViewRecyclerAdapter extends RecyclerView.Adapter<BgViewRecyclerAdapter.BgViewHolder> {
    /**
     * Chosen in init from the list category; it stays 0 for any category that init does not
     * handle.
     */
    private int itemLayoutRes;
    /**
     * Resource ids used by every category except BG; null when the BgItem constructor was used.
     */
    private Integer[] shapeResIds;
    /**
     * Data for BG lists; null when the array constructor was used, so counting and binding must
     * follow listType.
     */
    private ArrayList<BgItem> items;

    private LayoutInflater inflater;
    /**
     * Screen width in pixels, the base for item sizes; GIF and BG items use fractions of it.
     */
    private int itemWidth;
    /**
     * Sub-type of a BG list such as CAKE, PHOTO_IN_CAKE, GREETINGS or GIF, which picks the size
     * and the name array. The array constructor leaves it null, so those lists get no resizing.
     */
    private StorageUtils.Category contentType;
    Context context;
    /**
     * One Animation shared by all items of this adapter; ItemClickListener plays it and replaces
     * its listener on each click.
     */
    Animation bounceAnimation;
    /**
     * Static, so every adapter instance reads the same highlighted position; callers set it and
     * then redraw the list.
     */
    public static int selectedPosition;
    StorageUtils.Category listType;

    /**
     * Used for shape, frame and sticker lists; the title array is not stored.
     */
    public BgViewRecyclerAdapter(Context context, Integer[] data, StorageUtils.Category category, String[] title) {
        this.shapeResIds = data;
        init(context, category);
    }

    /**
     * Used for BG lists; id is not stored.
     */
    public BgViewRecyclerAdapter(Context context, ArrayList<BgItem> data, StorageUtils.Category category, StorageUtils.Category contentCategory, int id) {
        this.items = data;
        listType = category;
        contentType = contentCategory;
        init(context, listType);
    }

    private void init(Context context, StorageUtils.Category category) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.listType = category;
        this.bounceAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce_animation);

        // FRAME_SHAPES reuses the shape layout; other categories keep itemLayoutRes at 0.
        switch (listType) {
            case BG:
                itemLayoutRes = R.layout.bg_layout_bgrecycleradapter;
                break;
            case STICKERS:
                itemLayoutRes = R.layout.sticker_layout_bgrecycleradapter;
                break;
            case SHAPES:
                itemLayoutRes = R.layout.shape_layout_bgrecycleradapter;
                break;
            case FRAME_SHAPES:
                itemLayoutRes = R.layout.shape_layout_bgrecycleradapter;
                break;
            case CREATIONS:
                itemLayoutRes = R.layout.creations_layout_bgrecycleradapter;
                break;
            default:
                break;
        }

        itemWidth = this.context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public BgViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view
        View v = inflater.inflate(itemLayoutRes, viewGroup, false);
        // Adjust layout parameters by screen size
        if (contentType == StorageUtils.Category.GIF) {
            // GIF items are a seventh of the screen wide and a sixth high: 154 x 180 on a
            // 1080-pixel screen.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    (itemWidth / 7), (itemWidth / 6));
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            v.setLayoutParams(param);
        } else if (contentType == StorageUtils.Category.BG) {
            // BG items are a seventh wide and a fifth high: 154 x 216 on a 1080-pixel screen.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    (itemWidth / 7), (itemWidth / 5));
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            v.setLayoutParams(param);
        }
        return new BgViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final BgViewHolder viewHolder, final int position) {
        // BG lists read BgItems; every other category reads the resource id at the same position
        // in shapeResIds.
        if (listType == StorageUtils.Category.BG) {
            final BgItem item = items.get(position);

            // Bundled resources take their name by position from the array for the content type;
            // files on storage have no fixed position, so their name is found from the file path.
            if (item.isResource()) {
                // thumbnail(0.1f) shows a tenth-size version while the full image loads.
                Glide.with(context)
                        .load(item.getResourceId())
                        .fitCenter()
                        .thumbnail(0.1f)
                        .skipMemoryCache(false)
                        .into(viewHolder.image);
                // Content types not listed here get no description.
                switch (contentType) {
                    case CAKE:
                        viewHolder.image.setContentDescription(CardResources.cakeNames[position]);
                        break;
                    case PHOTO_IN_CAKE:
                        viewHolder.image.setContentDescription(CardResources.photoCakeNames[position]);
                        break;
                    case GREETINGS:
                        viewHolder.image.setContentDescription(CardResources.greetingNames[position]);
                        break;
                    case GIF:
                        viewHolder.image.setContentDescription(CardResources.gifBackgroundNames[position]);
                        break;
                }
            } else {
                Glide.with(context)
                        .load(item.getPath())
                        .fitCenter()
                        .thumbnail(0.1f)
                        .skipMemoryCache(false)
                        .into(viewHolder.image);
                switch (contentType) {
                    case CAKE:
                        setCakeDescription(viewHolder.image, item.getPath(), CardResources.cakeNames);
                        break;
                    case PHOTO_IN_CAKE:
                        setCakeDescription(viewHolder.image, item.getPath(), CardResources.photoCakeNames);
                        break;
                    case GREETINGS:
                        setBgDescription(viewHolder.image, item.getPath(), CardResources.greetingNames);
                        break;
                    case GIF:
                        setGifDescription(viewHolder.image, item.getPath(), CardResources.gifBackgroundNames);
                        break;
                }
            }
        }else {
            Glide.with(context)
                    .load(shapeResIds[position])
                    .fitCenter()
                    .thumbnail(0.1f)
                    .into(viewHolder.image);
            // Position indexes both shapeResIds and the name array, so the two must keep the same
            // order and the names must be at least as many as the ids.
            if (listType == StorageUtils.Category.FRAME_SHAPES) {
                viewHolder.image.setContentDescription(CardResources.frameNames[position]);
            } else if (listType == StorageUtils.Category.SHAPES) {
                viewHolder.image.setContentDescription(CardResources.shapeNames[position]);
            }
        }
        // Every bind checks the highlight again, so notifyDataSetChanged after changing
        // selectedPosition moves the selected icon.
        if (selectedPosition == position) {
            viewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else viewHolder.selectedIcon.setVisibility(View.INVISIBLE);
        // A new listener per bind captures this holder and position, so a recycled view reports
        // the item it now shows.
        viewHolder.card.setOnClickListener(new ItemClickListener(this, viewHolder, position));
    }

    /**
     * Not static, so it can read the adapter's contentType and itemWidth when sizing.
     */
    class BgViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        final CardView card;
        private final ImageView selectedIcon;

        BgViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv);
            card = itemView.findViewById(R.id.card_view);
            selectedIcon = itemView.findViewById(R.id.selected_icon_imageview);
            // GIF cards are square, a seventh of the screen wide, with a 40 x 40 pixel selected
            // icon.
            if (contentType == StorageUtils.Category.GIF) {
                card.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth / 7, itemWidth / 7));
                ViewGroup.LayoutParams param = selectedIcon.getLayoutParams();
                param.width = 40;
                param.height = 40;
                selectedIcon.setLayoutParams(param);
            }
        }
    }

    /** Redraws every item, e.g. after the list or the selected position changed. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Follows listType, the same choice binding makes.
        return listType == StorageUtils.Category.BG ? items.size() : shapeResIds.length;
    }

    // Bg item click interface
    public interface OnBgItemClicked {
        /**
         * Receives the position and the thumbnail view of a tapped BG item.
         */
        void onBgItemClick(int position, ImageView image);
    }

    // Sticker icon click interface
    interface OnStickerClicked {
        /**
         * Package-private, so only a class in this package can implement it.
         */
        void onStickerItemClick(int position);
    }

    // Shape icon click interface
    public interface OnShapeClicked {
        /**
         * Called for both SHAPES and FRAME_SHAPES lists.
         */
        void onShapeClick(int position);
    }

    /**
     * Maps a path to a name by the number after bg: 9 to 20 give indices 8 to 19, so a path with
     * bg12 gets Description[11]. Paths with other numbers get nothing set, and Description needs
     * at least 20 entries.
     */
    private void setBgDescription(ImageView imageView, String item, String[] Description) {
        // The order of tests does not change the result, since no name from bg10 to bg20 contains
        // bg9.
        if (item.contains("bg9")) {
            imageView.setContentDescription(Description[8]);
        } else if (item.contains("bg10")) {
            imageView.setContentDescription(Description[9]);
        } else if (item.contains("bg11")) {
            imageView.setContentDescription(Description[10]);
        } else if (item.contains("bg12")) {
            imageView.setContentDescription(Description[11]);
        } else if (item.contains("bg13")) {
            imageView.setContentDescription(Description[12]);
        } else if (item.contains("bg14")) {
            imageView.setContentDescription(Description[13]);
        } else if (item.contains("bg15")) {
            imageView.setContentDescription(Description[14]);
        } else if (item.contains("bg16")) {
            imageView.setContentDescription(Description[15]);
        } else if (item.contains("bg17")) {
            imageView.setContentDescription(Description[16]);
        } else if (item.contains("bg18")) {
            imageView.setContentDescription(Description[17]);
        } else if (item.contains("bg19")) {
            imageView.setContentDescription(Description[18]);
        } else if (item.contains("bg20")) {
            imageView.setContentDescription(Description[19]);
        }
    }

    /**
     * Same mapping for cake9 to cake20; CAKE and PHOTO_IN_CAKE pass different name arrays, and a
     * path with cake15 gets entry 14.
     */
    private void setCakeDescription(ImageView imageView, String item, String[] Description){
        if (item.contains("cake9")){
            imageView.setContentDescription(Description[8]);
        }else if (item.contains("cake10")){
            imageView.setContentDescription(Description[9]);
        }else if (item.contains("cake11")){
            imageView.setContentDescription(Description[10]);
        }else if (item.contains("cake12")){
            imageView.setContentDescription(Description[11]);
        }else if (item.contains("cake13")){
            imageView.setContentDescription(Description[12]);
        }else if (item.contains("cake14")){
            imageView.setContentDescription(Description[13]);
        }else if (item.contains("cake15")){
            imageView.setContentDescription(Description[14]);
        }else if (item.contains("cake16")){
            imageView.setContentDescription(Description[15]);
        }else if (item.contains("cake17")){
            imageView.setContentDescription(Description[16]);
        }else if (item.contains("cake18")){
            imageView.setContentDescription(Description[17]);
        }else if (item.contains("cake19")){
            imageView.setContentDescription(Description[18]);
        }else if (item.contains("cake20")){
            imageView.setContentDescription(Description[19]);
        }
    }

    /**
     * Same mapping for gif_bg9 to gif_bg20, so gif_bg11 gives Description[10].
     */
    private void setGifDescription(ImageView imageView, String item, String[] Description){
        if (item.contains("gif_bg9")){
            imageView.setContentDescription(Description[8]);
        }else if (item.contains("gif_bg10")){
            imageView.setContentDescription(Description[9]);
        }else if (item.contains("gif_bg11")){
            imageView.setContentDescription(Description[10]);
        }else if (item.contains("gif_bg12")){
            imageView.setContentDescription(Description[11]);
        }else if (item.contains("gif_bg13")){
            imageView.setContentDescription(Description[12]);
        }else if (item.contains("gif_bg14")){
            imageView.setContentDescription(Description[13]);
        }else if (item.contains("gif_bg15")){
            imageView.setContentDescription(Description[14]);
        }else if (item.contains("gif_bg16")){
            imageView.setContentDescription(Description[15]);
        }else if (item.contains("gif_bg17")){
            imageView.setContentDescription(Description[16]);
        }else if (item.contains("gif_bg18")){
            imageView.setContentDescription(Description[17]);
        }else if (item.contains("gif_bg19")){
            imageView.setContentDescription(Description[18]);
        }else if (item.contains("gif_bg20")){
            imageView.setContentDescription(Description[19]);
        }
    }

}
