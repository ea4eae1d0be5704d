/*
 * Shows the selected photos as a horizontal list of square thumbnails, with each item's views
 * built in code rather than inflated. The adapter keeps no copy of the selection: it reads the
 * shared list by index on every bind and count, so whoever changes the list must notify the
 * adapter. Clicks are looked up at tap time through the holder and passed to the two listeners set
 * from outside. Either listener may be left unset, and its tap is then ignored.
 */
package com.velradex.name.photo.on.birthday.cake.multi_imagepicker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * The strip of chosen photos: a thumbnail per selected photo with a remove mark in its corner. A tap
 * on the thumbnail goes to the OnSelectedItemClickListener, a tap on the mark to the
 * OnSelectedItemDelListener.
 */
public class SelectedPhotosAdapter extends RecyclerView.Adapter<SelectedPhotosAdapter.SelectedViewHolder> {
    private Context context;
    private List<SelectedPhoto> selectedPhotos;
    private OnSelectedItemClickListener onSelectedItemClickListener;
    private OnSelectedItemDelListener onSelectedItemDelListener;
    /**
     * Pixel sizes worked out once from the screen density in the constructor.
     */
    private int thumbSize;
    private int margin;

    /**
     * selectedPhotos is the grid adapter's live selection list.
     */
    public SelectedPhotosAdapter(Context context, List<SelectedPhoto> selectedPhotos) {
        this.context = context;
        this.selectedPhotos = selectedPhotos;
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 64 dp to pixels, rounded. At density 2.0 this gives 128 px, and the margin
        // below gives 8 px.
        this.thumbSize = Math.round(64 * density);
        this.margin = Math.round(4 * density);
    }

    public void setOnSelectedItemClickListener(OnSelectedItemClickListener onSelectedItemClickListener) {
        this.onSelectedItemClickListener = onSelectedItemClickListener;
    }

    public void setOnSelectedItemDelListener(OnSelectedItemDelListener onSelectedItemDelListener) {
        this.onSelectedItemDelListener = onSelectedItemDelListener;
    }

    /**
     * Each item is a square frame holding the centre-cropped thumbnail and an "x" mark at its top
     * right corner.
     */
    @Override
    public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout item = new FrameLayout(context);
        // RecyclerView.LayoutParams carry the margins that the RecyclerView applies around each
        // item. Every item gets the same fixed square size whatever the parent's size.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(thumbSize, thumbSize);
        params.setMargins(margin, margin, margin, margin);
        item.setLayoutParams(params);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        item.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView remove = new TextView(context);
        remove.setText("\u00D7");
        remove.setTextColor(Color.WHITE);
        // Half-transparent black behind the white mark, so the mark stays readable on light and
        // dark photos.
        remove.setBackgroundColor(0x88000000);
        remove.setGravity(Gravity.CENTER);
        // The mark is a third of the thumbnail, using integer division. A 128 px thumbnail gets a
        // 42 px square in the top end corner.
        item.addView(remove, new FrameLayout.LayoutParams(thumbSize / 3, thumbSize / 3,
                Gravity.TOP | Gravity.END));
        return new SelectedViewHolder(item, image, remove);
    }

    @Override
    public void onBindViewHolder(final SelectedViewHolder holder, int position) {
        // The image is reloaded from the photo's file path on every bind, so a recycled view never
        // keeps the previous photo.
        Glide.with(context)
                .load(new File(selectedPhotos.get(position).getPhoto().getPath()))
                .centerCrop()
                .into(holder.image);
        // Listeners are set again on each bind. They ask the holder for its position when tapped
        // instead of keeping the bind-time position, which can be stale after items are removed.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectedItemClickListener != null) {
                    onSelectedItemClickListener.onClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // A holder whose item was just removed reports NO_POSITION (-1). Passing that to
                // get would throw, so such a tap is dropped.
                if (onSelectedItemDelListener != null && position != RecyclerView.NO_POSITION) {
                    // Both the index and the entry are handed over, so the listener can remove the
                    // entry from the list and reach the grid's Photo through it.
                    onSelectedItemDelListener.onClick(position, selectedPhotos.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list directly, so it changes as soon as the list does, even
        // before any notify call.
        return selectedPhotos.size();
    }

    /**
     * Holds the thumbnail and its remove mark.
     */
    static class SelectedViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView remove;

        SelectedViewHolder(View itemView, ImageView image, TextView remove) {
            super(itemView);
            this.image = image;
            this.remove = remove;
        }
    }
}
