// Stand-in for the AdMob SDK: serves no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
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

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
