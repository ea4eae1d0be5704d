package com.velradex.name.photo.on.birthday.cake;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Small app-wide helpers.
 */
public class AppUtils {

    /**
     * True when the current locale is written right to left.
     */
    public static boolean isRtlLayout() {
        // Reads only the default locale, not a direction set on any view or configuration.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
