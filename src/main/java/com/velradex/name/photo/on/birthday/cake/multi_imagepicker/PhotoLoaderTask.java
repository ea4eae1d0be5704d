package com.velradex.name.photo.on.birthday.cake.multi_imagepicker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads every image of the external media store in the background, newest first, and groups them
 * by bucket into PhotoFolders behind an "all photos" folder; the list goes to the callback on the
 * main thread.
 */
public class PhotoLoaderTask extends AsyncTask<Void, Void, List<PhotoFolder>> {
    /**
     * Name of the first folder, which holds every photo.
     */
    public static final String ALL_PHOTOS = "All Photos";

    private ContentResolver resolver;
    private PhotosResultCallback callback;

    /**
     * args holds query options; the picker passes an empty Bundle and none are read.
     */
    public PhotoLoaderTask(Context context, Bundle args, PhotosResultCallback callback) {
        this.resolver = context.getContentResolver();
        this.callback = callback;
    }

    /**
     * Queries _ID, DATA and BUCKET_DISPLAY_NAME ordered by DATE_ADDED descending. Each photo is
     * added to the "all photos" folder and to its bucket's folder (the same object in both), and
     * each folder's cover is its newest photo. A failed query leaves the "all photos" folder empty.
     */
    @Override
    protected List<PhotoFolder> doInBackground(Void... params) {
        List<PhotoFolder> folders = new ArrayList<>();
        PhotoFolder allPhotos = new PhotoFolder(ALL_PHOTOS);
        folders.add(allPhotos);
        // LinkedHashMap keeps buckets in first-seen order. With DATE_ADDED DESC, that orders
        // folders by their newest photo.
        Map<String, PhotoFolder> buckets = new LinkedHashMap<>();
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };
        try {
            Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                while (cursor.moveToNext()) {
                    // A null DATA value gives a Photo with a null path.
                    Photo photo = new Photo(cursor.getInt(idColumn), cursor.getString(pathColumn));
                    // Images at the storage root have no bucket name; they are listed under "".
                    String bucket = cursor.getString(bucketColumn);
                    if (bucket == null) {
                        bucket = "";
                    }
                    PhotoFolder folder = buckets.get(bucket);
                    if (folder == null) {
                        folder = new PhotoFolder(bucket);
                        // Rows come newest first, so the first photo seen in a bucket is its
                        // newest and becomes its cover.
                        folder.setCoverPath(photo.getPath());
                        buckets.put(bucket, folder);
                    }
                    folder.getPhotos().add(photo);
                    // The same Photo object goes into both lists, so a selection made in one
                    // folder shows in the other.
                    allPhotos.getPhotos().add(photo);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no photos, the "all photos" cover stays null.
        if (allPhotos.getPhotos().size() > 0) {
            allPhotos.setCoverPath(allPhotos.getPhotos().get(0).getPath());
        }
        // Bucket folders follow "all photos", which stays at index 0.
        folders.addAll(buckets.values());
        return folders;
    }

    @Override
    protected void onPostExecute(List<PhotoFolder> folders) {
        // onPostExecute runs on the main thread, so the callback may touch views.
        callback.onResultCallback(folders);
    }
}
