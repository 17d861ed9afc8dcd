/*
 * Downloads one URL on a background thread into the file at path, behind a progress dialog that
 * the user can't dismiss. onPreExecute builds the dialog and doInBackground streams the response
 * into the file, publishing percentages. onProgressUpdate moves the bar, and onPostExecute
 * dismisses the dialog. The dialog field is shared by these main-thread steps, so progress and
 * dismissal only work after onPreExecute has run, which AsyncTask guarantees when execute is
 * called.
 */
package com.dalvilio.macpackmaps.skins;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the URL given to execute() into the path, with a progress dialog. On success
 * downloadDone runs on the main thread; a failed download calls nothing and leaves no file.
 */
public class DownloadFileAsync extends AsyncTask<String, Integer, Boolean> {

    /**
     * The callback gets a fresh File for path and not an open stream, so it reads whatever the
     * background step finished writing.
     */
    public interface PostDownload {
        void downloadDone(File file);
    }

    private final String path;
    private final Context context;
    private final PostDownload callback;
    private ProgressDialog progressDialog;

    public DownloadFileAsync(String path, Context context, PostDownload callback) {
        this.path = path;
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Downloading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A maximum of 100 matches the whole percentages that doInBackground publishes.
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        File file = new File(path);
        try {
            // Only urls[0] is used. An empty argument array throws here, which the catch turns
            // into false.
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // This returns before the output stream is opened, so a non-200 reply writes nothing.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return false;
            // This is -1 when the server sends no length; the loop then publishes nothing and the
            // bar stays at 0.
            int length = connection.getContentLength();
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long total = 0;
            int count;
            while ((count = input.read(buffer)) != -1) {
                // total is a long so that total * 100 can't overflow an int; 5,000,000 of
                // 10,000,000 bytes gives 50.
                total += count;
                output.write(buffer, 0, count);
                if (length > 0)
                    publishProgress((int) (total * 100 / length));
            }
            output.close();
            input.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Deleting the partial file keeps a broken download from looking finished to later
            // checks on the path.
            file.delete();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        progressDialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(Boolean done) {
        // The dialog is dismissed whatever the outcome; only a true result reaches the callback.
        progressDialog.dismiss();
        if (done)
            callback.downloadDone(new File(path));
    }
}
