/*
 * Keeps the camera photo path across activity re-creation. saveState writes it under one bundle
 * key only when it is set, and restoreState reads it back only if that key is present. scanFile
 * passes the path to the media scanner so the new file shows up in media queries.
 */
package com.velradex.name.photo.on.birthday.cake.multi_imagepicker;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Bundle;

class PhotoPathHolder {
    private Context context;
    private String currentPhotoPath;


    PhotoPathHolder(Context context) {
        this.context = context;
    }

    void scanFile(MediaScannerConnection.OnScanCompletedListener scanCompletedListener) {
        MediaScannerConnection.scanFile(context, new String[]{currentPhotoPath}, null, scanCompletedListener);
    }

    String getCurrentPhotoPath() {
        return currentPhotoPath;
    }

    void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("mCurrentPhotoPath")) {
                currentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
            }
        }
    }

    void saveState(Bundle outState) {
        if (outState != null) {
            // A null path writes nothing, so a later restore leaves the holder's current value
            // unchanged.
            if (currentPhotoPath != null) {
                outState.putString("mCurrentPhotoPath", currentPhotoPath);
            }
        }
    }
}
