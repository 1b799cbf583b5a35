/*
 * Shows a list of apps loaded from a server, each with an icon, and opens an app's link when its
 * row is tapped. onCreate wires the banner ad, list and back button, then calls connectServer,
 * which shows a progress dialog while a GET request runs. parserData fills arrApps from the JSON.
 * For each app it either decodes a cached icon file or starts a download. When a download
 * finishes, downloadBitmapDelegate sets the icon on the matching app, redraws that one row and
 * saves the bitmap to local storage. The adapter gets a copy of arrApps, but both lists hold the
 * same AppObj objects, so an icon set later shows in the list.
 */
package com.garleren.englishinterview.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garleren.englishinterview.R;
import com.garleren.englishinterview.models.AppObj;
import com.garleren.englishinterview.models.MoreAppAdapter;
import com.garleren.englishinterview.server.ParserJsonData;
import com.garleren.englishinterview.server.asyntasks.AsyncTaskBitmap;
import com.garleren.englishinterview.server.asyntasks.AsyncTaskBitmapDelegate;
import com.garleren.englishinterview.server.asyntasks.AsyncTaskEntry;
import com.garleren.englishinterview.server.asyntasks.AsyncTaskEntryDelegate;
import com.garleren.englishinterview.utils.ProcessBitmap;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class MoreAppActivity extends BaseActivity{
	ListView listview = null;
	List<AppObj> arrApps = null;
	MoreAppAdapter adapter = null;
	Dialog dialogProgress = null;
	AsyncTaskEntry asynEntryTask = null; 
	AsyncTaskBitmap asynBitmapTask = null;
	/**
	 * Matches the finished download to its app by comparing res with appID, because
	 * connectGetImage passes app.appID as the resID. The index from arrApps is valid for the
	 * adapter because the adapter's list is a copy in the same order.
	 */
	AsyncTaskBitmapDelegate downloadBitmapDelegate	= new AsyncTaskBitmapDelegate(){
		@Override
		public void onStart(int res, int pos){
        	
        }
        @Override
        public void onSuccess(final int res, final int pos, Bitmap response, String filename){
        	try {
				for (AppObj app: arrApps){
					if(app.appID == res){
						int index		= arrApps.indexOf(app);
			        	app.appIcon	= response;
			        	updateOnlyCell(index);
						break;
					}
				}
				// The save runs after the loop whether or not an app matched, so a downloaded icon
				// is cached under filename either way.
				ProcessBitmap bmap	= new ProcessBitmap();
				bmap.saveImage(MoreAppActivity.this, filename, response);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        @Override
        public void onFailure(final int res, final int pos,String message){
        	
        }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moreapp);
		AdView bannerAds		= (AdView) findViewById(R.id.banner_ads);
		AdListener adListener	= new AdListener(){
			@Override
			public void onAdLoaded(){
				// The banner starts hidden and is shown only when numOpen is above 1, even once an
				// ad has loaded.
				if(numOpen > 1){
					bannerAds.setVisibility(View.VISIBLE);
				}
        	    super.onAdLoaded();  
        	}
		};
		AdRequest adRequest = new AdRequest.Builder().build();
		bannerAds.loadAd(adRequest);
		bannerAds.setAdListener(adListener);
		
		listview = (ListView)findViewById(R.id.more_listView); 
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, final View view,
	            int position, long id) {
	        		AppObj item	= adapter.getItem(position);
	        		openApp("" ,item.appLink);
	        }
	    });
		
		ImageButton btn_back = (ImageButton)findViewById(R.id.more_btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
			}
		});
		
		// Type 0 reaches parserData as resID 0, the only case it handles.
		connectServer(0);
	}
	
	private void connectServer(int type){			
		// On cancel the pending entry request is stopped. setCancelable(false) below keeps back
		// presses from dismissing the dialog.
		dialogProgress	= msgUtil.initCustomDialogProgress(this,"Loading...", new DialogInterface.OnCancelListener() {
			@Override 
			public void onCancel(DialogInterface dialog) {
				if(asynEntryTask != null){
					asynEntryTask.cancel(true);
		    	}
			}
		});
		dialogProgress.setCancelable(false);
		
		AsyncTaskEntryDelegate taskDelegate = new AsyncTaskEntryDelegate()
    	{
			@Override
			public void onStart(int resID)
			{
				dialogProgress.show();
			}
			
			@Override
			public void onSuccess(int resID, String response)
			{
				parserData(resID ,response);
				dialogProgress.dismiss();
			}
			
			@Override
			public void onFailure(int resID, String errCode)
			{
				dialogProgress.dismiss();
				msgUtil.showToast(MoreAppActivity.this, errCode);
			}
    	};
    	String url = urlUtil.loadapp();
		asynEntryTask = new AsyncTaskEntry(taskDelegate);
		asynEntryTask.executeGet(type, url , "");
	}
	
	private void parserData(int resID ,String response){
		try {
			ParserJsonData jsonParser	= new ParserJsonData();
			if(resID == 0){
				List<AppObj> appObjs = jsonParser.parserApp(this, response);
				// A null or empty result leaves arrApps and the list as they were.
				if(appObjs != null && appObjs.size() > 0){
					arrApps	= new ArrayList<AppObj>();
					ProcessBitmap bmap	= new ProcessBitmap();
					for(int i = 0; i< appObjs.size(); i++){
						AppObj app	= appObjs.get(i);
						arrApps.add(app);
						
						// get thumb
						String fileIcon		= "appthumb"+app.appID+"_"+app.appID+".png";
		       			File fileExist		= bmap.checkImageOnLocal(this, fileIcon);
		       			if(fileExist != null){
		       				app.appIcon		= BitmapFactory.decodeFile(fileExist.getPath());
		       			}else{
		       				connectGetImage(app.appID, fileIcon , 0 ,app.appLinkIcon);
		       			}
					}
					// Icons decoded from disk are already set at this point. Downloaded icons
					// arrive later through updateOnlyCell.
					reloadListview();
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public void reloadListview(){
		// The adapter gets its own list, so later changes to arrApps itself do not change the
		// rows. The AppObj elements are shared, though.
		List<AppObj> arrayTemp = new ArrayList<AppObj>(arrApps);
		
		adapter	= new MoreAppAdapter(this,R.layout.item_app, arrayTemp);
    	
    	listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}	
	
	private void connectGetImage(int resID , String filename ,int postion ,String link){
		asynBitmapTask = new AsyncTaskBitmap(downloadBitmapDelegate);
		asynBitmapTask.excuteBitmap(resID, postion, link, "", filename);
	}
	
	private void updateOnlyCell(int pos){
	    int firstVisiblePosition = listview.getFirstVisiblePosition();
	    // Converts the adapter position to the index among the rows on screen. For example, pos 5
	    // with the first visible row at 3 gives child 2.
	    int wantedChild			 = pos-firstVisiblePosition;
	   
	    View convertView 		= listview.getChildAt(wantedChild);
	    
	    // Asks the adapter to rebind the existing row view. The returned view is discarded, so the
	    // row changes only if the adapter refills the view passed in as convertView.
	    listview.getAdapter().getView(pos, convertView, listview);
	}
}
