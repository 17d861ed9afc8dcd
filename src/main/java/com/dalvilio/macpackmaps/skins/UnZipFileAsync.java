/*
 * Unpacks the archive at zipPath into folder on a background thread, behind an indeterminate
 * "Installing..." dialog. Any arguments passed to execute are ignored. Entries are written in
 * archive order, and directories are created as they are met. A failure removes the whole folder
 * through ManageAddonActvity.deleteRecursive.
 */
package com.dalvilio.macpackmaps.skins;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts every entry of the zip into the folder, then runs downloadDone with the folder on the
 * main thread. A failed extraction calls nothing and leaves no folder, so a later tap extracts
 * again.
 */
public class UnZipFileAsync extends AsyncTask<String, Void, Boolean> {

    public interface PostDownload {
        void downloadDone(File file);
    }

    private final String zipPath;
    private final String folder;
    private final Context context;
    private final PostDownload callback;
    private ProgressDialog progressDialog;

    public UnZipFileAsync(String zipPath, String folder, Context context, PostDownload callback) {
        this.zipPath = zipPath;
        this.folder = folder;
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is indeterminate because ZipInputStream can't tell the entry count in
        // advance.
        progressDialog = ProgressDialog.show(context, null, "Installing...", true);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Names resolve under folder; the entry "data/a.txt" becomes folder/data/a.txt.
                File target = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A file entry can come before its directory entry, or the archive may have no
                // directory entries, so its parents are created here.
                target.getParentFile().mkdirs();
                OutputStream output = new FileOutputStream(target);
                int count;
                // read returns -1 at the end of the current entry, not of the archive, so this
                // loop copies one entry.
                while ((count = zip.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
                output.close();
            }
            zip.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Entries already extracted before the error are removed with the folder.
            ManageAddonActvity.deleteRecursive(new File(folder));
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        // The dialog is dismissed on both outcomes; only success reaches the callback.
        progressDialog.dismiss();
        if (done)
            callback.downloadDone(new File(folder));
    }
}
