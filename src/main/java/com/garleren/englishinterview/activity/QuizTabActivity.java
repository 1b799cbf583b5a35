/*
 * Shows quiz topics as tabbed pages in a ViewPager with a sliding tab strip. loadData reads the
 * topics stored on the device and tracks the highest topic Id in the static last_quiztopic_id.
 * When no topics are stored, it calls connectServer, which posts that Id to the server. parserData
 * adds each returned topic whose Id is not already listed, then builds or refreshes the pager
 * through initPageData. Tapping a quiz passes it to QuizGameActivity through its static quizObj
 * field and starts that screen for a result; on return, the pages are redrawn.
 */
package com.garleren.englishinterview.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garleren.englishinterview.R;
import com.garleren.englishinterview.activity.tab_quiz.QuizPageActivity;
import com.garleren.englishinterview.activity.tab_quiz.QuizPageAdapter;
import com.garleren.englishinterview.models.QuizGameObj;
import com.garleren.englishinterview.models.QuizTopicObj;
import com.garleren.englishinterview.server.ParserJsonData;
import com.garleren.englishinterview.server.asyntasks.AsyncTaskEntry;
import com.garleren.englishinterview.server.asyntasks.AsyncTaskEntryDelegate;
import com.garleren.englishinterview.views.DialogUpgrade;
import com.garleren.englishinterview.views.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class QuizTabActivity extends BaseActivity{
	private ViewPager viewPager         	 		= null;
	private QuizPageAdapter pageAdapter      		= null;
	private PagerSlidingTabStrip tabsStrip   		= null;
	/**
	 * Highest topic Id seen so far. It is static, so it persists across instances and is sent as
	 * last_index.
	 */
	private static int last_quiztopic_id  			= 0;
	private ArrayList<QuizTopicObj> arrQuizTopic    = null;
	
	/**
	 * Handed to QuizPageAdapter, which calls it when a quiz is picked on a page.
	 */
	QuizPageActivity.CallBackListener callbackListener = new QuizPageActivity.CallBackListener() {
		@Override
		public void click_showquiz(QuizGameObj item ,int pos) {
			QuizGameActivity.quizObj	= item;
			intent	= new Intent(QuizTabActivity.this, QuizGameActivity.class);
			// Request code 29; onActivityResult redraws the pages, so the row shows the score.
			startActivityForResult(intent, 29);
			overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_tab);
		
		ImageButton btn_back = (ImageButton)findViewById(R.id.btnBack);
		btn_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_show_right, R.anim.slide_hide_right);
			}
		});
		
		
		ImageButton btn_more = (ImageButton)findViewById(R.id.btnMore);
		btn_more.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				intent	= new Intent(QuizTabActivity.this, MoreAppActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
			}
		});
		
		viewPager 			= (ViewPager) findViewById(R.id.viewpager);
		
		tabsStrip 			= (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabsStrip.setAllCaps(true);
		tabsStrip.setShouldExpand(true); //auto resize mỗi tab chiếm 1 khoản như nhau
		tabsStrip.setDividerColorResource(R.color.color99);
		tabsStrip.setIndicatorColorResource(R.color.main_color);
		tabsStrip.setUnderlineColorResource(R.color.color99);
		// Recolours the tabs whenever a page is chosen: the selected tab gets the main colour and
		// the others black. This relies on the strip's first child being a LinearLayout whose
		// children are all TextViews.
		tabsStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				LinearLayout lnContainer = (LinearLayout) tabsStrip.getChildAt(0);
				for(int i = 0; i < lnContainer.getChildCount(); i++){
					TextView txtTab	= (TextView) lnContainer.getChildAt(i);
					txtTab.setTypeface(fontBold);
					if(i == position)
						txtTab.setTextColor(getResources().getColor(R.color.main_color));
					else
						txtTab.setTextColor(getResources().getColor(R.color.colorBlack));
				}
			}
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		});
		
		arrQuizTopic = new ArrayList<QuizTopicObj>();
		loadData();
	}
	
	/**
	 * Shows the upgrade dialog. Its upgrade button opens a store page through openApp, and its
	 * close button does nothing.
	 */
	protected void showUpgratePRO() {
		msgUtil.showDialogUpgrade(this,new DialogUpgrade.ProcessDialogUpgrade() {
			@Override
			public void click_upgrade() {
				String link = "https://play.google.com/store/apps/details?id=com.example.app_pro";
				openApp("" ,link);
			}
			
			@Override
			public void click_close() {
				
			}
		});
	}
	
	private void loadData(){
		List<QuizTopicObj> arrT	= QuizTopicObj.getAll();
		arrQuizTopic.clear();
		// The server is queried only when nothing is stored; otherwise the stored topics are shown
		// as they are.
		if(arrT.size() > 0){
			for(int i = 0 ; i< arrT.size(); i++){
				QuizTopicObj quiztopicObj	= arrT.get(i);
				quiztopicObj.decodeContent();
				arrQuizTopic.add(quiztopicObj);
				 
				// Keeps the largest Id, e.g. stored Ids 3, 9, 5 leave 9.
				if(last_quiztopic_id < quiztopicObj.Id){
					last_quiztopic_id	= quiztopicObj.Id;
				}
			}
			initPageData();
		}else{
			connectServer(0);
		}
	}
	
	private void initPageData(){
		try {
			// The first call creates the adapter and binds the strip. Because the pager starts on
			// page 0, tab 0 gets the selected colour here, matching what onPageSelected does
			// later. Later calls only ask the existing adapter to refresh.
			if(pageAdapter == null){
				pageAdapter 	= new QuizPageAdapter(getSupportFragmentManager(), arrQuizTopic, callbackListener);
				viewPager.setAdapter(pageAdapter);
				tabsStrip.setViewPager(viewPager);
				
				LinearLayout lnContainer = (LinearLayout) tabsStrip.getChildAt(0);
				for(int i = 0; i < lnContainer.getChildCount(); i++){
					TextView txtTab	= (TextView) lnContainer.getChildAt(i);
					txtTab.setTypeface(fontBold);
					if(i == 0){
						txtTab.setTextColor(getResources().getColor(R.color.main_color));
					} else{
						txtTab.setTextColor(getResources().getColor(R.color.colorBlack));
					}
				}
			}else{
				pageAdapter.refreshPage(-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Redraws the pages on any return, whatever the request or result code.
		pageAdapter.refreshPage(-1);
	}
	
	Dialog dialogProgress 			= null;
	AsyncTaskEntry asynEntryTask	= null;
	private void connectServer(int type){
		// isAdd is true only when no topics are held yet. Only that first load shows the progress
		// dialog, the offline message and failure toasts.
		boolean isAdd 		= false;
		if(arrQuizTopic.size() == 0){
			isAdd	= true;
		}
		
		// When topics already exist and there is no network, the method returns without any
		// message.
		if(!isNetworkAvailable()){
			if(isAdd){
				msgUtil.showDialogMessage(this, "You're offline", "Please connect internet to load data in first time.", false, true);
			}
			return;
		}
		
		if(isAdd){
			dialogProgress	= msgUtil.initCustomDialogProgress(this,"Loading", null);
			dialogProgress.setCancelable(false);
		}
		
		// A final copy so the anonymous delegate can read the flag.
		final boolean isAdd_tmp	= isAdd;
		
		AsyncTaskEntryDelegate taskDelegate = new AsyncTaskEntryDelegate()
    	{
			@Override
			public void onStart(int resID){
				if(isAdd_tmp){
					dialogProgress.show();
				}
			}
			
			@Override
			public void onSuccess(int resID, String response){
				// A body of exactly "-1" is treated as a server error rather than parsed.
				if (!response.equalsIgnoreCase("-1")) {
					parserData(resID ,response);
				}else{
					msgUtil.showDialogMessage(QuizTabActivity.this, "OOOppp!", "Something went wrong on server, please try again.", false, true);
				}
				
				if(isAdd_tmp){
					dialogProgress.dismiss();
				}  
			}
			
			@Override
			public void onFailure(int resID, String errCode){
				if(isAdd_tmp){
					dialogProgress.dismiss();
					msgUtil.showToast(QuizTabActivity.this, errCode);
				}  
			}
    	};
    	   
		String url	= urlUtil.getQuizTopic(); 
		StringBuffer params  = new StringBuffer();
		// Sends the platform, the API key and the highest known Id, e.g. "&last_index=12" when the
		// top Id is 12.
		params.append("&type_os=").append("ANDROID").append("&key_api=").append("YOUR_API_KEY").append("&last_index=").append(last_quiztopic_id);
		asynEntryTask = new AsyncTaskEntry(taskDelegate);
		asynEntryTask.executePost(type, url , params.toString());
	}
	
	private void parserData(int resID, String response){
		try {
			// Recorded before any additions, so the whole response is handled as a first load or
			// as an update.
			boolean is_firstload 	= (arrQuizTopic.size() == 0);
			ParserJsonData jsonParser	= new ParserJsonData();
			
			if(resID == 0){
				List<QuizTopicObj> arrQ	= jsonParser.parserQuizTopic(this, response);
				for(QuizTopicObj item: arrQ){
					item.decodeContent();
					boolean isExist	= false;
					// A topic counts as a duplicate when any listed topic has the same Id.
					// Duplicates are skipped and do not change last_quiztopic_id.
					for(QuizTopicObj group: arrQuizTopic){
						if(group.Id == item.Id){
							isExist		= true;
						}
					}
					
					if(!isExist){
						// A first load keeps the server's order. Later, new topics are inserted at
						// the front one by one, so existing [A] plus new B then C becomes [C, B,
						// A].
						if(is_firstload || arrQuizTopic.size() == 0)
							arrQuizTopic.add(item);
						else
							arrQuizTopic.add(0, item);
						
						if(last_quiztopic_id < item.Id){
							last_quiztopic_id	= item.Id;
						}
					}
				}
				// Runs even when nothing new was added, which then just refreshes the existing
				// pages.
				initPageData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
