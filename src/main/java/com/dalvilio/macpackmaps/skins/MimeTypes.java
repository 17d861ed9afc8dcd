package com.dalvilio.macpackmaps.skins;

import android.webkit.MimeTypeMap;

public class MimeTypes {
    /**
     * The type for the file's extension (e.g. "image/png"), "resource/folder" for a directory and the
     * catch-all type when the extension is unknown.
     */
    public static String getMimeType(String path, boolean isDirectory) {
        if (isDirectory)
            return "resource/folder";
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "*/*";
    }
}
