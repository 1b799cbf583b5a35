// Stand-in for the StartApp SDK: serves no ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String developerId, String appId, boolean returnAds) {
    }

    public static void enableReturnAds(boolean enable) {
    }
}
