package com.dalvilio.macpackmaps.skins;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class MediaStoreHack {
    /**
     * The media store's content Uri for the file where the store has it, else the file's own Uri.
     */
    public static Uri getUriFromFile(String path, Context context) {
        Uri files = MediaStore.Files.getContentUri("external");
        Cursor cursor = context.getContentResolver().query(files, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + " = ?", new String[]{path}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst())
                    return ContentUris.withAppendedId(files, cursor.getLong(0));
            } finally {
                cursor.close();
            }
        }
        return Uri.fromFile(new File(path));
    }
}
