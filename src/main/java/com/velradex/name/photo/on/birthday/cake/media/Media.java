package com.velradex.name.photo.on.birthday.cake.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One saved picture or GIF: its location (a content Uri string or a file path), its file name and
 * its media store id. Parcelable, so it travels in bundles and in the "deleted_list" extra.
 */
public class Media implements Parcelable {

    private String path;
    private String fileName;
    private long id;

    /**
     * Rebuilds a Media from a parcel; the fields are read in the order writeToParcel wrote them.
     */
    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    public Media() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. A mismatch would put the
     * name into path or misread the id.
     */
    protected Media(Parcel in) {
        path = in.readString();
        fileName = in.readString();
        id = in.readLong();
    }

    /**
     * Location of the item: a content Uri string or a file path.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Display name, for example "1700000000000.jpg"; its extension decides the MIME type.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * This sets fileName, the field getFileName returns.
     */
    public void setName(String name) {
        this.fileName = name;
    }

    /**
     * Media store row id, used to find the item again after a delete.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with Media(Parcel). A new field goes at the same place in both.
        dest.writeString(path);
        dest.writeString(fileName);
        dest.writeLong(id);
    }
}
