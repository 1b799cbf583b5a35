/*
 * Shows internet radio channels for one country and plays the chosen one through the shared audio
 * service, with a right-side sliding menu for switching country. onCreate asks connectServer for
 * the country list and the channel list, and each response goes to parserData. parserData fills
 * arrCountry or arrChannel, builds the menu or list, fetches missing icons with connectGetImage
 * and resumes the channel whose ID matches radio_id_selected. Row taps go through callPlayAudio,
 * and the service reports buffering back through radioListener. Both set each RadioObj's
 * statusPlay and redraw only that row with updateOnlyCell, while the chosen country and channel
 * are saved in the ENG_INTERVIEW preferences.
 */
package com.garleren.englishinterview.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.garleren.englishinterview.R;
import com.garleren.englishinterview.models.AudioService;
import com.garleren.englishinterview.models.CountryAdapter;
import com.garleren.englishinterview.models.CountryObj;
import com.garleren.englishinterview.models.RadioAdapter;
import com.garleren.englishinterview.models.RadioObj;
import com.garleren.englishinterview.server.ParserJsonData;
import com.garleren.englishinterview.server.asyntasks.AsyncTaskBitmap;
import com.garleren.englishinterview.server.asyntasks.AsyncTaskBitmapDelegate;
import com.garleren.englishinterview.server.asyntasks.AsyncTaskEntry;
import com.garleren.englishinterview.server.asyntasks.AsyncTaskEntryDelegate;
import com.garleren.englishinterview.utils.CircleImage;
import com.garleren.englishinterview.views.DialogUpgrade;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class RadioActivity extends BaseActivity {
	
	//variable
	private TextView title				= null;
	private RadioAdapter adapter		= null;
	private ListView mListview			= null;
	/**
	 * Channels of the selected country as last parsed; parserData refills this same list object,
	 * and every index held in indexObjSelect or passed to updateOnlyCell and the icon requests
	 * points into it.
	 */
	private ArrayList<RadioObj> arrChannel;
	
	private SlidingMenu menu	        = null;
	private ArrayList<CountryObj> arrCountry;
	private CountryAdapter menudapter;
	/**
	 * Position in arrChannel of the channel bound to the player, or -1 for none; callPlayAudio
	 * compares against it to tell a new pick from a pause or resume tap, and onCreate and a
	 * country change reset it.
	 */
	private int indexObjSelect			= -1;
	private final Handler handler 		= new Handler();
	
	/**
	 * Created only for channel requests (idReq 0), so only that request path shows or dismisses
	 * it.
	 */
	Dialog dialogProgress				= null;
	/**
	 * Each of these holds only the most recent task, because every new request overwrites the
	 * reference.
	 */
	AsyncTaskEntry asynEntryTask		= null;
	AsyncTaskBitmap asynBitmapTask		= null;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radio);
		
		//banner ads
		final AdView bAdView = (AdView) this.findViewById(R.id.banner_ads);         
	    AdRequest request = new AdRequest.Builder().build();
	    bAdView.loadAd(request);
	    bAdView.loadAd(new AdRequest.Builder().build());
		// Visibility is changed only here, and only when numOpen is above 1, so a loaded ad stays
		// in its layout state at 0 or 1.
		bAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (numOpen > 1) {
					bAdView.setVisibility(View.VISIBLE);
				}
				
				super.onAdLoaded();
			}
		});
		
	    //custom title
		title = (TextView) findViewById(R.id.title);
		title.setTypeface(fontBold);
		title.setText(countryName_selected);
		
		//button back
		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Playback is wound down before leaving: an empty URL goes to playUrlAudio when
				// the service is playing, and cancelPlayer is called whether or not it was.
				if (auService.isPlaying()) {
					callPlayAudio(null, indexObjSelect);
					auService.playUrlAudio("", "");
				}
				
				auService.cancelPlayer();
				
				finish();
				overridePendingTransition(R.anim.slide_show_right, R.anim.slide_hide_right);
			}
		});
		
		//button country
		ImageButton btnCountry = (ImageButton) findViewById(R.id.btnCountry);
		btnCountry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// menu stays null until the first country response has been parsed, so taps before
				// then do nothing.
				if (menu != null) {
					menu.setMode(SlidingMenu.RIGHT);
					menu.toggle();
				}
			}
		});
		
		//set radio
		if (auService != null) auService.listener = radioListener;
		indexObjSelect = -1;
		
		mListview = (ListView) findViewById(R.id.listview);
		
		//call first time: 1 loads countries, 0 loads channels
		connectServer(1);
		connectServer(0);
	}
	
	protected void showUpgratePRO() {
		msgUtil.showDialogUpgrade(RadioActivity.this, new DialogUpgrade.ProcessDialogUpgrade() {
			@Override
			public void click_upgrade() {
				openApp("", "https://play.google.com/store/apps/details?id=com.garleren.englishinterview_pro");
			}	
			
			@Override
			public void click_close() {
			}
		});
	}
	
	/**
	 * Builds the channel adapter once and binds it on first use; later calls only notify it, so
	 * the list keeps its adapter across country reloads while arrChannel's contents change
	 * underneath.
	 */
	private void setListview() {
		if (adapter == null) {
			adapter = new RadioAdapter(RadioActivity.this, R.layout.item_radio, arrChannel, new RadioAdapter.RadioListener() {
				
				@Override
				public void click_item(RadioObj obj, int index) {
					callPlayAudio(obj, index);
				}

				@Override
				public void click_mute(RadioObj obj, int index) {
					// Toggles the inherited isMute flag and sets both player channels to volume 0
					// or 1 to match, then redraws only the tapped row.
					isMute = !isMute;
					if (!isMute) {
						auService.player.setVolume(1, 1);
					}
					else {
						auService.player.setVolume(0, 0);
					}
					
					//udpate one cell
					updateOnlyCell(index);
				}
			});
		}
		
		if (mListview.getAdapter() == null) {
			mListview.setAdapter(adapter);
		}
		else {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Redraws one row without notifying the whole list: the row's child slot is its position minus
	 * the first visible position, e.g. first visible 5 and index 7 gives child 2. An off-screen
	 * row gives a null child, and the adapter then builds a view that is never attached.
	 */
	private void updateOnlyCell(int mIndex) {
		int mFirst = mListview.getFirstVisiblePosition();
		View v = mListview.getChildAt(mIndex - mFirst);
		mListview.getAdapter().getView(mIndex, v, mListview);	
	}
	
	
	/**
	 * Choosing a new index resets the old row to status 0, marks the new one 1, saves its ID and
	 * starts its link. Tapping the current index pauses (status 3) or resumes (status 2) instead.
	 * Example: row 4 playing, tap row 2: row 4 goes to 0, row 2 to 1, and radio_id becomes row 2's
	 * ID; tapping row 2 again while it plays sets 3 and pauses.
	 */
	private void callPlayAudio(RadioObj obj, int index) {
		if (obj == null) {
			return;
		}
		
		if (indexObjSelect != index) {
			if (indexObjSelect >= 0) {
				arrChannel.get(indexObjSelect).statusPlay = 0;
				radio_id_selected = -1;
				
				//udpate one cell
				updateOnlyCell(indexObjSelect);
			}
			indexObjSelect = index;
			
			//do process play audio
			RadioObj objPlay 	= arrChannel.get(indexObjSelect);
			objPlay.statusPlay 	= 1;
			
			//save status
			SharedPreferences mPrefs = getSharedPreferences("ENG_INTERVIEW", MODE_PRIVATE);
			radio_id_selected	= objPlay.ID;
			SharedPreferences.Editor editor = mPrefs.edit();
			editor.putInt("radio_id", radio_id_selected);
			editor.commit();
			
			//udpate one cell
			updateOnlyCell(indexObjSelect);
			
			//play radio
			String urlPars = objPlay.link;
			auService.playUrlAudio(urlPars, "");
		}
		else {
			RadioObj objPlay = arrChannel.get(indexObjSelect);
			if (auService.isPlaying()) {
				objPlay.statusPlay = 3;
				auService.pausePlayer();
			}
			else {
				objPlay.statusPlay = 2;
				auService.go();
			}
			
			//udpate one cell
			updateOnlyCell(indexObjSelect);
		}
	}
	
	/**
	 * Built once, on the first country response; the country adapter is bound to arrCountry as it
	 * is at that moment.
	 */
	private void initMenu() {
        this.menu = new SlidingMenu(this);
        this.menu.setMode(SlidingMenu.RIGHT);
        int menuOffset		= (int) getResources().getDimension(R.dimen.menu_offset);
        this.menu.setBehindOffset(menuOffset);
        this.menu.setFadeDegree(0.5f);
        this.menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        this.menu.setMenu(R.layout.menu_country);
        this.menu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
			}
		});
        this.menu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			
			@Override
			public void onClose() {
			}
		});
        
        ListView mCountry 	= (ListView) this.menu.getRootView().findViewById(R.id.country_list);
		menudapter 			= new CountryAdapter(RadioActivity.this, R.layout.item_country, arrCountry, new CountryAdapter.CountryListener() 
		{
			@Override
			public void click_item(CountryObj obj, int position) {
				// ID -1 or the country already shown only closes the menu. Any other pick clears
				// both selections, renames the title, stops the player, saves the new country and
				// reloads its channels.
				if (obj.ID != -1 && obj.ID != countryID_selected) {
					numOpenDetail++;
					
					indexObjSelect 		= -1;
					radio_id_selected	= -1;
					
					countryID_selected 	= obj.ID; 
					countryName_selected = obj.name;
					title.setText(countryName_selected);
					
					// A channel still buffering is not playing yet, and would start once
					// prepared, so the player is cancelled either way.
					auService.cancelPlayer();
					
					
					//save status
					SharedPreferences mPrefs = getSharedPreferences("ENG_INTERVIEW", MODE_PRIVATE);
					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putInt("country_id", countryID_selected);
					editor.putString("country_name", countryName_selected);
					editor.putInt("radio_id", radio_id_selected);
					editor.commit();
					
					//go to load ch
					connectServer(0);
					menudapter.notifyDataSetChanged();
					menu.toggle();
				}
				else {
					menu.toggle();
				}
			}
		});
    	
		mCountry.setAdapter(menudapter);
		menudapter.notifyDataSetChanged(); 
	}
	
	
	//listener to service audio
	AudioService.AudioServiceListener radioListener = new AudioService.AudioServiceListener() {
		
		@Override
		public void showloading() {
			if (radio_id_selected == -1) {
				return;
			}
			arrChannel.get(indexObjSelect).statusPlay = 1;
			updateOnlyCell(indexObjSelect);
		}
		
		@Override
		public void playFinish() {
		}
		
		@Override
		public void updateInfo() {
		}
		
		@Override
		public void hideloading() {
			if (indexObjSelect == -1) {
				return;
			}
			arrChannel.get(indexObjSelect).statusPlay = 2;
			updateOnlyCell(indexObjSelect);
		}
	};
	
	/**
	 * Sends one request, 0 for channels of countryID_selected or 1 for countries. Offline it only
	 * shows a message and sends nothing. The delegate passes its statusCode to parserData as the
	 * request id, and the progress dialog is shown and dismissed only for request 0.
	 */
	private void connectServer(final int idReq) {
		if (!isNetworkAvailable()) {
			msgUtil.showDialogMessage(RadioActivity.this, "You're offline", "Please check connection on your device.", false, true);
			return;
		}
		
		//show dialog if load channel
		if (idReq == 0) {
			dialogProgress = msgUtil.initCustomDialogProgress(RadioActivity.this, "Loading", null);
			dialogProgress.setCancelable(false);
		}
		
		//connect server
		String strUrl 			= "";
        final StringBuffer sb 	= new StringBuffer();
        AsyncTaskEntryDelegate asyndelegate  = new AsyncTaskEntryDelegate() {
			
			@Override
			public void onSuccess(int statusCode, String response) {
				// A body of exactly -1, compared without case, is treated as a server error and is
				// not parsed.
				if (!response.equalsIgnoreCase("-1")) {
					parserData(statusCode, response);
				}
				else {
					msgUtil.showDialogMessage(RadioActivity.this, "OOOppp!", "Something went wrong on server, please try again.", false, true);
				}
				
				//hide
				if (statusCode == 0) {
					dialogProgress.dismiss();
				}
			}
			
			@Override
			public void onStart(int statusCode) {
				if (statusCode == 0) {
					dialogProgress.show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, String message) {
				if (idReq == 0) {
					dialogProgress.dismiss();
				}
				
				//toast
				msgUtil.showToast(RadioActivity.this, message);
			}
		};
        
        //change url
        switch (idReq) {
		case 0:
			strUrl = urlUtil.getChannelOfID();
			sb.append("&key_api=" + "YOUR_API_KEY");
			sb.append("&country_id=" + countryID_selected);
			sb.append("&type_os=" + "ANDROID");
			
			asynEntryTask = new AsyncTaskEntry(asyndelegate);
			break;
		case 1:
			strUrl = urlUtil.getCountry();
			sb.append("&key_api=" + "YOUR_API_KEY");
			sb.append("&app_version=" + version);
			sb.append("&type_os=" + "ANDROID");
			
			asynEntryTask = new AsyncTaskEntry(asyndelegate);
			break;

		default:
			break;
		}
        
        if (strUrl.length() > 0) {
        	asynEntryTask.executePost(idReq, strUrl, sb.toString());
		}
	}
	
	/**
	 * Parse failures by encoding are printed and leave the current lists untouched.
	 */
	private void parserData(int idReq, String repsonse) {
		try {
			ParserJsonData parser = new ParserJsonData();
			switch (idReq) {
			case 0:
				List<RadioObj> tempChannel = parser.parserRadio(RadioActivity.this, repsonse);
				// The list is cleared and refilled rather than replaced, so setListview's adapter
				// keeps working on the same object.
				if (arrChannel == null) {
					arrChannel = new ArrayList<RadioObj>(tempChannel.size());
				}
				else arrChannel.clear();
				arrChannel.addAll(tempChannel);
				
				setListview();
				
				//load image channel
				int index = 0;
				// index tracks the row position so each icon request and a resumed channel carry
				// their place in arrChannel.
				for (RadioObj objChannel : arrChannel) {
					if (objChannel.appIcon == null) {
						String urlImage = "http://radio-media.example/" + objChannel.image;
						connectGetImage(0, objChannel.ID, objChannel.name, index, urlImage);
					}
					
					// Resumes the saved channel after a reload, e.g. saved ID 17 at position 3
					// calls callPlayAudio with index 3, which marks that row and starts its
					// stream.
					if (objChannel.ID == radio_id_selected) {
						callPlayAudio(objChannel, index);
					}
					
					index++;
				}
				break;
			case 1:
				// Countries go into a new list each time; the menu is built on the first response
				// and only notified afterwards.
				ArrayList<CountryObj> temp = parser.parserCountry(RadioActivity.this, repsonse);
				arrCountry			= new ArrayList<>(temp);
				if (menu == null)	initMenu();
				else menudapter.notifyDataSetChanged();
				
				index = 0;
				//request load image 
				for (final CountryObj obj : arrCountry) {
					if (obj.appIcon == null) {
						String urlImage = "http://radio-media.example/" + obj.image;
						connectGetImage(1, obj.ID, obj.name, index, urlImage);
					}
					index++;
				}
				break;
				
			default:
				break;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Fetches one icon; on success it finds the first item whose ID matches the ID the task
	 * reports back. Channel icons (type 0) go through CircleImage.transform first, country icons
	 * (type 1) are stored as received, and the matching adapter is notified. Any exception is
	 * printed and the item keeps no icon.
	 */
	private void connectGetImage(final int type, final int scrID, String scrRef, final int scrIndex, String scrUrl) {
		asynBitmapTask = new AsyncTaskBitmap(new AsyncTaskBitmapDelegate() {
			@Override
			public void onSuccess(int scrID, int scrIndex, Bitmap result, String response) {
				try {
					if (type == 0) {
						CircleImage ci = new CircleImage(RadioActivity.this);
						for (RadioObj obj : arrChannel) {
							if (obj.ID == scrID) {
								obj.appIcon = ci.transform(result);
								adapter.notifyDataSetChanged();
								break;
							}
						}
					}
					else if (type == 1) {
						for (CountryObj obj : arrCountry) {
							if (obj.ID == scrID) {
								obj.appIcon = result;
								menudapter.notifyDataSetChanged();
								break;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onStart(int scrID, int scrIndex) {
				
			}
			
			// Start and failure are ignored, so a failed icon stays null and is requested again on
			// the next load, since only items without an icon are fetched.
			@Override
			public void onFailure(int scrID, int scrIndex, String response) {
				
			}
		});
		asynBitmapTask.excuteBitmap(scrID, scrIndex, scrUrl, "", scrRef);
	}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
