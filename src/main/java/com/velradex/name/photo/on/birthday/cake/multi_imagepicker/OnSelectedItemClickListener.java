package com.velradex.name.photo.on.birthday.cake.multi_imagepicker;

import android.view.View;

/**
 * Told when a thumbnail in the selected photos strip is tapped.
 */
public interface OnSelectedItemClickListener {
    /**
     * view is the tapped thumbnail; position is its index in the selected list.
     */
    void onClick(View view, int position);
}
