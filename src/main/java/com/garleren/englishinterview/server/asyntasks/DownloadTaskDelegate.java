package com.garleren.englishinterview.server.asyntasks;

import java.io.File;

/**
 * Callbacks of DownloadTask, on the UI thread; id is the one given to the task, type is always 0.
 */
public abstract class DownloadTaskDelegate {
    public abstract void onStart(int id, int type);

    /**
     * percent runs from 0 to 100. It is sent only when the server gives a content length.
     */
    public abstract void onUpdate(int id, int type, int percent);

    public abstract void onSuccess(int id, int type, File file);

    public abstract void onFailure(int id, int type, String message);
}
