// Stand-in for the ad SDK's tracking pieces that VisibilityTracker calls: hands out the view processor.
package com.startapp.android.publish.adsCommon.g;

import com.velladex.sdk.library.core.processor.ViewProcessor;

public class f {
    private ViewProcessor processor = new ViewProcessor();

    public ViewProcessor a() {
        return processor;
    }
}
