/*
 * Streams one URL to a file off the UI thread and reports start, whole-percent progress, and then
 * the finished File or an error message to a DownloadTaskDelegate. getFile builds the same path
 * for writing and for cancelDownload's delete, so both must be given the same name. A partial file
 * is deleted when the download fails or stops on cancel.
 */
package com.garleren.englishinterview.server.asyntasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.garleren.englishinterview.server.ServerConfigs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one url to ENG_INTERVIEW/fileName under the external storage root (or the files dir
 * when there is no external root), the place the models' checkLocalFile/getLocalFile look.
 */
public class DownloadTask extends AsyncTask<String, Integer, File> {

    Context context;
    int id;
    String fileName;
    DownloadTaskDelegate delegate;
    String error = null;

    public DownloadTask(Context context, int id, String fileName, DownloadTaskDelegate delegate) {
        this.context = context;
        this.id = id;
        this.fileName = fileName;
        this.delegate = delegate;
    }

    File getFile(String name) {
        File root = Environment.getExternalStorageDirectory();
        if (!root.exists())
            root = context.getFilesDir().getAbsoluteFile();
        return new File(root, "ENG_INTERVIEW/" + name);
    }

    /**
     * Stops the download and deletes the partial file.
     */
    public void cancelDownload(String fileName) {
        // cancel(true) interrupts the worker; after cancellation AsyncTask calls onCancelled
        // instead of onPostExecute, so the delegate gets neither onSuccess nor onFailure.
        cancel(true);
        getFile(fileName).delete();
    }

    @Override
    protected void onPreExecute() {
        delegate.onStart(id, 0);
    }

    @Override
    protected File doInBackground(String... args) {
        File file = getFile(fileName);
        HttpURLConnection conn = null;
        try {
            // The ENG_INTERVIEW folder is made first; if that fails, opening the output stream
            // throws and the IOException branch reports the error.
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(args[0]).openConnection();
            conn.setConnectTimeout(ServerConfigs.CONNECT_TIMEOUT);
            conn.setReadTimeout(ServerConfigs.SESSION_TIMEOUT);
            int code = conn.getResponseCode();
            if (code >= 400) {
                error = "Can not download file (HTTP " + code + ")";
                return null;
            }
            // getContentLength returns -1 when the server sends no length, and then no progress is
            // published.
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            long done = 0;
            // percent starts at -1, so when the length is known the first chunk always publishes,
            // even at 0.
            int n, percent = -1;
            try {
                while ((n = in.read(buf)) != -1) {
                    // Checked before each write, so a cancelled download stops within one 8 KB
                    // chunk.
                    if (isCancelled())
                        break;
                    out.write(buf, 0, n);
                    done += n;
                    // done is a long, so done * 100 can't overflow on large files. With total
                    // 2,000,000, a first chunk of 8192 bytes gives 0, and a new value is published
                    // only when the whole percent changes.
                    if (total > 0 && done * 100 / total != percent) {
                        percent = (int) (done * 100 / total);
                        publishProgress(percent);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // Breaking out of the loop on cancel leaves a partial file, which is removed here.
            if (isCancelled()) {
                file.delete();
                return null;
            }
            return file;
        } catch (IOException e) {
            file.delete();
            error = "Can not download file, please try again.";
            return null;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        delegate.onUpdate(id, 0, values[0]);
    }

    @Override
    protected void onPostExecute(File result) {
        if (result != null)
            delegate.onSuccess(id, 0, result);
        else
            delegate.onFailure(id, 0, error);
    }
}
