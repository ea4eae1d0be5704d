package com.velradex.name.photo.on.birthday.cake;

import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.velradex.name.photo.on.birthday.cake.media.Media;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;

/**
 * Saves pictures into the shared Pictures folder and deletes them, asking the system for the
 * user's consent when the app may not delete an item on its own.
 */
public class DeletePermissionHelper {

    /**
     * Saves the bitmap as the JPEG "<currentMillis>.jpg" in Pictures/<folderName> and returns its
     * media store Uri, or null if saving failed. From API 29 the file is written through the media
     * store (RELATIVE_PATH); below that it is written to the public Pictures folder and its path is
     * recorded in the DATA column.
     */
    public static Uri saveImage(Context context, String folderName, Bitmap bitmap, long currentMillis) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri imageUri = null;
        try {
            // The name comes only from currentMillis, so two saves with the same value get the
            // same name.
            String fileName = currentMillis + ".jpg";
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
            // DATE_ADDED and DATE_MODIFIED count seconds, DATE_TAKEN milliseconds. The creations
            // screen sorts by DATE_TAKEN.
            contentValues.put(MediaStore.MediaColumns.DATE_ADDED, currentMillis / 1000);
            contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, currentMillis / 1000);
            contentValues.put(MediaStore.Images.Media.DATE_TAKEN, currentMillis);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Ends with a separator, giving for example "Pictures/<folderName>/".
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + folderName + File.separator);
                // Hidden from other apps until the bytes are written.
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);
                imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                // Nothing was inserted, so there is no row to clean up.
                if (imageUri == null) {
                    return null;
                }
                // If no stream is returned, compress throws. The catch then deletes the pending
                // row.
                OutputStream os = contentResolver.openOutputStream(imageUri);
                try {
                    // Quality 100 is the top of the JPEG range 0 to 100.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.flush();
                } finally {
                    os.close();
                }
                ContentValues published = new ContentValues();
                // Clearing IS_PENDING publishes the item. This happens only after the stream is
                // closed.
                published.put(MediaStore.MediaColumns.IS_PENDING, 0);
                contentResolver.update(imageUri, published, null, null);
            } else {
                // Below API 29, writing here needs the storage write permission.
                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
                if (!folder.exists()) {
                    // If the folders cannot be made, the FileOutputStream below throws and the
                    // method returns null.
                    folder.mkdirs();
                }
                File imageFile = new File(folder, fileName);
                FileOutputStream fos = new FileOutputStream(imageFile);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
                contentValues.put(MediaStore.MediaColumns.DATA, imageFile.getAbsolutePath());
                // The row is added only after the file is complete, so the entry never points at a
                // partial file.
                imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            }
            return imageUri;
        } catch (Exception e) {
            e.printStackTrace();
            // A half-written entry is removed rather than left in the gallery.
            if (imageUri != null) {
                try {
                    contentResolver.delete(imageUri, null, null);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            return null;
        }
    }

    /**
     * Deletes the item when the app may: its media store row, and its file when it has a file
     * path. Returns null then. When the app may not (another app's item), returns the IntentSender
     * of the system's confirmation instead; the caller starts it and, on RESULT_OK, calls this
     * again, which then finds nothing left to refuse and returns null.
     */
    public static IntentSender createDeleteIntentSender(Activity activity, Media media) {
        ContentResolver contentResolver = activity.getContentResolver();
        // The path may be a content Uri, a file Uri or a bare path. A bare path parses with no
        // scheme.
        Uri uri = Uri.parse(media.getPath());
        try {
            String filePath = null;
            if ("content".equals(uri.getScheme())) {
                // The file path is read before the row goes.
                Cursor cursor = contentResolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        filePath = cursor.getString(0);
                    }
                    cursor.close();
                }
                // For another app's item this throws SecurityException, which is handled below.
                contentResolver.delete(uri, null, null);
            } else {
                filePath = "file".equals(uri.getScheme()) ? uri.getPath() : media.getPath();
                // Only rows whose DATA equals the path exactly are removed. The file is still
                // deleted when no row matches.
                contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.MediaColumns.DATA + "=?", new String[]{filePath});
            }
            if (filePath != null) {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
            return null;
        } catch (SecurityException e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && "content".equals(uri.getScheme())) {
                // From API 30, the system dialog covers just this one content Uri.
                return MediaStore.createDeleteRequest(contentResolver, Collections.singletonList(uri)).getIntentSender();
            }
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException) {
                // On API 29 only the recoverable form carries a user action. Granting it lets the
                // retry delete the item.
                return ((RecoverableSecurityException) e).getUserAction().getActionIntent().getIntentSender();
            }
            // Any other refusal is logged and returns null, the same result as a finished delete.
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
