/*
 * A ContentProvider that stands in for the media store in Robolectric tests. install registers it,
 * and addImage inserts a row and then writes PNG bytes to it. Rows live in an in-memory SQLite
 * table that onCreate builds and every method shares through db. query, update and delete narrow a
 * row Uri to its id through where. insert derives the file path and bucket name, and openFile
 * opens the row's file, creating its folders first.
 */
package com.velradex.name.photo.on.birthday.cake;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images.Media;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Plays the system's media store in tests: the images table of content://media/external, kept in
 * SQLite, with each row's file under the emulated external storage.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * Only these keys survive insert. The first one, _ID, is left out of the CREATE list because
     * it is declared there as the autoincrement key.
     */
    private static final List<String> COLUMNS = Arrays.asList(Media._ID, Media.DATA, Media.DISPLAY_NAME,
            Media.MIME_TYPE, Media.RELATIVE_PATH, Media.BUCKET_DISPLAY_NAME, Media.DATE_ADDED,
            Media.DATE_MODIFIED, Media.DATE_TAKEN, Media.IS_PENDING, Media.WIDTH, Media.HEIGHT, Media.SIZE);

    private SQLiteDatabase db;

    /** Registers a new, empty media store for the "media" authority. */
    public static FakeMediaStore install() {
        return Robolectric.buildContentProvider(FakeMediaStore.class).create("media").get();
    }

    /** Puts a picture into the media store as a camera or another app would, and returns its Uri. */
    public static Uri addImage(ContentResolver resolver, String folder, String name, Bitmap bitmap) throws Exception {
        ContentValues values = new ContentValues();
        values.put(Media.DISPLAY_NAME, name);
        values.put(Media.MIME_TYPE, "image/png");
        values.put(Media.RELATIVE_PATH, "Pictures/" + folder);
        Uri uri = resolver.insert(Media.EXTERNAL_CONTENT_URI, values);
        // This goes through openFile, which creates the folders, so the file exists only after
        // this write.
        try (OutputStream out = resolver.openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // The columns have no declared type, so SQLite keeps each value as inserted.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + String.join(", ", COLUMNS.subList(1, COLUMNS.size())) + ")");
        return true;
    }

    private static String where(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        // Uris shorter than four segments, such as external/images/media, address the whole table,
        // so the caller's selection, possibly null, passes through as it is.
        if (segments.size() < 4) {
            return selection;
        }
        // Parsing keeps Uri text out of the SQL; a non-numeric id throws NumberFormatException.
        // For example, .../media/5 with "mime_type=?" gives "_id=5 AND (mime_type=?)".
        String byId = Media._ID + "=" + Long.parseLong(segments.get(3));
        return selection == null ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("images", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // For a table Uri this is the first row's type; it is null when no row matches.
        try (Cursor cursor = query(uri, new String[]{Media.MIME_TYPE}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues given) {
        ContentValues values = new ContentValues();
        // Every value is stored as a string, and keys outside COLUMNS are dropped without notice.
        for (String key : given.keySet()) {
            if (COLUMNS.contains(key)) {
                values.put(key, given.getAsString(key));
            }
        }
        // For example, RELATIVE_PATH "Pictures/Camera" with the name "a.png" gives <external
        // storage>/Pictures/Camera/a.png. Without DATA, DISPLAY_NAME must be present.
        if (!values.containsKey(Media.DATA)) {
            String relative = values.containsKey(Media.RELATIVE_PATH) ? values.getAsString(Media.RELATIVE_PATH) : "Pictures";
            File dir = new File(Environment.getExternalStorageDirectory(), relative);
            values.put(Media.DATA, new File(dir, values.getAsString(Media.DISPLAY_NAME)).getAbsolutePath());
        }
        File file = new File(values.getAsString(Media.DATA));
        // This overwrites any given bucket with the parent folder's name, "Camera" in the example
        // above.
        values.put(Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        if (!values.containsKey(Media.DATE_TAKEN)) {
            values.put(Media.DATE_TAKEN, System.currentTimeMillis());
        }
        // The new id is always appended to EXTERNAL_CONTENT_URI, whatever uri was passed in.
        return ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, db.insert("images", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("images", values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The paths are read before the rows go, because the same uri and selection match the same
        // rows. A failed file delete is ignored.
        try (Cursor cursor = query(uri, new String[]{Media.DATA}, selection, selectionArgs, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        return db.delete("images", where(uri, selection), selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{Media.DATA}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(cursor.getString(0));
            // insert records a path without creating folders, so they are made here before a write
            // mode creates the file.
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }
}
