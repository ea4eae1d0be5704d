package com.velradex.name.photo.on.birthday.cake;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * Colours a progress bar's drawable.
 */
public class ProgressBarTinter {

    /**
     * Draws the drawable in the given colour (SRC_IN keeps its shape and alpha).
     */
    public static void tint(Drawable drawable, int color) {
        try {
            if (drawable != null) {
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
