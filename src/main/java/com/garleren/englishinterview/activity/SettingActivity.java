/*
 * Settings and menu screen: a banner ad, a back button, a two-stage rating prompt drawn inline,
 * and buttons that open the help, rules, vocabulary and more-apps screens or outside links. It
 * also holds a toggle for the floating translate button, stored under isTranslate in the
 * ENG_INTERVIEW preferences. The rating buttons keep no stage variable; each click reads its own
 * current text to tell the first question from the second. updateContentRating swaps the texts to
 * move to stage two.
 */
package com.garleren.englishinterview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garleren.englishinterview.R;
import com.garleren.englishinterview.models.FloatingTranslateService;

public class SettingActivity extends BaseActivity {
	//variable rating
	private RelativeLayout ratingLayout = null;
	private TextView ratingCaption 		= null;
	private Button ratingBtnYes 		= null;
	private Button ratingBtnNo  		= null;
	
	//var
	private RelativeLayout btnHelp 		= null;
	private RelativeLayout btnRules 	= null;
	private RelativeLayout btnVob 		= null;
	private RelativeLayout btnMore 		= null;
	private RelativeLayout btnAboutUs 	= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		//title
		TextView title = (TextView) findViewById(R.id.title);
		title.setTypeface(fontBold);
		
		//banner ads
		final AdView bAdView = (AdView) this.findViewById(R.id.banner_ads);  
		AdListener bAdListener = new AdListener() {
			@Override
			public void onAdLoaded() {
				// The banner is shown from the first open on (>= 1).
				if (numOpen >= 1) {
					bAdView.setVisibility(View.VISIBLE);
				}
				
				super.onAdLoaded();
			}
		};
		bAdView.loadAd(new AdRequest.Builder().build());
		bAdView.setAdListener(bAdListener);
		
		//button back
		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_show_right, R.anim.slide_hide_right);
			}
		});
		
		//rating
		ratingLayout 		= (RelativeLayout) findViewById(R.id.rating_layout);
		ratingCaption 		= (TextView) findViewById(R.id.alert_content);
		ratingCaption.setTypeface(font);
		
		ratingCaption.setText("Are you enjoying English Basic - English Interview?");
		ratingBtnYes 		= (Button) findViewById(R.id.alert_btnOK);
		ratingBtnYes.setTypeface(font);
		ratingBtnYes.setText("Yes!");
		ratingBtnYes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label Yes! means the first stage, so this moves to the second. In the second
				// stage this button, whichever question is shown, clears IS_SHOW_RATING, hides the
				// panel and opens the store listing.
				if (ratingBtnYes.getText().toString().compareToIgnoreCase("Yes!") == 0) {
					updateContentRating(true);
				}
				else {
					IS_SHOW_RATING = false;
					ratingLayout.setVisibility(View.GONE);
					animationManager.runAnimations(SettingActivity.this, ratingLayout, R.anim.slide_up);
					openApp("", "https://play.google.com/store/apps/details?id=com.garleren.englishinterview");
				}
			}
		});
		
		ratingBtnNo			= (Button) findViewById(R.id.alert_btnCancel);
		ratingBtnNo.setTypeface(font);
		ratingBtnNo.setText("Not really");
		ratingBtnNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Not really means the first stage and moves to the feedback question; in the
				// second stage this button only clears IS_SHOW_RATING and hides the panel, with no
				// link opened.
				if (ratingBtnNo.getText().toString().compareToIgnoreCase("Not really") == 0) {
					updateContentRating(false);
				}
				else {
					IS_SHOW_RATING = false;
					ratingLayout.setVisibility(View.GONE);
					animationManager.runAnimations(SettingActivity.this, ratingLayout, R.anim.slide_up);
				}
			}
		});
		
		// The panel starts hidden whenever the inherited flag is already false, so a finished or
		// declined prompt does not come back while the flag stays false.
		if (!IS_SHOW_RATING) {
			ratingLayout.setVisibility(View.GONE);
		}
		
		//var
		btnHelp = (RelativeLayout) findViewById(R.id.btnHelp);
		btnHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// intent is an inherited field reused by every navigation button here.
				intent = new Intent(SettingActivity.this, HelpActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
			}
		});
		btnRules = (RelativeLayout) findViewById(R.id.btnRules);
		btnRules.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(SettingActivity.this, RulesActivity .class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
			}
		});
		
		btnVob = (RelativeLayout) findViewById(R.id.btnVob);
		btnVob.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(SettingActivity.this, VocabularyActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
			}
		});
		btnMore = (RelativeLayout) findViewById(R.id.btnMore);
		btnMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent = new Intent(SettingActivity.this, MoreAppActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
			}
		});
		
		// The floating translate button: the home screen and the ESL Course show or close it by
		// this setting when they resume or go back.
		final CheckBox chkFloating = (CheckBox) findViewById(R.id.chkFloating);
		chkFloating.setChecked(isShowTranslate);
		findViewById(R.id.btnFloating).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switching off also closes a floating view the service reports as added;
				// switching on shows nothing here and only stores the flag.
				if (isShowTranslate && FloatingTranslateService.isAdded) {
					showFloatingView(FloatingTranslateService.OPERATION_CLOSE);
				}
				isShowTranslate = !isShowTranslate;
				chkFloating.setChecked(isShowTranslate);
				// apply writes in the background; the checkbox and the in-memory flag are already
				// updated, so the screen does not wait on storage.
				getSharedPreferences("ENG_INTERVIEW", MODE_PRIVATE).edit().putBoolean("isTranslate", isShowTranslate).apply();
			}
		});
		
		btnAboutUs = (RelativeLayout) findViewById(R.id.btnAboutUs);
		btnAboutUs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openApp("", "https://www.facebook.com/examplepage");

			}
		});
	}	
	/**
	 * Runs the panel out with slide_hide_right and back in with slide_show_left, changing the
	 * caption and labels between. isUp picks the rating or feedback question, and both branches
	 * set the same second-stage labels that the click handlers check for.
	 */
	private void updateContentRating(boolean isUp) {
		ratingLayout.setVisibility(View.GONE);
		animationManager.runAnimations(SettingActivity.this, ratingLayout, R.anim.slide_hide_right);
		
		if (isUp) {
			ratingCaption.setText("How about a rating on the CHPlay Store, then?");
			ratingBtnYes.setText("Ok, sure");
			ratingBtnNo.setText("No, thanks");
		}
		else {
			ratingCaption.setText("Would you mind giving us some feedback?");
			ratingBtnYes.setText("Ok, sure");
			ratingBtnNo.setText("No, thanks");
		}
		
		ratingLayout.setVisibility(View.VISIBLE);
		animationManager.runAnimations(SettingActivity.this, ratingLayout, R.anim.slide_show_left);
	}
	
	
	//call vob top
	private void callVobTop(int number) {
		intent = new Intent(SettingActivity.this, VocabularyDetailActivity.class);
		intent.putExtra("vkey", number);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
	}	
}
