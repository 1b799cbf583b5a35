/*
 * Shows a bundled HTML page from the app's assets in a WebView, with a progress spinner visible
 * until the page finishes loading. A banner ad is requested at once but made visible only after it
 * loads and only when numOpen is above 1, and the back button closes the screen with a slide
 * animation.
 */
package com.garleren.englishinterview.activity;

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

public class RulesActivity extends BaseActivity{
	ProgressBar loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rules);
		
		//banner ads
			final AdView bAdView = (AdView) this.findViewById(R.id.banner_ads);  
			AdListener bAdListener = new AdListener() {
				@Override
				public void onAdLoaded() {
					if (numOpen > 1) {
						bAdView.setVisibility(View.VISIBLE);
					}
					
					super.onAdLoaded();
				}
			};
			bAdView.loadAd(new AdRequest.Builder().build());
			bAdView.setAdListener(bAdListener);
			
		//button back
		ImageButton ruleBack = (ImageButton) findViewById(R.id.rules_btn_back);
		ruleBack.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
					}
				});
		loading = (ProgressBar) findViewById(R.id.loading);
		loading.setVisibility(View.VISIBLE);
		LoadContent();
	}
	
	/**
	 * JavaScript is enabled and the WebViewClient set after loadUrl is called; that client's
	 * onPageFinished is the only place the spinner is hidden, so a page that never finishes leaves
	 * it showing.
	 */
	private void LoadContent(){
		final WebView webviewContent = (WebView) findViewById(R.id.rules_webview);
		webviewContent.loadUrl("file:///android_asset/5 Speaking Rules you need to know.html");
		webviewContent.getSettings().setJavaScriptEnabled(true);
		webviewContent.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView webviewContent, String url) {
				 super.onPageFinished(webviewContent, url);
				 loading.setVisibility(View.GONE);
			}
		});
	}
}
