/*
 * Makes a square bitmap showing a circular crop of the source's centre, painted as an antialiased
 * circle filled by a bitmap shader; a null source gives null.
 */
package com.garleren.englishinterview.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Crops a bitmap to a circle over its centre square.
 */
public class CircleImage {

    Context context;

    public CircleImage(Context context) {
        this.context = context;
    }

    public Bitmap transform(Bitmap source) {
        if (source == null)
            return null;
        int size = Math.min(source.getWidth(), source.getHeight());
        // Offsets that centre the square: a 300x200 source gives size 200, x 50 and y 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifting the shader by -x, -y maps the centre square onto the output's origin, so the
        // circle shows the middle of the source.
        matrix.setTranslate(-x, -y);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return output;
    }
}
