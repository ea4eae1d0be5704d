package com.velradex.name.photo.on.birthday.cake;

import android.os.Build;

/**
 * The platform levels at which the storage and permission rules change.
 */
public class VersionUtils {

    /**
     * Android 13 (API 33) and later: pictures are read with READ_MEDIA_IMAGES.
     */
    public static boolean usesMediaPermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * Android 10 (API 29) and later: scoped storage, reading needs only READ_EXTERNAL_STORAGE.
     */
    public static boolean usesScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Android 11 (API 30) and later: the app's private files go under getExternalFilesDir instead
     * of the storage root. Same level as isAtLeastR, so AdsSyncThread and ExitActivity pick the
     * same base folder.
     */
    public static boolean useAppSpecificStorage() {
        // If this level and isAtLeastR ever differ, AdsSyncThread and ExitActivity would use
        // different base folders.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Android 11 (API 30) and later.
     */
    public static boolean isAtLeastR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
