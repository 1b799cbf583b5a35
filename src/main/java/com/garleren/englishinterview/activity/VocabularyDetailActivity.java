/*
 * Shows one bundled vocabulary list chosen by the "vkey" extra in a WebView that blocks link
 * navigation, plus a second WebView, wv1, that starts hidden. The back button closes wv1 with a
 * slide-out animation while it is visible, and finishes the activity only once wv1 is gone. Both
 * WebViews share one spinner, which is shown at start and hidden when either of them finishes a
 * page.
 */
package com.garleren.englishinterview.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garleren.englishinterview.R;

public class VocabularyDetailActivity extends BaseActivity{

    /**
     * Its visibility decides whether the back button hides this view or leaves the screen.
     */
    private WebView wv1;
    private WebView wv;

    ProgressBar loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocabulary_detail);

        final AdView bannerAds = (AdView) findViewById(R.id.banner_ads);

        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                if (numOpen>1) {bannerAds.setVisibility(View.VISIBLE);}

                super.onAdLoaded();
            }
        };

        AdRequest adRequest = new AdRequest.Builder().build();


        bannerAds.loadAd(adRequest);
        bannerAds.setAdListener(adListener);

        // A missing extra or any value outside 1 to 5 keeps the nouns page; for example vkey 3
        // gives the adverbs page and vkey 9 the nouns page.
        int key = getIntent().getIntExtra("vkey", 0);
        String url = "file:///android_asset/Top_1500_Nouns.html";
        if (key == 1) {
            url = "file:///android_asset/Top_1000_Verbs.html";
        } else if (key == 2) {
            url = "file:///android_asset/Top_500_Adjectives.html";
        } else if (key == 3) {
            url = "file:///android_asset/Top_250_Adverbs.html";
        } else if (key == 4) {
            url = "file:///android_asset/Top_60_Pronouns.html";
        } else if (key == 5) {
            url = "file:///android_asset/Top_50_Prepositions.html";
        }

        TextView title = (TextView) findViewById(R.id.vob_detail_title);
        title.setText("VOCABULARY");

        ImageButton backButton = (ImageButton) findViewById(R.id.vob_detail_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // wv1 is set to GONE at the end of onCreate, so until something shows it, the
                // first press finishes the activity.
                if (wv1.getVisibility() == View.GONE) {
                    finish();
                    overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                } else {
                    wv1.setVisibility(View.GONE);
                    // The view is set to GONE before the slide_hide_right animation is run on it;
                    // how the animation plays is left to the inherited animationManager.
                    animationManager.runAnimations(VocabularyDetailActivity.this, wv1, R.anim.slide_hide_right);
                }
            }
        });

        this.loading = (ProgressBar) findViewById(R.id.loading);
        loading.setVisibility(View.VISIBLE);

        wv = (WebView) findViewById(R.id.vob_detail_webview);
        wv.loadUrl(url);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL makes taps on links inside the list do nothing, so
                // the loaded list stays in place.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading.setVisibility(View.GONE);
            }
        });


        wv1 = (WebView) findViewById(R.id.vob_detail1_webview);
        wv1.getSettings().setJavaScriptEnabled(true);
        wv1.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This hides the shared spinner too, so a page finishing in wv1 clears it even if
                // wv is still loading.
                loading.setVisibility(View.GONE);
            }
        });
        wv1.setVisibility(View.GONE);
    }
}
