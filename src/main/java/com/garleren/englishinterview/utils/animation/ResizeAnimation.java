/*
 * Animation that changes a view's layout height on each frame, moving linearly from a start height
 * to a target height.
 */
package com.garleren.englishinterview.utils.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {

    View view;
    final int targetHeight;
    int startHeight;

    public ResizeAnimation(View view, int targetHeight, int startHeight) {
        this.view = view;
        this.targetHeight = targetHeight;
        this.startHeight = startHeight;
    }

    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: start 100, target 300 and interpolatedTime 0.25 give 100 + 200 * 0.25 = 150;
        // the int cast drops any fraction.
        int newHeight = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
        view.getLayoutParams().height = newHeight;
        // Changing the layout params does not move the view by itself; requestLayout makes the new
        // height take effect.
        view.requestLayout();
    }

    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    public boolean willChangeBounds() {
        return true;
    }
}
