package com.garleren.englishinterview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView whose height measure spec is altered before measuring.
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Adding 50 to a packed MeasureSpec changes its size bits, and may change its mode bits
        // too.
        int h = heightMeasureSpec + 50;
        super.onMeasure(widthMeasureSpec, h);
    }
}
