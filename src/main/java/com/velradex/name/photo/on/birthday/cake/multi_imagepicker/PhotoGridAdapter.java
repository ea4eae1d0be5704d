package com.velradex.name.photo.on.birthday.cake.multi_imagepicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.velradex.name.photo.on.birthday.cake.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the current folder's photos. It also keeps the selection: the list of SelectedPhoto that
 * the selected photos strip shows. A tap reports the photo to the OnItemClickListener, a long press
 * to the OnZoomListener.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {
    private Context context;
    private List<PhotoFolder> folders;
    /**
     * An index into folders. 0 is always valid once loading is done, because "all photos" is
     * always first.
     */
    private int currentFolder = 0;
    private List<SelectedPhoto> selectedPhotos = new ArrayList<>();
    /**
     * The selection limit reported with each tap; the same default as the picker's MAX_COUNT.
     */
    private int maxCount = 5;
    private OnItemClickListener onItemClickListener;
    private OnZoomListener onZoomListener;
    private int borderWidth;

    /**
     * folders is shared with the caller, which refills it in place and then notifies this adapter.
     */
    public PhotoGridAdapter(Context context, List<PhotoFolder> folders) {
        this.context = context;
        this.folders = folders;
        this.borderWidth = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the folder at this index of the folder list; the caller notifies the adapter after.
     */
    public void setCurrentFolder(int position) {
        currentFolder = position;
    }

    public List<PhotoFolder> getFolders() {
        return folders;
    }

    /**
     * Photos of the current folder, or an empty list while the folders are still loading.
     */
    private List<Photo> getCurrentPhotos() {
        // folders is empty until the loader's result is filled in. Without this check,
        // get(currentFolder) would throw.
        if (folders.size() == 0) {
            return new ArrayList<>();
        }
        // This is the folder's own live list, so photos added to it appear after the next notify.
        return folders.get(currentFolder).getPhotos();
    }

    /**
     * Paths of the current folder's photos, in grid order.
     */
    public List<String> getCurrentPhotoPaths() {
        List<String> paths = new ArrayList<>();
        for (Photo photo : getCurrentPhotos()) {
            paths.add(photo.getPath());
        }
        return paths;
    }

    /**
     * The live selection list; the selected photos strip is built over this same list.
     */
    public List<SelectedPhoto> getSelectedPhotos() {
        return selectedPhotos;
    }

    /**
     * Paths of the selected photos, in the order they were selected.
     */
    public ArrayList<String> getSelectedPhotoPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (SelectedPhoto selectedPhoto : selectedPhotos) {
            paths.add(selectedPhoto.getPhoto().getPath());
        }
        return paths;
    }

    public int getSelectedItemCount() {
        return selectedPhotos.size();
    }

    /**
     * Selects the photo and appends it to the selection list. The limit is the caller's to check.
     */
    public void add(Photo photo) {
        photo.select();
        // There is no duplicate check. Adding an already selected photo lists it twice and counts
        // it twice.
        selectedPhotos.add(new SelectedPhoto(photo));
    }

    /**
     * Deselects every selected photo and empties the selection list.
     */
    public void clearSelection() {
        // Deselect before clearing. These Photo objects are shared with other folders, and their
        // marks would otherwise outlive the list.
        for (SelectedPhoto selectedPhoto : selectedPhotos) {
            selectedPhoto.getPhoto().deselect();
        }
        selectedPhotos.clear();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnZoomListener(OnZoomListener onZoomListener) {
        this.onZoomListener = onZoomListener;
    }

    /**
     * Each cell is a square frame, as wide as one span of the grid, holding a centre-cropped image;
     * the frame's padding shows as a border when the photo is selected.
     */
    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Falls back to 1 span when the layout manager is not a StaggeredGridLayoutManager.
        int spanCount = 1;
        RecyclerView.LayoutManager layoutManager = ((RecyclerView) parent).getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        int width = parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        // Before the parent's first measure its width can be 0, so the screen width is used. For
        // example, 1080 px over 3 spans gives 360 px square cells.
        if (width <= 0) {
            width = context.getResources().getDisplayMetrics().widthPixels;
        }
        int size = width / spanCount;
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        // Only this padding lets the cell background show, so the accent colour appears as a
        // borderWidth (4 dp) frame.
        cell.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new PhotoViewHolder(cell, image);
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        final Photo photo = getCurrentPhotos().get(position);
        Glide.with(context)
                .load(new File(photo.getPath()))
                .centerCrop()
                .into(holder.image);
        // Set in both states because cells are recycled. A reused cell would otherwise keep
        // another photo's border.
        holder.itemView.setBackgroundColor(photo.isSelected()
                ? ContextCompat.getColor(context, R.color.colorAccent) : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at tap time, since the bound position can be stale
                    // after inserts. It is -1 (NO_POSITION) if the item was removed before the
                    // next layout.
                    onItemClickListener.onItemClick(holder.getAdapterPosition(), photo,
                            getSelectedItemCount(), maxCount);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onZoomListener != null) {
                    onZoomListener.onClick(v, holder.getAdapterPosition());
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return getCurrentPhotos().size();
    }

    /**
     * Holds the cell frame (itemView) and its image.
     */
    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        PhotoViewHolder(View itemView, ImageView image) {
            super(itemView);
            this.image = image;
        }
    }
}
