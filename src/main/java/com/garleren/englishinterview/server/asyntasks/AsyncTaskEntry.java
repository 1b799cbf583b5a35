/*
 * Stores the id and the method, then starts the task with the url as the first argument and the
 * body as the second. doInBackground reads isPost to decide whether to write that body, then reads
 * the whole reply as UTF-8. Any failure leaves a message in error. onPostExecute tests error
 * rather than the result, so an empty reply still counts as success.
 */
package com.garleren.englishinterview.server.asyntasks;

import android.os.AsyncTask;

import com.garleren.englishinterview.server.ServerConfigs;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET or POST request on the thread pool; the reply goes to the delegate on the UI thread.
 */
public class AsyncTaskEntry extends AsyncTask<String, Void, String> {

    AsyncTaskEntryDelegate delegate;
    int id;
    boolean isPost;
    String error = null;

    public AsyncTaskEntry(AsyncTaskEntryDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * GET url + params; params is "" or starts with "&".
     */
    public void executeGet(int id, String url, String params) {
        this.id = id;
        this.isPost = false;
        // THREAD_POOL_EXECUTOR lets several requests run at once, unlike plain execute; the empty
        // second argument is never read for GET.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url + params, "");
    }

    /**
     * POST to url with params, less its leading "&", as the form body.
     */
    public void executePost(int id, String url, String params) {
        this.id = id;
        this.isPost = true;
        // Only one leading & is dropped: "&a=1&b=2" becomes "a=1&b=2".
        String body = params.startsWith("&") ? params.substring(1) : params;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, body);
    }

    @Override
    protected void onPreExecute() {
        delegate.onStart(id);
    }

    @Override
    protected String doInBackground(String... args) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(args[0]).openConnection();
            conn.setConnectTimeout(ServerConfigs.CONNECT_TIMEOUT);
            conn.setReadTimeout(ServerConfigs.SESSION_TIMEOUT);
            if (isPost) {
                byte[] body = args[1].getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The length is counted in UTF-8 bytes, not chars, so non-ASCII text still matches
                // the Content-Length sent.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            // getResponseCode sends the request; codes of 400 and above fail without reading the
            // body.
            int code = conn.getResponseCode();
            if (code >= 400) {
                error = "Server error (HTTP " + code + "), please try again.";
                return null;
            }
            Reader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            // Reads 4096-char chunks until end of stream, so a reply of any length is kept whole.
            while ((n = in.read(buf)) != -1)
                sb.append(buf, 0, n);
            in.close();
            return sb.toString();
        } catch (IOException e) {
            error = "Can not connect to server, please check internet on your device.";
            return null;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (error != null)
            delegate.onFailure(id, error);
        else
            delegate.onSuccess(id, result);
    }
}
