/*
 * Writes a bitmap to a named PNG in the app's private files dir and looks it up there later, so
 * both methods must use the same file name.
 */
package com.garleren.englishinterview.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps bitmaps as PNG files in the app's files dir.
 */
public class ProcessBitmap {

    public void saveImage(Context context, String fileName, Bitmap bitmap) {
        if (bitmap == null)
            return;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(context.getFilesDir(), fileName));
            // PNG is lossless, so the quality of 100 is ignored; an existing file of the same name
            // is overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Write errors are only logged; the caller is not told.
            e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * The saved file, or null when there is none.
     */
    public File checkImageOnLocal(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        return file.exists() ? file : null;
    }
}
