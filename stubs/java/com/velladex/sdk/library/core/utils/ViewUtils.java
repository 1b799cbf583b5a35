// Stand-in for the ad SDK's tracking pieces that VisibilityTracker calls.
package com.velladex.sdk.library.core.utils;

import android.view.View;

public class ViewUtils {
    public static boolean isTrackable(View view) {
        return view != null && view.isShown();
    }
}
