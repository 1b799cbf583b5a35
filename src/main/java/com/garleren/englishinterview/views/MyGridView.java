/*
 * GridView that measures itself with 50 pixels more height than its parent offers.
 */
package com.garleren.englishinterview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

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
        // The 50 is added to the size alone; the spec's mode stays.
        int h = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + 50,
                MeasureSpec.getMode(heightMeasureSpec));
        // Example: an AT_MOST 400 height spec becomes AT_MOST 450, so the grid can take up to 450
        // pixels; the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, h);
    }
}
