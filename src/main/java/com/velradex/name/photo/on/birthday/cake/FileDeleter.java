package com.velradex.name.photo.on.birthday.cake;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Brings the media store up to date for one path after it was written or deleted. It deletes
 * nothing: a file path is scanned as it is, and a content Uri is scanned through the file path its
 * media store row records, if it has one.
 */
public class FileDeleter {

    /**
     * Starts the media scan for pathOrUri (a file path or a content Uri string).
     */
    public FileDeleter(Context context, String pathOrUri) {
        try {
            String filePath = pathOrUri;
            // A bare path parses with no scheme and is scanned as it stands.
            Uri uri = Uri.parse(pathOrUri);
            if ("content".equals(uri.getScheme())) {
                // A content Uri whose row has no DATA value leaves this null, and nothing is
                // scanned.
                filePath = null;
                Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        filePath = cursor.getString(0);
                    }
                    cursor.close();
                }
            } else if ("file".equals(uri.getScheme())) {
                filePath = uri.getPath();
            }
            if (filePath != null) {
                // The scan runs asynchronously with no callback, so this constructor returns
                // before it ends.
                MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
