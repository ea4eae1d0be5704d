package com.velradex.name.photo.on.birthday.cake.multi_imagepicker;

/**
 * Told when a photo in the grid is tapped.
 */
public interface OnItemClickListener {
    /**
     * position is the index in the current folder; selectedItemCount and maxSelectCount are the
     * grid's selection count and limit at the time of the tap.
     */
    void onItemClick(int position, Photo photo, int selectedItemCount, int maxSelectCount);
}
