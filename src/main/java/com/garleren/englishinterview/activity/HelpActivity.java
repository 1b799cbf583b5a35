/*
 * Shows the bundled help page in a WebView with JavaScript enabled, plus a banner ad and a back
 * button that finishes the screen with a vertical slide. The banner is made visible only after an
 * ad loads and only when BaseActivity.numOpen is above 1.
 */
package com.garleren.englishinterview.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garleren.englishinterview.R;

public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        //Init banner Ads
        final AdView bannerAds = (AdView) findViewById(R.id.banner_ads);
        AdListener myAdListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                // With numOpen at 1 or less, the banner keeps whatever visibility the layout gives
                // it.
                if (BaseActivity.numOpen > 1 ) {
                    bannerAds.setVisibility(View.VISIBLE);
                }
                super.onAdLoaded();
            }
        };
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAds.loadAd(adRequest);
        bannerAds.setAdListener(myAdListener);

        //Init back button
        ImageButton helpBack = (ImageButton) findViewById(R.id.help_btn_back);
        helpBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });

        //Init Help webview
        WebView webview = (WebView) findViewById(R.id.webview);
        webview.loadUrl("file:///android_asset/help.html");
        webview.getSettings().setJavaScriptEnabled(true);
    }
}
