/*
 * Fetches one image over HTTP and decodes it into a Bitmap off the UI thread, then reports to an
 * AsyncTaskBitmapDelegate. The delegate gets onStart before the request, then onSuccess or
 * onFailure carrying the same id and option. Whenever the background step returns null it first
 * records a message in error, and onPostExecute turns a null result into onFailure with that
 * message.
 */
package com.garleren.englishinterview.server.asyntasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.garleren.englishinterview.server.ServerConfigs;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads and decodes one image; images are fetched one after another.
 */
public class AsyncTaskBitmap extends AsyncTask<String, Void, Bitmap> {

    AsyncTaskBitmapDelegate delegate;
    /**
     * Passed back to the delegate unchanged; excuteBitmap sets them before execute, so
     * onPreExecute already sees them.
     */
    int id, option;
    String name;
    String error = null;

    public AsyncTaskBitmap(AsyncTaskBitmapDelegate delegate) {
        this.delegate = delegate;
    }

    public void excuteBitmap(int id, int option, String url, String unused, String name) {
        this.id = id;
        this.option = option;
        this.name = name;
        // An AsyncTask runs only once, so each image needs a new instance; a second call throws
        // IllegalStateException.
        execute(url);
    }

    @Override
    protected void onPreExecute() {
        delegate.onStart(id, option);
    }

    @Override
    protected Bitmap doInBackground(String... args) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(args[0]).openConnection();
            conn.setConnectTimeout(ServerConfigs.CONNECT_TIMEOUT);
            conn.setReadTimeout(ServerConfigs.SESSION_TIMEOUT);
            int code = conn.getResponseCode();
            // Codes from 400 up fail without reading a body.
            if (code >= 400) {
                error = "Can not load image (HTTP " + code + ")";
                return null;
            }
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // decodeStream returns null for data it can't decode, such as an HTML page served with
            // status 200.
            if (bitmap == null)
                error = "Can not read image";
            return bitmap;
        } catch (IOException e) {
            error = "Can not connect to server, please check internet on your device.";
            return null;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result == null)
            delegate.onFailure(id, option, error);
        else
            delegate.onSuccess(id, option, result, name);
    }
}
