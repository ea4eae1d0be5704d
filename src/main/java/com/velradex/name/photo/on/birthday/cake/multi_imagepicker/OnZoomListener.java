package com.velradex.name.photo.on.birthday.cake.multi_imagepicker;

import android.view.View;

/**
 * Told when a photo in the grid is long-pressed, to show it bigger.
 */
public interface OnZoomListener {
    /**
     * view is the pressed cell; position is the index in the current folder.
     */
    void onClick(View view, int position);
}
