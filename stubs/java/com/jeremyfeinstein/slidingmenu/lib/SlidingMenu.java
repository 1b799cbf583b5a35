// Working replacement of SlidingMenu's used subset: a frame in the window holding the menu behind
// the activity's content, which toggle() moves aside.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private FrameLayout behind;
    private FrameLayout above;
    private int mode = LEFT;
    private int behindOffset;
    private boolean showing = false;
    private OnOpenListener openListener;
    private OnCloseListener closeListener;

    public SlidingMenu(Activity activity) {
        super(activity);
        behind = new FrameLayout(activity);
        behind.setVisibility(View.INVISIBLE);
        above = new FrameLayout(activity);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBehindOffset(int px) {
        behindOffset = px;
    }

    // The fade darkens the menu only while it slides; here the content moves at once.
    public void setFadeDegree(float degree) {
    }

    // SLIDING_CONTENT takes the views of the content frame, SLIDING_WINDOW the decor's child
    // (title bar included); this frame takes their place.
    public void attachToActivity(Activity activity, int slideStyle) {
        // No check for an earlier attach, unlike SlidingMenu, which throws IllegalStateException
        // when this menu already has a parent.
        ViewGroup parent;
        if (slideStyle == SLIDING_CONTENT)
            parent = (ViewGroup) activity.findViewById(android.R.id.content);
        else
            parent = (ViewGroup) activity.getWindow().getDecorView();
        int count = slideStyle == SLIDING_CONTENT ? parent.getChildCount() : 1;
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(0);
            parent.removeView(child);
            above.addView(child);
        }
        parent.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layout) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layout, behind);
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public void toggle() {
        if (showing) {
            showing = false;
            above.setTranslationX(0);
            behind.setVisibility(View.INVISIBLE);
            if (closeListener != null)
                closeListener.onClose();
        } else {
            showing = true;
            // The menu fills the side the content leaves, all but the offset strip.
            LayoutParams params = (LayoutParams) behind.getLayoutParams();
            params.leftMargin = mode == RIGHT ? behindOffset : 0;
            params.rightMargin = mode == LEFT ? behindOffset : 0;
            behind.setLayoutParams(params);
            behind.setVisibility(View.VISIBLE);
            slide();
            if (openListener != null)
                openListener.onOpen();
        }
    }

    // The first toggle may come before this frame is laid out: the content moves once its width is known.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (showing)
            slide();
    }

    private void slide() {
        int distance = Math.max(0, getWidth() - behindOffset);
        above.setTranslationX(mode == LEFT ? distance : -distance);
    }
}
