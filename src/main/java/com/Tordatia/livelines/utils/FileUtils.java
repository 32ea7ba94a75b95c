/*
 * Copies the content behind a content uri into a real file in the app's cache folder, so code that
 * needs a file can use picked content.
 */
package com.Tordatia.livelines.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies the content behind the uri into the cache folder, under the content's own name, and
     * returns the copy.
     */
    public static File from(Context context, Uri uri) throws IOException {
        String name = uri.getLastPathSegment();
        // When the query finds one, the provider's display name replaces the uri's last path
        // segment.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
            cursor.close();
        }
        // Falls back to "temp_file" when neither source gives a name. A file of the same name
        // already in the cache is overwritten.
        File file = new File(context.getCacheDir(), name == null ? "temp_file" : name);
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
             OutputStream outputStream = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int bytesRead;
            // Copies 8 KB at a time until read returns -1 at the end of the stream.
            // Try-with-resources closes both streams even when a read or write throws.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        }
        return file;
    }
}
