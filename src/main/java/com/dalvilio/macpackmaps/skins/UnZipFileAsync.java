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
 * main thread.
 */
public class UnZipFileAsync extends AsyncTask<String, Void, Void> {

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
        progressDialog = ProgressDialog.show(context, null, "Installing...", true);
    }

    @Override
    protected Void doInBackground(String... params) {
        try {
            ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                OutputStream output = new FileOutputStream(target);
                int count;
                while ((count = zip.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
                output.close();
            }
            zip.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        progressDialog.dismiss();
        callback.downloadDone(new File(folder));
    }
}
