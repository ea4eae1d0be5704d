package com.velradex.name.photo.on.birthday.cake.multi_imagepicker;

/**
 * An entry of the selected photos strip; it points back at the grid's Photo so that removing it
 * from the strip can clear the photo's selection mark.
 */
public class SelectedPhoto {
    /**
     * The same Photo object the grid holds; the strip keeps no copy of it.
     */
    private Photo photo;

    public SelectedPhoto(Photo photo) {
        this.photo = photo;
    }

    public Photo getPhoto() {
        return photo;
    }
}
