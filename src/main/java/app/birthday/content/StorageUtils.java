/*
 * Picks the directory where the app keeps its files, preferring app-specific external storage and
 * falling back to internal storage, and caches that choice in a static field.
 */
package app.birthday.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

public class StorageUtils {

    public static String storagePath;
    public enum Category {
        BG,
        STICKERS,
        CREATIONS,
        SHAPES,
        FRAME_SHAPES,
        CAKE,
        PHOTO_IN_CAKE,
        GREETINGS,
        GIF,
    }
    /**
     * Resolves the path only while storagePath is null; later calls return the cached path and
     * ignore the context they are given.
     */
    public static String getStoragePath(Context context){
        if (storagePath == null){
            storagePath = resolveStoragePath(context);
        }
        return storagePath;
    }
    public static String resolveStoragePath(Context context) {
        String path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File extDir = context.getExternalFilesDir(null);
            // getExternalFilesDir can return null even when storage is mounted, and internal
            // storage is used in that case too.
            path = extDir == null ? context.getFilesDir().getAbsolutePath() : extDir.getAbsolutePath();
        } else {
            path = context.getFilesDir().getAbsolutePath();
        }
        return path;
    }

    public static Bitmap defaultBitmap;
}
