/*
 * Draws a grey full ring with an arc over it in the main colour, whose sweep is progress over max.
 * The setters only store a value and invalidate; onDraw works out all geometry from the current
 * size.
 */
package com.garleren.englishinterview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garleren.englishinterview.R;

/**
 * A ring with the progress drawn as an arc from the top, clockwise.
 */
public class CircularSeekBar extends View {

    int max = 100;
    int progress = 0;
    Paint ringPaint, arcPaint;
    RectF rect = new RectF();

    public CircularSeekBar(Context context) {
        super(context);
        init();
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    void init() {
        float stroke = 4 * getResources().getDisplayMetrics().density;
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(getResources().getColor(R.color.color99));
        // Copying ringPaint keeps the same stroke style and width, so the arc lies exactly on the
        // ring.
        arcPaint = new Paint(ringPaint);
        arcPaint.setColor(getResources().getColor(R.color.main_color));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the square by half the stroke so the line isn't clipped: a 200x100 view with an 8
        // px stroke gives a rect from 54,4 to 146,96.
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        rect.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawOval(rect, ringPaint);
        // A max of 0 or less draws only the ring, which avoids dividing by zero. Progress above
        // max is clamped, and the arc starts at -90 degrees, the top: 25 of 100 sweeps 90 degrees.
        if (max > 0)
            canvas.drawArc(rect, -90, 360f * Math.min(progress, max) / max, false, arcPaint);
    }
}
