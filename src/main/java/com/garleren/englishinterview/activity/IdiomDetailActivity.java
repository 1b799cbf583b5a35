/*
 * Shows one idiom at a time from the list that the list screen hands over in the static arrIdioms,
 * rendering its title and HTML content in a WebView and stepping through the list with the
 * previous and next buttons. Tapping a link in the content runs loadAudio, which derives the
 * remote audio URL and a local file name, and then starts playback through the shared
 * BaseActivity.auService. The service reports back through musicListener. A download, preceded by
 * a storage permission check on newer systems, runs as a DownloadTask whose delegate drives the
 * progress overlay and stores the saved file in cacheAudio, which playback prefers over the URL.
 */
package com.garleren.englishinterview.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garleren.englishinterview.R;
import com.garleren.englishinterview.models.AudioService;
import com.garleren.englishinterview.models.IdiomObj;
import com.garleren.englishinterview.models.WordObj;
import com.garleren.englishinterview.server.asyntasks.DownloadTask;
import com.garleren.englishinterview.server.asyntasks.DownloadTaskDelegate;
import com.garleren.englishinterview.utils.StringUtil;
import com.garleren.englishinterview.views.CircularSeekBar;
import com.garleren.englishinterview.views.DialogMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class IdiomDetailActivity extends BaseActivity {
	private Button btnNext, btnPre;
	private WebView webView = null;
	/**
	 * Position in arrIdioms of the idiom on screen. It comes from the "index" extra, and the
	 * previous and next buttons move it and clamp it back into range.
	 */
	private int idiomIndex =0;

	/**
	 * The list screen sets this just before it starts this screen, and the same objects are
	 * shared, so marking one completed here shows there too.
	 */
	public static ArrayList<IdiomObj> arrIdioms;
	private IdiomObj idiomSelect;

	private TextView txtDuration;
	private ProgressBar audio_loading;
	private SeekBar seekbar;

	private String urlAudio="", nameAudio="";
	/**
	 * Non-null only while a local copy of the current audio exists. Playback then uses its path
	 * instead of urlAudio, and the download button switches to removing the file.
	 */
	private File cacheAudio = null;
	private ImageButton btnDownloadAudio, btnPlayAudio;
	private DownloadTask downloadTask =null;
	private RelativeLayout layoutDownload = null;
	private CircularSeekBar downloadSeekbar = null;
	private TextView lblPercel=null;
	/**
	 * True once playback of the current audio has begun. loadData and playFinish clear it, so the
	 * next play press starts the source again rather than resuming.
	 */
	private boolean is_initplay =false;
	/**
	 * Posts the one-second progress refreshes of updateInfo on the main thread.
	 */
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list comes in a static field, which a process started again by the system no longer
		// holds; the screen then closes and leaves the list screen under it.
		if (arrIdioms == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_idiom_detail);
		dialogProgress = msgUtil.initCustomDialogProgress(this, null);

		Bundle mBundle = getIntent().getExtras();
		if(mBundle != null){
			idiomIndex =  mBundle.getInt("index");
		}

		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops any playback before leaving, and returns RESULT_OK so the list screen
				// refreshes. The try lets the screen close even if a service call throws.
				try {
					if (BaseActivity.auService!=null && BaseActivity.auService.isPlaying()) {
						callPlayAudio();
						BaseActivity.auService.playUrlAudio("", "");
					}
					BaseActivity.auService.cancelPlayer();
				} catch (Exception e) {

				}

				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.slide_show_right, R.anim.slide_hide_right);
			}
		});

		btnNext = (Button)findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A step past the end is undone. With five idioms at index 4, the index becomes 5,
				// fails the bound and is set back to 4 without a reload.
				idiomIndex++;
				if (idiomIndex < arrIdioms.size()) {
					loadData();
				}else
					idiomIndex = arrIdioms.size()-1;
			}
		});
		btnPre = (Button)findViewById(R.id.btnPre);
		btnPre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same clamp at the start: index 0 becomes -1 and is reset to 0.
				idiomIndex--;
				if (idiomIndex >= 0) {
					loadData();
				}else
					idiomIndex = 0;
			}
		});

		//=================AUDIO====================
		txtDuration = (TextView)findViewById(R.id.audio_duration);
		audio_loading = (ProgressBar)findViewById(R.id.audio_progress);
		seekbar = (SeekBar)findViewById(R.id.audio_seekbar);

		btnPlayAudio = (ImageButton)findViewById(R.id.btn_play_audio);
		btnPlayAudio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callPlayAudio();
			}
		});

		btnDownloadAudio = (ImageButton)findViewById(R.id.btn_down_audio);
		btnDownloadAudio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only loadAudio fills urlAudio, and the buttons stay disabled until it runs, so a
				// download needs a tapped audio link first.
				if(idiomSelect==null || urlAudio.length()==0 ){
					msgUtil.showToast(IdiomDetailActivity.this, "Can not download audio, please try again");
					return;
				}
				// Without a local copy the button downloads. With one, it asks before deleting the
				// file and resetting the button.
				if (cacheAudio==null) {
					callDownload();
				}else {
					msgUtil.showDialogMessage(IdiomDetailActivity.this, "Remove audio!", "Would you like to remove this audio on your device?", true, true,
							"Yes, sure", "No thanks",
							new DialogMessage.ProcessDialogMessage() {
								@Override
								public void click_Ok() {
									WordObj.delLocalFile(IdiomDetailActivity.this, nameAudio);
									cacheAudio = null;
									btnDownloadAudio.setSelected(false);
								}

								@Override
								public void click_Cancel() {

								}
							});
				}
			}
		});


		ImageButton btnDowloadCancel = (ImageButton)findViewById(R.id.download_cancel);
		btnDowloadCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancels by file name and hides the progress overlay at once.
				downloadTask.cancelDownload(nameAudio);
				downloadSeekbar.setVisibility(View.GONE);
				layoutDownload.setVisibility(View.GONE);
				lblPercel.setText("");
			}
		});
		layoutDownload = (RelativeLayout)findViewById(R.id.layout_download);
		layoutDownload.setVisibility(View.GONE);

		downloadSeekbar = (CircularSeekBar)findViewById(R.id.download_seekbar);
		// The delegate's percentages map directly onto this 0 to 100 range.
		downloadSeekbar.setMax(100);
		lblPercel = (TextView)findViewById(R.id.dowload_percel);


		webView = (WebView) this.findViewById(R.id.detail_webview);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {

			}
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, String url) {
				String link = url.replace("file:///android_asset/", "");
				loadAudio(link);
				is_initplay = true;
				// As in callPlayAudio, a downloaded copy is played in place of the URL.
				BaseActivity.auService.playUrlAudio(cacheAudio != null ? cacheAudio.getPath() : urlAudio, "");
				// Returning true keeps the WebView on the idiom page instead of navigating.
				return true;
			}
		});

		// Routes the service's loading, finish and progress callbacks to this screen's controls.
		if (auService != null) {
			auService.listener = musicListener;
		}

		loadData();
	}

	//load data by index row change
	private void loadData(){
		try {
			// Out-of-range indices are ignored. Any exception in the body is swallowed, which
			// leaves the previous page on screen.
			if (idiomIndex <0 || (idiomIndex >=arrIdioms.size())) return;

			is_initplay =false;
			//reset
			btnPlayAudio.setVisibility(View.VISIBLE);
			btnPlayAudio.setSelected(false);
			audio_loading.setVisibility(View.GONE);
			// Stops audio left from the previous idiom before the new one appears.
			if(auService != null){
				auService.cancelPlayer();
			}

			idiomSelect = arrIdioms.get(idiomIndex);
			// Opening an idiom marks it completed on the shared object. The list redraws on return
			// to show this.
			if(idiomSelect.isCompleted==0)
				idiomSelect.isCompleted=1;
			// Audio controls stay disabled until a link in the new content is tapped and loadAudio
			// enables them.
			btnPlayAudio.setEnabled(false);
			btnDownloadAudio.setEnabled(false);
			txtDuration.setEnabled(false);
			seekbar.setVisibility(View.INVISIBLE);

			// load title

			String title = "<b style=\"color:#DC9539; font-size:23\">" +idiomSelect.title + "</b><br><br>";
			String content = idiomSelect.content;

			String info = title + content;

			String htmlContent = "<HTML><HEAD><LINK href=\"style.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>"
					+ info
					+ "</body></HTML>";
			// The asset base URL lets the page load style.css from the app's assets, and makes
			// tapped links arrive as asset URLs.
			webView.loadDataWithBaseURL("file:///android_asset/", htmlContent,
					"text/html", "utf-8", null);

			// Disables any button that would step past an end. At index 0 of a three-item list,
			// only next stays enabled.
			btnPre.setEnabled(idiomIndex!=0);
			btnNext.setEnabled(idiomIndex!=arrIdioms.size()-1);
			numOpenDetail++;
		} catch (Exception e) {

		}
	}

	private void loadAudio(String link){
		btnPlayAudio.setEnabled(true);
		btnDownloadAudio.setEnabled(true);
		txtDuration.setEnabled(true);
		seekbar.setVisibility(View.VISIBLE);

		// Cached state is reset first, so a link with no usable file name keeps no file from the
		// previous audio.
		cacheAudio = null;
		nameAudio = "";
		urlAudio = "http://audio-host.example/" + link ;
		// The local name is the last path segment of the link. An empty name skips the local
		// lookup.
		Vector<String> parts = StringUtil.split(link, "/");
		if(parts!= null && parts.size()>0){
			nameAudio = parts.lastElement();
		}

		if(nameAudio.length()>0)
			cacheAudio = WordObj.checkLocalFile(this, nameAudio);

		btnDownloadAudio.setSelected(cacheAudio != null);
	}

	AudioService.AudioServiceListener musicListener = new AudioService.AudioServiceListener() {

		@Override
		public void showloading() {
			// The button ends up GONE while the spinner shows.
			btnPlayAudio.setVisibility(View.INVISIBLE);
			audio_loading.setVisibility(View.VISIBLE);
			btnPlayAudio.setVisibility(View.GONE);
			audio_loading.setVisibility(View.VISIBLE);
		}

		@Override
		public void hideloading() {
			btnPlayAudio.setVisibility(View.VISIBLE);
			// The selected state marks the button as playing once loading ends.
			btnPlayAudio.setSelected(true);
			audio_loading.setVisibility(View.GONE);
		}

		@Override
		public void playFinish() {
			// Clearing is_initplay makes the next play press start the audio again.
			is_initplay = false;
			txtDuration.setText("00:00");
			seekbar.setProgress(0);
			btnPlayAudio.setSelected(false);
		}

		@Override
		public void updateInfo () {
			try {
				if (BaseActivity.auService!=null && BaseActivity.auService.isPlaying()) {
					// Position as a percentage of duration: 30000 ms of 120000 ms gives 25.
					int progress = (int) ((float) BaseActivity.auService.getPosn() / BaseActivity.auService.getDur() * 100);

					txtDuration.setText(StringUtil.timeToString(BaseActivity.auService.getPosn()));
					seekbar.setProgress(progress);


					// The method reschedules itself every second while audio plays. The loop ends
					// by itself once playback is paused or finished.
					Runnable mUpdateTimeTask = new Runnable() {
						public void run() {
							updateInfo();
						}
					};
					handler.postDelayed(mUpdateTimeTask, 1000);
				}
			} catch (Exception e) {

			}
		}
	};

	private void callPlayAudio(){
		try {
			// The first press starts the current source. Later presses toggle pause and resume,
			// and the button's selected state tracks playing.
			if (!is_initplay) {
				is_initplay = true;
				String url = cacheAudio!=null? cacheAudio.getPath():urlAudio;
				BaseActivity.auService.playUrlAudio( url, "");
			}else {
				if (BaseActivity.auService.isPlaying()) {
					BaseActivity.auService.pausePlayer();
					btnPlayAudio.setSelected(false);
				}else {
					BaseActivity.auService.go();
					btnPlayAudio.setSelected(true);

				}
			}
		} catch (Exception e) {

		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // This matches callDownload, which requests the permission only above LOLLIPOP_MR1. Other
        // request codes are ignored.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            switch (requestCode) {
                case 99: {
                    // 99 is the same request code used in callDownload. An interrupted request
                    // returns an empty array, which counts as a denial.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						callDownload();
					} else {
						msgUtil.showDialogMessage(this, "Permission Denied", "App does not download this file because you have denied permission access SD-CARD.", false, true);
					}
                    return;
                }
            }
        }
    }

	private void callDownload() {
		// The runtime permission is checked only above LOLLIPOP_MR1. Older systems grant it at
		// install, so the download starts straight away.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				// When the system suggests a rationale, a dialog explains it and its OK button
				// sends the request. The answer returns to onRequestPermissionsResult, which calls
				// this method again.
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
							.setTitle("Permission required");
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ActivityCompat.requestPermissions(IdiomDetailActivity.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									99);
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				}
				else {
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							99);
				}
			}else {
				layoutDownload.setVisibility(View.VISIBLE);
				// The task gets the idiom id and file name, while the URL goes to execute.
				// Progress comes back through downloadDelegate.
				downloadTask = new DownloadTask(IdiomDetailActivity.this, idiomSelect.Id, nameAudio, downloadDelegate);
				downloadTask.execute(urlAudio);
			}
		}else {
			layoutDownload.setVisibility(View.VISIBLE);
			downloadTask = new DownloadTask(IdiomDetailActivity.this, idiomSelect.Id, nameAudio, downloadDelegate);
			downloadTask.execute(urlAudio);
		}
	}

	/**
	 * Download callbacks: onStart shows the circular bar, onUpdate shows the percentage, and
	 * success or failure hides the overlay.
	 */
	private DownloadTaskDelegate downloadDelegate = new DownloadTaskDelegate() {

		@Override
		public void onUpdate(int id, int type, int percent) {
			downloadSeekbar.setProgress(percent);
			lblPercel.setText(String.valueOf(percent)+"%");
		}

		@Override
		public void onSuccess(int id, int type, File file) {
			downloadSeekbar.setVisibility(View.GONE);
			layoutDownload.setVisibility(View.GONE);
			// Storing the file makes later playback use the local path and turns the download
			// button into removal.
			cacheAudio = file;
			lblPercel.setText("");
			btnDownloadAudio.setSelected(true);
		}

		@Override
		public void onStart(int id, int type) {
			downloadSeekbar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFailure(int id, int type, String error) {
			downloadSeekbar.setVisibility(View.GONE);
			layoutDownload.setVisibility(View.GONE);
			lblPercel.setText("");
		}
	};
}
