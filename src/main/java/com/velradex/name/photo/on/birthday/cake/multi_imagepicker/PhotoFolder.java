package com.velradex.name.photo.on.birthday.cake.multi_imagepicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A media store bucket (or the "all photos" list): its name, the path of the picture shown for it
 * in the folder list, and its photos, newest first.
 */
public class PhotoFolder {
    private String name;
    private String coverPath;
    /**
     * Never null and starts empty, so getPhotos().size() is safe on any folder.
     */
    private List<Photo> photos = new ArrayList<>();

    /**
     * Starts with no photos and no cover.
     */
    public PhotoFolder(String name) {
        this.name = name;
    }

    /**
     * The bucket display name, e.g. "Camera" or "Pictures".
     */
    public String getName() {
        return name;
    }

    /**
     * Null until set. FolderAdapter then shows the row without a cover.
     */
    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    /**
     * The live list: callers add to it in place (a photo just taken goes in at index 0).
     */
    public List<Photo> getPhotos() {
        return photos;
    }
}
