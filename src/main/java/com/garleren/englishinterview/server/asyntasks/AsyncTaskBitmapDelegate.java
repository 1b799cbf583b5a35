package com.garleren.englishinterview.server.asyntasks;

import android.graphics.Bitmap;

/**
 * Callbacks of AsyncTaskBitmap, on the UI thread; id, option and name come back as given.
 */
public abstract class AsyncTaskBitmapDelegate {
    /**
     * Called before the download starts, with the id and option given to excuteBitmap.
     */
    public abstract void onStart(int id, int option);

    public abstract void onSuccess(int id, int option, Bitmap bitmap, String name);

    public abstract void onFailure(int id, int option, String message);
}
