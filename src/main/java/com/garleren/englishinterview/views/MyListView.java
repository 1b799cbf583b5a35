package com.garleren.englishinterview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that reports the direction the user drags it: towards its top (finger moving down)
 * or the other way. Reported even when the list can't scroll further, so a pull at the top is
 * seen.
 */
public class MyListView extends ListView {

    OnDetectScrollListener onDetectScrollListener;
    float lastY;

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDetectScrollListener(OnDetectScrollListener onDetectScrollListener) {
        this.onDetectScrollListener = onDetectScrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The starting point for the first move of the gesture.
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                // Each move is compared with the previous event, not with the down point, so every
                // step reports its own direction.
                lastY = ev.getY();
                if (onDetectScrollListener != null) {
                    // A finger moving down (dy > 0) calls onUpScrolling, moving up calls
                    // onDownScrolling, and no movement calls neither.
                    if (dy > 0)
                        onDetectScrollListener.onUpScrolling();
                    else if (dy < 0)
                        onDetectScrollListener.onDownScrolling();
                }
                break;
        }
        // Events always pass on, so the list still scrolls and handles clicks.
        return super.onTouchEvent(ev);
    }
}
