/*
 * Helpers that start view animations: one loads an animation resource and restarts it on a view,
 * one assigns a window animation style to a dialog, and one builds a Flip3dAnimation for a view
 * and starts it.
 */
package com.garleren.englishinterview.utils.animation;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationControl {

    public void runAnimations(Context context, View view, int idAnimation) {
        Animation anim = AnimationUtils.loadAnimation(context, idAnimation);
        // Rewinding the loaded animation and clearing any animation already running on the view
        // makes the new one start from its first frame.
        anim.reset();
        view.clearAnimation();
        view.startAnimation(anim);
    }

    /**
     * Only sets the dialog window's animation style, a window animation style resource.
     */
    public void runGroupAnimations(Context context, Dialog dialog, int style) {
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = style;
    }

    public void applyFlip3DRotation(View view) {
        Flip3dAnimation rotation = new Flip3dAnimation(view);
        rotation.applyPropertiesInRotation();
        view.clearAnimation();
        view.startAnimation(rotation);
    }
}
