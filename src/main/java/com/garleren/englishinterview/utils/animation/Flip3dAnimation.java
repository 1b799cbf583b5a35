/*
 * Builds a Camera rotation for each frame of the animation. applyPropertiesInRotation sets the
 * timing. initialize, which the framework calls before any frame, prepares the centre and the
 * Camera that applyTransformation uses.
 */
package com.garleren.englishinterview.utils.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * One full turn of the view about its vertical axis through its centre.
 */
public class Flip3dAnimation extends Animation {

    View view;
    Camera camera;
    float centerX, centerY;

    public Flip3dAnimation(View view) {
        this.view = view;
    }

    public void applyPropertiesInRotation() {
        setDuration(600);
        // With fillAfter false, the view is left untransformed once the animation ends.
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        camera.save();
        // The angle grows with interpolated time: 0.5 gives 180 degrees.
        camera.rotateY(360 * interpolatedTime);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the pivot to the origin and back makes the turn happen about the view's centre,
        // not its top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
