/*
 * Image view that derives one side from its drawable's aspect ratio when that side's spec size is
 * zero, and otherwise takes the spec sizes as they are; without a drawable it measures 0 by 0.
 */
package com.garleren.englishinterview.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class ScaleImageView extends AppCompatImageView {

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScaleImageView(Context context) {
        super(context);
    }

    // When one side is unconstrained, derive it from the drawable's aspect ratio
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            Drawable d = getDrawable();

            if (d == null)
                setMeasuredDimension(0, 0);
            else {
                int iw = View.MeasureSpec.getSize(widthMeasureSpec);
                int ih = View.MeasureSpec.getSize(heightMeasureSpec);

                // Only the spec sizes are tested here, never the spec modes.
                if (ih == 0 && iw == 0) {
                    this.setMeasuredDimension(iw, ih);
                } else if (ih == 0) {
                    int dh = d.getIntrinsicHeight();
                    int dw = d.getIntrinsicWidth();
                    int width = iw;
                    // Example: a width of 300 and a 200 by 100 drawable give 300 * 100 / 200 =
                    // 150.
                    int height = width * dh / dw;

                    this.setMeasuredDimension(width, height);
                } else if (iw == 0) {
                    int dh = d.getIntrinsicHeight();
                    int dw = d.getIntrinsicWidth();
                    int height = ih;
                    // Example: a height of 100 and a 200 by 100 drawable give 100 * 200 / 100 =
                    // 200.
                    int width = height * dw / dh;

                    this.setMeasuredDimension(width, height);
                } else {
                    this.setMeasuredDimension(iw, ih);
                }
            }
        } catch (Exception e) {
            // A zero intrinsic size makes the division throw ArithmeticException, which lands here
            // and falls back to the default ImageView measurement.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
