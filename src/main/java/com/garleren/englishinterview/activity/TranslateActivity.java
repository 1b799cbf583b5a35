/*
 * Shows an online dictionary page in a WebView with JavaScript enabled, with a spinner shown while
 * each page loads, plus a banner ad that is revealed only once it has loaded and numOpen is above
 * 1. Both the close button and onDestroy set the inherited isTranslated flag to false, so the flag
 * is cleared however the screen is left.
 */
package com.garleren.englishinterview.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garleren.englishinterview.R;

public class TranslateActivity extends BaseActivity {

    ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate);

        final AdView bannerAds = (AdView) findViewById(R.id.banner_ads);

        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                // This callback only ever reveals the banner; when numOpen is 1 or less it leaves
                // the view as the layout set it.
                if (numOpen>1) {
                    bannerAds.setVisibility(View.VISIBLE);
                }
                super.onAdLoaded();
            }
        };

        AdRequest adRequest = new AdRequest.Builder().build();


        bannerAds.loadAd(adRequest);
        bannerAds.setAdListener(adListener);

        ImageButton back = (ImageButton) findViewById(R.id.btnCloseTranslate);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isTranslated = false;
                finish();
                // The transition is applied right after finish so the closing screen animates with
                // slide_up and slide_down.
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });

        loading = (ProgressBar) findViewById(R.id.translate_loading);
        loading.setVisibility(View.VISIBLE);

        WebView webView = (WebView) findViewById(R.id.translate_webview);
        webView.loadUrl("http://www.dictionary.com/browse/welcome");
        webView.getSettings().setJavaScriptEnabled(true);
        // onPageStarted shows the spinner again for every navigation inside the WebView, such as
        // following a link, and onPageFinished hides it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loading.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loading.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isTranslated = false;
    }
}
