package com.velradex.name.photo.on.birthday.cake.multi_imagepicker;

import java.util.List;

/**
 * Receives the folders found by PhotoLoaderTask, on the main thread.
 */
public interface PhotosResultCallback {
    /**
     * The first folder is "all photos"; the rest are the buckets, in the order of their newest
     * photo.
     */
    void onResultCallback(List<PhotoFolder> folders);
}
