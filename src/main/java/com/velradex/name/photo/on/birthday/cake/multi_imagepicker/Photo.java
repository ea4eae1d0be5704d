package com.velradex.name.photo.on.birthday.cake.multi_imagepicker;

/**
 * One image of the media store: its id, its file path and whether it is selected in the picker.
 * The same object is shared by the "all photos" folder and its own bucket folder, so the selection
 * shows in both.
 */
public class Photo {
    private int id;
    private String path;
    /**
     * The mark lives on the shared Photo object rather than per folder. It starts false.
     */
    private boolean selected;

    /**
     * The id is the media store _ID, or the path's hash code for a photo just taken.
     */
    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Marks the photo as selected; the grid draws it with a border.
     */
    public void select() {
        // Calling this again changes nothing. It does not stop the same photo from being appended
        // twice to a selection list.
        selected = true;
    }

    /**
     * Clears the selection mark; the caller also removes it from the selected list.
     */
    public void deselect() {
        selected = false;
    }
}
