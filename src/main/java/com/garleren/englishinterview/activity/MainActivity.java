/*
 * Runs the app's home screen, where launches are counted, a grid of sub-category tiles is shown,
 * and menus, a translate panel and an update check hang off it. onCreate counts the launch in the
 * "ENG_INTERVIEW" preferences, builds the grid, starts an asynchronous update check and builds the
 * translate overlay, which stays hidden until asked for. The update check fills the inherited
 * arrAppShare list, and the sliding menu reads that list when it is first built and again on each
 * click. The translate panel keeps its chosen languages in fields and in preferences, sends text
 * to a server through AsyncTaskEntry and shows the returned text and any audio link.
 */
package com.garleren.englishinterview.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.garleren.englishinterview.R;
import com.garleren.englishinterview.models.AppObj;
import com.garleren.englishinterview.models.FloatingTranslateService;
import com.garleren.englishinterview.models.GridAdapter;
import com.garleren.englishinterview.models.LangAdapter;
import com.garleren.englishinterview.models.LangObj;
import com.garleren.englishinterview.models.MenuAdapter;
import com.garleren.englishinterview.models.MenuObj;
import com.garleren.englishinterview.models.SubCatObj;
import com.garleren.englishinterview.server.asyntasks.AsyncTaskEntry;
import com.garleren.englishinterview.server.asyntasks.AsyncTaskEntryDelegate;
import com.garleren.englishinterview.utils.AppConstants;
import com.garleren.englishinterview.utils.CircleImage;
import com.garleren.englishinterview.views.DialogMessage;
import com.garleren.englishinterview.views.MyListView;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on fields inherited from BaseActivity, such as numOpen, msgUtil, urlUtil,
 * animationManager, auService, intent and arrAppShare, which several handlers here read or
 * overwrite.
 */
public class MainActivity extends BaseActivity {
	private SlidingMenu menu = null;
	private TextView title = null;
	/**
	 * Backs GridAdapter directly, so items appended later, such as a native ad tile, show up after
	 * notifyDataSetChanged and share positions with the grid click handler.
	 */
	private ArrayList<SubCatObj> arrSub = null;
	private GridView gridView = null;
	private GridAdapter gridAdapter = null;

	private RelativeLayout translateLayout = null;
	private LinearLayout translateLayoutContent = null;
	private RelativeLayout translateLayoutInput = null;
	private EditText edtFromLang = null;
	private ImageButton btnTranslateAudio = null;
	private TextView txtTranslateText = null;
	private TextView txtFromName = null;
	private TextView txtToName = null;
	private MyListView listViewLang = null;
	private LangAdapter langAdapter = null;
	/**
	 * An empty value means the last translation came with no audio; it is reset at the start of
	 * each successful reply.
	 */
	private String translate_audio_url = "";
	/**
	 * Positions in the list from LangObj.getAllLang(), saved under "from_index" and "to_index" so
	 * the choice survives restarts.
	 */
	private int fromIndex, toIndex;
	private LangObj fromObj, toObj;
	/**
	 * Tells the shared language list which side a tap should set; each language button sets it
	 * before showing the list.
	 */
	private boolean selectFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		IS_SHOW_RATING = true;
		numOpenDetail = 1;
		SharedPreferences pre = getSharedPreferences("ENG_INTERVIEW", MODE_PRIVATE);
		// Launch counter: the stored count is read, raised by one and written back with commit()
		// before anything else uses numOpen.
		numOpen = pre.getInt("num_open", 0);
		numOpen++;
		SharedPreferences.Editor editor = pre.edit();
		editor.putInt("num_open", numOpen);
		editor.commit();
		// Enables return ads on every third launch, for example on launches 3, 6 and 9 but not 4
		// or 5.
		if (numOpen >= 1 && numOpen % 3 == 0) {
			StartAppSDK.enableReturnAds(true);
		}
		title = (TextView) findViewById(R.id.title);
		title.setTypeface(fontBold);
		title.setText("English Interview");
		ImageButton btnSetting = (ImageButton) findViewById(R.id.btnSetting);
		btnSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(MainActivity.this, SettingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
			}
		});
		ImageButton btnMenu = (ImageButton) findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sliding menu is built on its first open only, so its shared-app rows reflect
				// whatever arrAppShare held at that moment.
				if (menu == null)
					initMenu();
				menu.setMode(SlidingMenu.LEFT);
				menu.toggle();
			}
		});
		final AdView bannerAds = (AdView) findViewById(R.id.banner_ads);
		AdListener listenerAdmob = new AdListener() {
			@Override
			public void onAdLoaded() {
				// The banner becomes visible only once an ad has loaded.
				if (numOpen >= 1)
					bannerAds.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		};
		AdRequest adRequest = new AdRequest.Builder().build();
		bannerAds.loadAd(adRequest);
		bannerAds.setAdListener(listenerAdmob);
		// checkUpdate only starts a request; its result arrives later and updates arrAppShare and
		// IS_NEW after onCreate has returned.
		initData();
		checkUpdate();

		// The overlay built here starts hidden and is opened by the menu's Translate row (id 4).
		initTranslate();
	}

	private void initTranslate() {
		translateLayout = (RelativeLayout) findViewById(R.id.model_translate);
		// A tap on the dimmed background closes the panel; the content layout below swallows taps
		// so they stop there.
		translateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTranslate(false);
			}
		});
		translateLayout.setVisibility(View.GONE);

		translateLayoutContent = (LinearLayout) findViewById(R.id.model_translate_layoutcontent);
		// Swallows clicks so they don't reach the dismissing background
		translateLayoutContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		translateLayoutInput = (RelativeLayout) findViewById(R.id.model_translate_layout_input);
		// Makes the whole input box act as a tap target for the text field.
		translateLayoutInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edtFromLang.requestFocus();
			}
		});

		edtFromLang = (EditText) findViewById(R.id.translate_edtFrom);
		btnTranslateAudio = (ImageButton) findViewById(R.id.translate_btnAudio);
		btnTranslateAudio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plays only after a translation has returned an audio link.
				if (translate_audio_url.length() > 0) {
					auService.playUrlAudio(translate_audio_url, "");
				}
			}
		});

		txtTranslateText = (TextView) findViewById(R.id.translate_edtTo);
		listViewLang = (MyListView) findViewById(R.id.translate_listview);
		listViewLang.setVisibility(View.GONE);
		txtFromName = (TextView) findViewById(R.id.translate_txtFrom);
		txtToName = (TextView) findViewById(R.id.translate_txtTo);

		final AdView translateAds = (AdView) findViewById(R.id.translate_banner_ads);
		AdListener listener = new AdListener() {
			@Override
			public void onAdLoaded() {
				if (numOpen >= 1)
					translateAds.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		};
		AdRequest request = new AdRequest.Builder().build();
		translateAds.loadAd(request);
		translateAds.setAdListener(listener);

		RelativeLayout btnFromLang = (RelativeLayout) findViewById(R.id.btnFromLang);
		btnFromLang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectFrom = true;
				listViewLang.setVisibility(View.VISIBLE);
				animationManager.runAnimations(MainActivity.this, listViewLang, R.anim.slide_up);
				// index_focus is a static field on LangAdapter, set before the refresh so the list
				// highlights the side currently being chosen.
				LangAdapter.index_focus = fromIndex;
				langAdapter.notifyDataSetChanged();
				// Scrolls only to a position that exists in the adapter's items.
				if (fromIndex < langAdapter.items.size()) {
					listViewLang.smoothScrollToPosition(fromIndex);
				}

			}
		});

		RelativeLayout btnToLang = (RelativeLayout) findViewById(R.id.btnToLang);
		btnToLang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectFrom = false;
				listViewLang.setVisibility(View.VISIBLE);
				animationManager.runAnimations(MainActivity.this, listViewLang, R.anim.slide_up);
				LangAdapter.index_focus = toIndex;
				langAdapter.notifyDataSetChanged();
				if (toIndex < langAdapter.items.size()) {
					listViewLang.smoothScrollToPosition(toIndex);
				}
			}
		});

		ImageButton btnSendTranslate = (ImageButton) findViewById(R.id.translate_btnSend);
		btnSendTranslate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks a request whose source and target languages share an ID.
				if (fromObj.ID == toObj.ID) {
					msgUtil.showToast(MainActivity.this, "Please select the language to translate.");
					return;
				}
				String content = edtFromLang.getText().toString().trim();
				if (content.length() > 0) {
					translate(content, fromObj.key, toObj.key);
				} else {
					msgUtil.showToast(MainActivity.this, "Please input your content");
				}
			}
		});

		SharedPreferences pre = getSharedPreferences("ENG_INTERVIEW", MODE_PRIVATE);
		// Fallback positions used when no choice is saved; both must be valid positions in
		// getAllLang()'s list, since get() below would throw otherwise.
		fromIndex = pre.getInt("from_index", 21);
		toIndex = pre.getInt("to_index", 37);

		ArrayList<LangObj> arrLang = LangObj.getAllLang();
		fromObj = arrLang.get(fromIndex);
		toObj = arrLang.get(toIndex);
		txtFromName.setText(fromObj.name);
		txtToName.setText(toObj.name);

		langAdapter = new LangAdapter(this, R.layout.item_lang, arrLang);
		listViewLang.setAdapter(langAdapter);
		listViewLang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Updates the side picked by the last button, saves the position with a
				// synchronous commit(), then hides the list with a slide-down animation.
				if (selectFrom) {
					fromIndex = position;
					fromObj = (LangObj) langAdapter.getItem(position);
					txtFromName.setText(fromObj.name);
					SharedPreferences.Editor editor = getSharedPreferences("ENG_INTERVIEW", MODE_PRIVATE).edit();
					editor.putInt("from_index", fromIndex);
					editor.commit();
					listViewLang.setVisibility(View.GONE);
					animationManager.runAnimations(MainActivity.this, listViewLang, R.anim.slide_down);
				} else {
					toIndex = position;
					toObj = (LangObj) langAdapter.getItem(position);
					txtToName.setText(toObj.name);
					SharedPreferences.Editor editor = getSharedPreferences("ENG_INTERVIEW", MODE_PRIVATE).edit();
					editor.putInt("to_index", toIndex);
					editor.commit();
					listViewLang.setVisibility(View.GONE);
					animationManager.runAnimations(MainActivity.this, listViewLang, R.anim.slide_down);
				}
			}
		});

	}

	/**
	 * Visibility changes before the animation runs, so a slide-up starts from a visible view and a
	 * slide-down runs on a view already marked GONE.
	 */
	private void showTranslate(boolean show) {
		if (show) {
			translateLayout.setVisibility(View.VISIBLE);
			animationManager.runAnimations(this, translateLayout, R.anim.slide_up);
		} else {
			translateLayout.setVisibility(View.GONE);
			animationManager.runAnimations(this, translateLayout, R.anim.slide_down);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Brings the floating translate view back on return when the setting is on and the service
		// reports it is not already added.
		if (isShowTranslate && !FloatingTranslateService.isAdded) {
			showFloatingView(FloatingTranslateService.OPERATION_SHOW);
		}
	}

	private void initData() {
		arrSub = new ArrayList<SubCatObj>();
		// Each sub-category is decoded and given its thumbnail in place; GridAdapter then works on
		// this same list instance.
		arrSub.addAll(SubCatObj.getSubCat(1, 6));
		for (SubCatObj o : arrSub) {
			o.decodeContent();
			o.loadSubCatThumb(this);
		}
		gridAdapter = new GridAdapter(this, R.layout.item_grid, arrSub);
		// Two columns: half the screen width less 30dp in pixels; for example, on a 1080-pixel
		// screen where 30dp comes to 90 pixels, each column is 450 pixels wide.
		int padding = (int) AppConstants.convertDpToPixel(30, this);
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setColumnWidth(BaseActivity.SCREEN_WIDTH / 2 - padding);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				SubCatObj o = arrSub.get(position);
				if (o != null) {
					// Ids above 1000 are native ad entries
					if (o.Id > 1000) {
						if (o.nItem != null) {
							o.nItem.registerViewForInteraction(v);
						}
					} else {
						Intent intent = new Intent(MainActivity.this, ESLActivity.class);
						// Passes the whole object as the "subobj" extra, which requires SubCatObj
						// to be Serializable or Parcelable for this putExtra overload to compile.
						intent.putExtra("subobj", o);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
					}
				}
			}
		});
	}

	@Override
	protected void loadStartAdsNativeDone() {
		super.loadStartAdsNativeDone();
		// Adds no ad tile when the launch count is below one.
		if (numOpen < 1)
			return;
		// An ad tile is added only while the grid holds fewer than four tiles, and only from the
		// first native ad returned.
		if (arrSub != null && arrSub.size() < 4) {
			CircleImage tf = new CircleImage(this);
			if (startAppNativeAd.getNativeAds().size() == 0)
				return;
			NativeAdDetails details = startAppNativeAd.getNativeAds().get(0);
			if (details != null) {
				// Id 1001 is above the grid's 1000 threshold, so tapping this tile registers the
				// view with the ad instead of opening ESLActivity.
				SubCatObj o = new SubCatObj(1001, -1, -1, details.getTitle(), "", "install");
				o.bmThumb = tf.transform(details.getImageBitmap());
				o.nItem = details;
				arrSub.add(o);
				gridAdapter.notifyDataSetChanged();
			}
		}
	}

	private void initMenu() {
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setBehindOffset((int) getResources().getDimension(R.dimen.menu_offset));
		menu.setFadeDegree(0.5f);
		// SLIDING_CONTENT slides only the content area, leaving the window frame in place.
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.menu_slide);
		menu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
			}
		});

		menu.setOnCloseListener(new SlidingMenu.OnCloseListener() {

			@Override
			public void onClose() {
			}
		});
		View viewMenu = menu.getRootView();
		ArrayList<MenuObj> arr = new ArrayList<MenuObj>();
		// Decoded once and shared by the six vocabulary rows below.
		Bitmap imgHeader = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic);
		arr.add(new MenuObj(2, "Favourite", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_fav)));
		arr.add(new MenuObj(3, "History", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_history)));
		// Rows with ID -1 are separators; the click handler returns early for them without
		// toggling the menu.
		arr.add(new MenuObj(-1, "-----", null));
		arr.add(new MenuObj(4, "Translate",
				BitmapFactory.decodeResource(getResources(), R.mipmap.ic_sw_translate_white)));
		arr.add(new MenuObj(-1, "-----", null));
		arr.add(new MenuObj(7, "Word for Speaking", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_word)));
		arr.add(new MenuObj(8, "Idioms & Phrases", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_idiom)));
		arr.add(new MenuObj(-1, "-----", null));
		arr.add(new MenuObj(9, "Video Library", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_video)));
		arr.add(new MenuObj(10, "Radio Online", BitmapFactory.decodeResource(getResources(), R.mipmap.ic_topic_radio)));
		if (arrAppShare != null && arrAppShare.size() > 0) {
			arr.add(new MenuObj(-1, "-----", null));
			// Shared apps get menu ids offset by 1000
			for (AppObj o : arrAppShare) {
				// checkUpdate builds each AppObj with its list position as the first argument, so
				// the click handler can recover the list index from obj.ID - 1000.
				arr.add(new MenuObj(o.appID + 1000, o.appName, BitmapFactory.decodeResource(getResources(),
						R.mipmap.ic_topic_app)));
			}
		}
		arr.add(new MenuObj(-1, "-----", null));
		// IDs 100 to 105 map to "vkey" extras 0 to 5 in the switch below.
		arr.add(new MenuObj(100, "Top 1500 Nouns", imgHeader));
		arr.add(new MenuObj(101, "Top 1000 Verbs", imgHeader));
		arr.add(new MenuObj(102, "Top 500 Adjectives", imgHeader));
		arr.add(new MenuObj(103, "Top 250 Adverbs", imgHeader));
		arr.add(new MenuObj(104, "Top 60 Pronouns", imgHeader));
		arr.add(new MenuObj(105, "Top 50 Prepositions", imgHeader));

		ListView listMenu = (ListView) viewMenu.findViewById(R.id.menu_list);
		MenuAdapter adapter = new MenuAdapter(this, R.layout.item_menu, arr, new MenuAdapter.MenuListener() {
			@Override
			public void click_item(MenuObj obj, int i) {
				if (obj.ID == -1)
					return;
				// For example, the row for the app at position 2 has ID 1002 and opens
				// arrAppShare.get(2); the lookup reads the list as it is at click time.
				if (obj.ID >= 1000) {
					AppObj appObj = arrAppShare.get(obj.ID - 1000);
					openApp(appObj.appLinkIcon, appObj.appLink);
				} else {
					switch (obj.ID) {
					case 1:
						break;
					case 2:
						intent = new Intent(MainActivity.this, FavouriteActivity.class);
						intent.putExtra("isFav", true);
						startActivityForResult(intent, 8);
						overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
						break;
					case 3:
						intent = new Intent(MainActivity.this, FavouriteActivity.class);
						intent.putExtra("isFav", false);
						startActivityForResult(intent, 8);
						overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
						break;
					case 4:
						showTranslate(true);
						break;
					case 5:
						intent = new Intent(getApplicationContext(), TranslateActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
						break;
					case 6:
						intent = new Intent(MainActivity.this, QuizTabActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
						break;
					case 7:
						intent = new Intent(MainActivity.this, WordListActivity.class);
						startActivityForResult(intent, 8);
						overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
						break;
					case 8:
						intent = new Intent(MainActivity.this, IdiomListActivity.class);
						startActivityForResult(intent, 8);
						overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
						break;
					case 9:
						intent = new Intent(MainActivity.this, VideoListActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
						break;
					case 10:
						intent = new Intent(MainActivity.this, RadioActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
						break;
					case 100:
						// The activity gets only the integer "vkey" to pick its word list.
						intent = new Intent(MainActivity.this, VocabularyDetailActivity.class);
						intent.putExtra("vkey", 0);
						startActivityForResult(intent, 1);
						overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
						break;
					case 101:
						intent = new Intent(MainActivity.this, VocabularyDetailActivity.class);
						intent.putExtra("vkey", 1);
						startActivityForResult(intent, 1);
						overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
						break;
					case 102:
						intent = new Intent(MainActivity.this, VocabularyDetailActivity.class);
						intent.putExtra("vkey", 2);
						startActivityForResult(intent, 1);
						overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
						break;
					case 103:
						intent = new Intent(MainActivity.this, VocabularyDetailActivity.class);
						intent.putExtra("vkey", 3);
						startActivityForResult(intent, 1);
						overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
						break;
					case 104:
						intent = new Intent(MainActivity.this, VocabularyDetailActivity.class);
						intent.putExtra("vkey", 4);
						startActivityForResult(intent, 1);
						overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
						break;
					case 105:
						intent = new Intent(MainActivity.this, VocabularyDetailActivity.class);
						intent.putExtra("vkey", 5);
						startActivityForResult(intent, 1);
						overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
						break;
					}
				}
				// Every non-separator tap closes the menu after starting its action.
				menu.toggle();
			}
		});
		listMenu.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void checkUpdate() {
		AsyncTaskEntryDelegate delegate = new AsyncTaskEntryDelegate() {
			@Override
			public void onSuccess(int status, String content) {
				// The string "-1" marks a failed connection.
				if (content.compareToIgnoreCase("-1") == 0) {
					msgUtil.showToast(MainActivity.this,
							"Can not connect to server, please check internet on your device.");
				} else {
					try {
						JSONObject json = new JSONObject(content);
						// Only a reply whose "type" is "1" is read; any other reply, or a missing
						// key that raises JSONException, leaves IS_NEW and arrAppShare unchanged.
						if ("1".compareToIgnoreCase(json.getString("type")) == 0) {
							String update = json.getString("update");
							String link = json.getString("linkUpdate");
							// The first character of "update" triggers the update prompt and the
							// last sets IS_NEW; for example, "10" prompts only, "01" sets the flag
							// only and "11" does both.
							if (update.endsWith("1"))
								IS_NEW = true;
							if (update.startsWith("1"))
								showUpdate(link);
							JSONArray jsApps = json.getJSONArray("apps");
							// The list is replaced rather than extended, so each successful check
							// drops earlier entries.
							arrAppShare = new ArrayList<AppObj>();
							for (int i = 0; i < jsApps.length(); i++) {
								JSONObject jsObj = jsApps.getJSONObject(i);
								String app_name = jsObj.getString("app_name");
								String app_link = jsObj.getString("app_link");
								String app_capt = jsObj.getString("app_capt");
								AppObj o = new AppObj(i, app_name, app_link, app_capt);
								arrAppShare.add(o);
							}
						}
					} catch (JSONException e) {
					}
				}
			}

			@Override
			public void onFailure(int status, String content) {
			}

			@Override
			public void onStart(int status) {
			}
		};
		// The request URL is built from the current version value.
		new AsyncTaskEntry(delegate).executeGet(1, urlUtil.checkUpdate(version), "");
	}

	private void showUpdate(final String link) {
		// Choosing "Update" opens the server-supplied link with an empty icon argument; "Later"
		// does nothing.
		msgUtil.showDialogMessage(this, "New version",
				"At the moment, we have new version on PlayStore, Would you like to upgrade now to use new features?",
				true, true, "Update", "Later", new DialogMessage.ProcessDialogMessage() {
					@Override
					public void click_Ok() {
						openApp("", link);
					}

					@Override
					public void click_Cancel() {
					}
				});
	}

	/**
	 * Held as fields so the cancel listener and the delegate can reach the dialog and task created
	 * in translate().
	 */
	Dialog dialogProgress = null;
	AsyncTaskEntry asynEntryTask = null;

	private void translate(String text, String from, String to) {
		// Cancelling the dialog also cancels the running request task, if one exists.
		dialogProgress = msgUtil.initCustomDialogProgress(this, "Translating...", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (asynEntryTask != null) {
					asynEntryTask.cancel(true);
				}
			}
		});
		dialogProgress.setCancelable(false);
		AsyncTaskEntryDelegate delegate = new AsyncTaskEntryDelegate() {
			@Override
			public void onStart(int status) {
				// The dialog appears when the task reports it has started, not when translate() is
				// called.
				dialogProgress.show();
			}

			@Override
			public void onSuccess(int status, String content) {
				try {
					JSONObject json = new JSONObject(content);
					if ("1".compareToIgnoreCase(json.getString("type")) == 0) {
						String tname = "";
						// Cleared before parsing, so audio from an earlier translation is not
						// replayed when this reply has none.
						translate_audio_url = "";
						if (json.has("translated_audio")) {
							translate_audio_url = json.getString("translated_audio");
						}
						if (json.has("translated_text")) {
							tname = json.getString("translated_text");
						}
						// The audio button is shown only when the reply carried a non-empty audio
						// link.
						btnTranslateAudio.setVisibility(translate_audio_url.length() == 0 ? View.GONE : View.VISIBLE);
						txtTranslateText.setText(tname);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the try/catch, so the dialog is closed even when the reply is not
				// valid JSON.
				dialogProgress.dismiss();
			}

			@Override
			public void onFailure(int status, String content) {
				dialogProgress.dismiss();
				// The failure content is shown to the user as a toast.
				msgUtil.showToast(MainActivity.this, content);
			}
		};
		try {
			asynEntryTask = new AsyncTaskEntry(delegate);
			String url = urlUtil.translate();
			StringBuffer params = new StringBuffer();
			// Each value is URL-encoded as UTF-8 so spaces and non-ASCII text fit in the query;
			// for example, "how are you" becomes "how+are+you".
			params.append("&text=").append(URLEncoder.encode(text, "UTF-8"));
			params.append("&from_lang=").append(URLEncoder.encode(from, "UTF-8"));
			params.append("&to_lang=").append(URLEncoder.encode(to, "UTF-8"));
			asynEntryTask.executeGet(0, url, params.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open language list and stops there.
		if (listViewLang.isShown()) {
			listViewLang.setVisibility(View.GONE);
			animationManager.runAnimations(this, listViewLang, R.anim.slide_down);
			return;
		}
		// Sends the task to the background instead of finishing, so this activity and its state
		// stay alive; the floating view is closed if it is showing.
		moveTaskToBack(true);
		if (isShowTranslate && FloatingTranslateService.isAdded) {
			showFloatingView(FloatingTranslateService.OPERATION_CLOSE);
		}
	}

	@Override
	protected void onDestroy() {
		// The audio service is released and stopped before super.onDestroy; the next home screen
		// (a rotation) binds it again. The floating view call runs last.
		if (auService != null)
			auService.onDestroy();
		auService = null;
		stopService(playIntent);
		playIntent = null;
		super.onDestroy();
		if (isShowTranslate && FloatingTranslateService.isAdded) {
			showFloatingView(FloatingTranslateService.OPERATION_CLOSE);
		}
	}
}
