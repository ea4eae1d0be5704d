package model;

import android.graphics.Bitmap;

/**
 * One background in a picker: either a drawable resource or an image file, with an optional small
 * preview bitmap.
 */
public class BgItem {

    private boolean resource;
    private int resourceId;
    private String path;
    /**
     * Null until set, for file items too.
     */
    private Bitmap bitmap;

    /**
     * Makes this item a drawable resource background.
     */
    public void setResource(boolean isResource, int resourceId) {
        // Leaves path untouched, so an item switched from a file keeps its old path.
        this.resource = isResource;
        this.resourceId = resourceId;
    }

    /**
     * Makes this item a file background; isResource is false for files.
     */
    public void setPath(boolean isResource, String path) {
        // Leaves resourceId untouched. Check isResource() before reading either field.
        this.resource = isResource;
        this.path = path;
    }

    /**
     * True when the item is a drawable resource, false when it is a file.
     */
    public boolean isResource() {
        return resource;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getPath() {
        return path;
    }

    /**
     * Small preview decoded from the file.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
