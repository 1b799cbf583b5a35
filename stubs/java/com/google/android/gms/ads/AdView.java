// Stand-in for the AdMob SDK: serves no ad; the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Fails before returning, while the SDK calls back only after the load ends.
     */
    public void loadAd(AdRequest request) {
        // 3: no ad to fill the request.
        if (listener != null)
            listener.onAdFailedToLoad(3);
    }
}
