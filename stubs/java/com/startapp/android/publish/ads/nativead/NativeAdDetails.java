// Stand-in for the StartApp SDK: serves no ad, so no such object is ever made.
package com.startapp.android.publish.ads.nativead;

import android.graphics.Bitmap;
import android.view.View;

public interface NativeAdDetails {
    String getTitle();

    Bitmap getImageBitmap();

    void registerViewForInteraction(View view);
}
