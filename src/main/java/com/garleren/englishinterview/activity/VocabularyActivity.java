/*
 * Shows the word-list index from a bundled HTML asset and turns every link tap into a
 * VocabularyDetailActivity launch instead of loading the link in place. The tapped URL is compared
 * case-insensitively against six list links and mapped to a "vkey" extra from 0 to 5, which the
 * detail screen uses to choose its asset page. The banner ad and loading spinner follow the same
 * pattern as the other content screens.
 */
package com.garleren.englishinterview.activity;

import android.content.Intent;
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

public class VocabularyActivity extends BaseActivity {


    ProgressBar loading;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocabulary);

        final AdView bannerAds = (AdView) findViewById(R.id.banner_ads);

        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                if (numOpen>1) {
                    bannerAds.setVisibility(View.VISIBLE);
                }
                super.onAdLoaded();
            }
        };

        AdRequest adRequest = new AdRequest.Builder().build();


        bannerAds.loadAd(adRequest);
        bannerAds.setAdListener(adListener);

        ImageButton backButton = (ImageButton) findViewById(R.id.vob_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
            }
        });

        this.loading = (ProgressBar) findViewById(R.id.loading);
        loading.setVisibility(View.VISIBLE);

        WebView wv = (WebView) findViewById(R.id.vob_webview);
        wv.loadUrl("file:///android_asset/English_Vocabulary.html");
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                loading.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Open the detail page with the index of the chosen word list
                intent = new Intent(VocabularyActivity.this, VocabularyDetailActivity.class);
                // When no link matches, no extra is added and the detail screen falls back to its
                // default of 0, so a tap on any unlisted link still opens the nouns page.
                if (url.equalsIgnoreCase("file:///android_asset/Top%20%1500%20%Nouns")) {
                    intent.putExtra("vkey", 0);
                } else if (url.equalsIgnoreCase("file:///android_asset/Top%201000%20Verbs")) {
                    intent.putExtra("vkey", 1);
                } else if (url.equalsIgnoreCase("file:///android_asset/Top%20500%20Adjectives")) {
                    intent.putExtra("vkey", 2);
                } else if (url.equalsIgnoreCase("file:///android_asset/Top%20250%20Adverbs")) {
                    intent.putExtra("vkey", 3);
                } else if (url.equalsIgnoreCase("file:///android_asset/Top%2060%20Pronouns")) {
                    intent.putExtra("vkey", 4);
                } else if (url.equalsIgnoreCase("file:///android_asset/Top%2050%20Prepositions")) {
                    intent.putExtra("vkey", 5);
                }
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                // Returning true stops the WebView from navigating, so this index page stays
                // loaded while the detail screen opens over it.
                return true;
            }
        });
    }
}
