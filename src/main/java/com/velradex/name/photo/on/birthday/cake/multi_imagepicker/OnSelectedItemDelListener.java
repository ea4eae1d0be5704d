package com.velradex.name.photo.on.birthday.cake.multi_imagepicker;

/**
 * Told when the remove mark of a thumbnail in the selected photos strip is tapped.
 */
public interface OnSelectedItemDelListener {
    /**
     * position is the index in the selected list; the listener removes the entry itself.
     */
    void onClick(int position, SelectedPhoto photo);
}
