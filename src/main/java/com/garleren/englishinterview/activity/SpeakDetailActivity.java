/*
 * Shows one lesson from a shared static list: its HTML content in a WebView, a thumbnail and an
 * audio player, with the previous and next buttons moving an index through the list. Audio runs
 * through the inherited auService, and its listener here drives the play button, loading spinner,
 * seek bar and elapsed-time label; a link tapped in the page replaces the current track. The
 * urlAudio and nameAudio fields are shared by the play, download and remove paths, and urlAudio
 * points to a saved local file whenever one exists. A translate overlay sends typed text to a
 * translation endpoint and shows the returned text and optional audio, and the chosen languages
 * are kept in shared preferences.
 */
package com.garleren.englishinterview.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garleren.englishinterview.R;
import com.garleren.englishinterview.models.AudioService;
import com.garleren.englishinterview.models.LangAdapter;
import com.garleren.englishinterview.models.LangObj;
import com.garleren.englishinterview.models.LessonObj;
import com.garleren.englishinterview.server.asyntasks.AsyncTaskEntry;
import com.garleren.englishinterview.server.asyntasks.AsyncTaskEntryDelegate;
import com.garleren.englishinterview.server.asyntasks.DownloadTask;
import com.garleren.englishinterview.server.asyntasks.DownloadTaskDelegate;
import com.garleren.englishinterview.utils.StringUtil;
import com.garleren.englishinterview.views.CircularSeekBar;
import com.garleren.englishinterview.views.DialogMessage;
import com.garleren.englishinterview.views.MyListView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeakDetailActivity extends BaseActivity {
    /**
     * The caller must fill this list before starting the screen; the "index" extra then picks the
     * lesson shown first.
     */
    public static ArrayList<LessonObj> arrLesson = null;
    /**
     * Position of the shown lesson in arrLesson, changed by the previous and next buttons before
     * loadData reads it.
     */
    private int index = 0;
    private Button btnNext, btnPre;
    private TextView txtDuration;
    private ScrollView scrollView;
    private WebView webView;
    private ProgressBar loading, audio_loading;
    private ImageView imgThumb;
    private RelativeLayout layoutThumb;
    private LessonObj eslObj;
    private SeekBar seekbar;
    private ImageButton btnPlayAudio,btnDownloadAudio;
    private DownloadTask downloadTask=null;
    private  RelativeLayout layoutDownload=null;
    private  CircularSeekBar downloadSeekbar=null;
    private TextView lblPercel=null;

    /**
     * Source and file name of the current track; nameAudio is the key for the local-file check,
     * the download and the removal, and urlAudio is swapped for the local path when that file
     * exists.
     */
    private String urlAudio = "",nameAudio="";
    /**
     * False means the next play press starts urlAudio from the beginning; true means the track was
     * already handed to the service, so presses toggle pause and resume. loadData and playFinish
     * set it back to false.
     */
    private boolean is_initplay = false;
    /**
     * Created with the activity on the main thread, so the one-second updateInfo reposts run there
     * and may touch views.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list comes in a static field, which a process started again by the system no longer
        // holds; the screen then closes and leaves the list screen under it.
        if (arrLesson == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_speak_detail);
        // Without the extra, the first lesson in the list is shown.
        index = getIntent().getIntExtra("index", 0);

        ImageButton btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped before leaving: a playing track goes through callPlayAudio,
                // the service gets an empty URL, and cancelPlayer runs whether or not anything was
                // playing.
                if (auService.isPlaying()) {
                    callPlayAudio(eslObj);
                    auService.playUrlAudio("", "");
                }
                auService.cancelPlayer();
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(R.anim.slide_show_right, R.anim.slide_hide_right);
            }
        });
        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index moves before the bounds check, and loadData runs only for an index in
                // range. loadData also disables the buttons at the ends: with 5 lessons, btnNext
                // is disabled at index 4.
                index += 1;
                if (index < arrLesson.size()) {
                    loadData();
                }
            }
        });
        btnPre = findViewById(R.id.btnPre);
        btnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index -= 1;
                if (index >= 0) {
                    loadData();
                }
            }
        });
        txtDuration = findViewById(R.id.audio_duration);
        audio_loading = (ProgressBar) findViewById(R.id.audio_progress);
        seekbar = (SeekBar) findViewById(R.id.audio_seekbar);

        btnPlayAudio = (ImageButton) findViewById(R.id.btn_play_audio);
        btnPlayAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPlayAudio(eslObj);
            }
        });

        btnDownloadAudio=(ImageButton) findViewById(R.id.btn_downaudio);
        btnDownloadAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state marks that a saved copy of the current track exists;
                // loadData, the link handler and a finished download set it.
                if(!btnDownloadAudio.isSelected()){
                    callDownload();
                }else{

                    msgUtil.showDialogMessage(SpeakDetailActivity.this, "Remove audio!", "Would you like to remove this audio on your device?", true, true, "Yes, sure", "No thanks", new DialogMessage.ProcessDialogMessage() {
                        @Override
                        public void click_Ok() {
                            // After the file is removed, the track falls back to the lesson's
                            // remote mp3 and file name, and the button offers downloading again.
                            eslObj.delLocalFile(SpeakDetailActivity.this,nameAudio);
                            urlAudio=eslObj.mp3;
                            nameAudio=eslObj.fileNameMp3;
                            btnDownloadAudio.setSelected(false);
                        }

                        @Override
                        public void click_Cancel() {

                        }
                    });
                }
            }
        });

        loading = (ProgressBar) findViewById(R.id.loading);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urls) {
                // Every tapped link is treated as an audio file. The last path segment becomes the
                // file name, so ".../audio/q1.mp3" gives "q1.mp3", and a saved copy under that
                // name is played instead of the URL. Returning true keeps the WebView from
                // following the link; when the split gives nothing, false lets it load normally.
                urlAudio=urls;
                Vector<String> arr = StringUtil.split(urlAudio, "/");
                if (arr != null && arr.size() > 0) {
                    nameAudio=arr.lastElement();

                    File fL=eslObj.checkLocalFile(SpeakDetailActivity.this,nameAudio);
                    if(fL!=null){
                        btnDownloadAudio.setSelected(true);
                        urlAudio=fL.getPath();
                    }else{
                        btnDownloadAudio.setSelected(false);
                    }
                    is_initplay = true;
                    auService.playUrlAudio(urlAudio, nameAudio);
                    return true;
                }
                return false;
            }

            // Same handling as the string-based callback, for API 24 and above where the request
            // form is called; the two bodies must stay in step.
            @RequiresApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest req) {
                urlAudio=req.getUrl().toString();
                Vector<String> arr = StringUtil.split(urlAudio, "/");
                if (arr != null && arr.size() > 0) {
                    nameAudio=arr.lastElement();

                    File fL=eslObj.checkLocalFile(SpeakDetailActivity.this,nameAudio);
                    if(fL!=null){
                        btnDownloadAudio.setSelected(true);
                        urlAudio=fL.getPath();
                    }else{
                        btnDownloadAudio.setSelected(false);
                    }
                    // Marking the track as started makes later play presses pause and resume this
                    // linked track rather than restart the lesson audio.
                    is_initplay = true;
                    auService.playUrlAudio(urlAudio, nameAudio);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the spinner that loadData shows and scrolls both the WebView and the outer
                // ScrollView to the top, so each new lesson opens at its start.
                loading.setVisibility(View.GONE);
                view.scrollTo(0, 0);
                scrollView.smoothScrollTo(0, 0);
            }
        });

        layoutThumb = (RelativeLayout) findViewById(R.id.layout_imageview);
        // The height is 9/25 of the screen width, multiplied first so integer division keeps
        // precision: a 1080 px screen gives 9720 / 25 = 388 px.
        layoutThumb.getLayoutParams().height = SCREEN_WIDTH * 9 / 25;
        imgThumb = (ImageView) findViewById(R.id.thumb);

        ImageButton btn_downloadcancel=(ImageButton) findViewById(R.id.download_cancel);
        btn_downloadcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the download keyed by the current file name and hides the progress ring,
                // its panel and the percent label.
                downloadTask.cancelDownload(nameAudio);
                downloadSeekbar.setVisibility(View.GONE);
                layoutDownload.setVisibility(View.GONE);
                lblPercel.setText("");
            }
        });

        layoutDownload=(RelativeLayout) findViewById(R.id.layout_download);
        layoutDownload.setVisibility(View.GONE);

        downloadSeekbar=(CircularSeekBar) findViewById(R.id.download_seekbar);
        downloadSeekbar.setMax(100);

        lblPercel=(TextView) findViewById(R.id.dowload_percel);

        // The listener is attached only when the service already exists at this point; without it,
        // the play button and seek bar get no service callbacks.
        if(auService!=null){
            auService.listener =audioListener;
        }

        loadData();

        initTranslate();

        ImageButton btnTranslate = findViewById(R.id.btnTranslate);
        btnTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTranslate(true);
            }
        });

    }

    /**
     * Resets the whole screen for arrLesson[index]: any playing track is stopped, then the player
     * controls, thumbnail, HTML page, navigation buttons, completion flag and current audio source
     * are set for the new lesson. Any exception is swallowed, which can leave the screen partly
     * updated.
     */
    private void loadData() {
        try {
            if (index < 0 && index >= arrLesson.size()) return;
            eslObj = arrLesson.get(index);
            if (eslObj == null) return;

            // The old track still plays with is_initplay set, so callPlayAudio takes its pause
            // branch; playback is then reset with an empty URL.
            if (auService != null && auService.isPlaying()) {
                callPlayAudio(eslObj);
                auService.playUrlAudio("","");
            }
            is_initplay = false;

            seekbar.setProgress(0);
            imgThumb.setVisibility(View.VISIBLE);
            audio_loading.setVisibility(View.GONE);
            btnPlayAudio.setVisibility(View.VISIBLE);
            btnPlayAudio.setSelected(false);

            if (eslObj.bmThumb == null) {
                eslObj.loadThumb(this);
            }
            // The thumbnail is loaded once and kept on the lesson object, so revisiting a lesson
            // reuses its bitmap.
            imgThumb.setImageBitmap(eslObj.bmThumb);

            txtDuration.setText("00:00");

            loading.setVisibility(View.VISIBLE);
            String content = eslObj.content;
            String str = "<HTML><HEAD><LINK href=\"style.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD>"
                    + "<body>" + content + "</body></HTML>";
            // The asset base URL lets the relative "style.css" link in the wrapper resolve to the
            // app's assets folder.
            webView.loadDataWithBaseURL("file:///android_asset/", str, "text/html", "utf-8", null);

            // With a single lesson, both buttons are disabled.
            btnPre.setEnabled(index != 0);
            btnNext.setEnabled(index != arrLesson.size() - 1);

            //show ads
            numOpenDetail++;
            // The counter lives outside this screen, so an ad countdown starts on every third
            // lesson shown across visits, when it reaches 3, 6, 9 and so on.
            if (numOpenDetail % 3 == 0) {
                showAdsCountDown();
            }

            // A lesson is marked completed on its first display only, and updateHis stores that
            // change.
            if (eslObj.isCompleted == 0) {
                eslObj.isCompleted = 1;
                eslObj.updateHis(this);
            }

            // The lesson's own audio becomes the current track, with a saved copy taking the place
            // of the remote URL and the download button set to match.
            urlAudio=eslObj.mp3;
            nameAudio=eslObj.fileNameMp3;

            File fL=eslObj.checkLocalFile(SpeakDetailActivity.this,nameAudio);
            if(fL!=null){
                btnDownloadAudio.setSelected(true);
                urlAudio=fL.getPath();
            }else{
                btnDownloadAudio.setSelected(false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts or toggles playback. The first press after a load or a finished track hands urlAudio
     * to the service, whose hideloading callback later marks the button as playing; later presses
     * pause or resume and set the button's selected state directly. Errors are printed and
     * ignored.
     */
    private void callPlayAudio(LessonObj eslObj) {
        try {
            if (eslObj == null || urlAudio == null) return;

            if (!is_initplay) {
                is_initplay = true;

                // The local file is checked again because a download may have finished after
                // loadData chose the remote URL.
                File fL=eslObj.checkLocalFile(SpeakDetailActivity.this,nameAudio);
                if(fL!=null){
                    urlAudio=fL.getPath();
                }
                auService.playUrlAudio(urlAudio, nameAudio);

            } else {
                if (auService.isPlaying()) {
                    auService.pausePlayer();
                    btnPlayAudio.setSelected(false);
                } else {
                    auService.go();
                    btnPlayAudio.setSelected(true);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives the service's state changes: showloading swaps the play button for a spinner while
     * buffering, hideloading restores it and marks it as playing, playFinish resets the player so
     * the next press restarts the track, and updateInfo refreshes the time and progress.
     */
    AudioService.AudioServiceListener audioListener = new AudioService.AudioServiceListener() {
        @Override
        public void showloading() {
            btnPlayAudio.setVisibility(View.INVISIBLE);
            audio_loading.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideloading() {
            btnPlayAudio.setVisibility(View.VISIBLE);
            btnPlayAudio.setSelected(true);
            audio_loading.setVisibility(View.GONE);
        }

        @Override
        public void playFinish() {
            try {
                is_initplay = false;
                btnPlayAudio.setSelected(false);
                txtDuration.setText("00:00");
                seekbar.setProgress(0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void updateInfo() {
            try {
                if (auService != null && auService.isPlaying()) {
                    // Progress is a 0–100 percentage of elapsed time: position 30000 of duration
                    // 120000 gives 0.25, so 25.
                    float f = (float) auService.getPosn() / (float) auService.getDur();
                    int currentPosition = (int) (f * 100);

                    txtDuration.setText(StringUtil.timeToString(auService.getPosn()));
                    seekbar.setProgress(currentPosition);

                    // updateInfo posts itself again every second while the service is playing; the
                    // chain ends once isPlaying returns false.
                    Runnable updateRunnable = new Runnable() {
                        @Override
                        public void run() {
                            updateInfo();
                        }
                    };
                    handler.postDelayed(updateRunnable, 1000);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runtime permission requests exist only above API 22; on older versions storage access is
        // granted at install, and callDownload skips the check.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
            if(requestCode == 99) {
                // 99 is the code used by both request calls in callDownload. An interrupted
                // request returns an empty array, which counts as a denial.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // Permission granted.
                    callDownload();
                }
                else{
                    // User refused to grant permission.
                    msgUtil.showDialogMessage(this,"Permission Denied", "App does not download this file because you have denied permission access SD-CARD.",false,true);
                }
            }
        }
    }

    /**
     * Downloads the current track. Above API 22 without storage permission, it only asks for it,
     * first through an explanation dialog when Android says one should be shown, and returns; a
     * grant comes back through onRequestPermissionsResult, which calls this method again. With
     * permission, it starts a DownloadTask for urlAudio under nameAudio and the lesson Id.
     */
    private void callDownload(){
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Show an explanation to the user; the permission is requested
                    // again once the user confirms the dialog.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                    dialog.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.").setTitle("Permission required");

                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ActivityCompat.requestPermissions(SpeakDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                        }
                    });
                    AlertDialog alert = dialog.create();
                    alert.show();
                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                }
            }else{
                layoutDownload.setVisibility(View.VISIBLE);
                // The task is kept in a field so the cancel button can stop it by file name.
                downloadTask = new DownloadTask(this, eslObj.Id, nameAudio, downloadDelegate);
                downloadTask.execute(urlAudio);
            }
        }else{
            layoutDownload.setVisibility(View.VISIBLE);
            downloadTask = new DownloadTask(this, eslObj.Id, nameAudio, downloadDelegate);
            downloadTask.execute(urlAudio);
        }
    }

    /**
     * Download progress arrives as 0–100, which matches the max set on downloadSeekbar in
     * onCreate. Success and failure both hide the progress panel. Success only marks the download
     * button as selected and leaves urlAudio unchanged; the saved copy is picked up the next time
     * a play start or loadData checks for a local file.
     */
    private DownloadTaskDelegate downloadDelegate = new DownloadTaskDelegate() {
        @Override
        public void onUpdate(int requestCode, int status, int progress) {
            downloadSeekbar.setProgress(progress);
            lblPercel.setText(String.valueOf(progress)+"%");
        }

        @Override
        public void onStart(int requestCode, int status) {
            downloadSeekbar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(int requestCode, int status, File fileDown) {
            downloadSeekbar.setVisibility(View.GONE);
            layoutDownload.setVisibility(View.GONE);

            // Once numOpen reaches at least 1, a finished download also starts the ad countdown.
            if (numOpen >= 1)
                showAdsCountDown();

            lblPercel.setText("");
            btnDownloadAudio.setSelected(true);
        }

        @Override
        public void onFailure(int requestCode, int status, String msg) {
            downloadSeekbar.setVisibility(View.GONE);
            layoutDownload.setVisibility(View.GONE);
            lblPercel.setText("");
        }
    };

    /**
     * INIT TRANSLATE
     */

    private RelativeLayout translateLayout=null;
    private LinearLayout translateLayoutContent=null;
    private RelativeLayout translateLayoutInput=null;

    private EditText edtFromLang=null;
    private ImageButton btnTranslateAudio=null;
    private TextView txtTranslateText=null;

    private TextView txtFromName=null,txtToName=null;
    /**
     * Positions of the chosen languages in the list, saved as "from_index" and "to_index";
     * selectFrom tells the shared list which side a pick sets.
     */
    private int fromIndex,toIndex;
    private boolean selectFrom;
    private LangObj fromObj,toObj;
    private MyListView listViewLang=null;
    private LangAdapter langAdapter=null;

    /**
     * Audio URL from the last successful translation; an empty value means there is nothing for
     * the speaker button to play.
     */
    private String translate_audio_url="";
    Dialog dialogProgress=null;
    AsyncTaskEntry asynEntryTask=null;

    private void initTranslate(){

        translateLayout=(RelativeLayout) findViewById(R.id.model_translate);
        // A tap on the backdrop closes the overlay.
        translateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTranslate(false);
            }
        });
        translateLayout.setVisibility(View.GONE);

        translateLayoutContent=(LinearLayout) findViewById(R.id.model_translate_layoutcontent);
        // This empty listener makes the card consume its own taps, so they never reach the
        // backdrop and close the overlay.
        translateLayoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        translateLayoutInput=(RelativeLayout) findViewById(R.id.model_translate_layout_input);
        translateLayoutInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtFromLang.requestFocus();
            }
        });

        edtFromLang=(EditText) findViewById(R.id.translate_edtFrom);

        btnTranslateAudio=(ImageButton) findViewById(R.id.translate_btnAudio);
        btnTranslateAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(translate_audio_url.length()>0){
                    // Translated audio goes through the same service as the lesson track, with no
                    // file name, so it replaces whatever track was loaded.
                    auService.playUrlAudio(translate_audio_url,"");
                }
            }
        });

        txtTranslateText=(TextView) findViewById(R.id.translate_edtTo);

        listViewLang=(MyListView) findViewById(R.id.translate_listview);
        listViewLang.setVisibility(View.GONE);

        txtFromName=(TextView) findViewById(R.id.translate_txtFrom);
        txtToName=(TextView) findViewById(R.id.translate_txtTo);

        final AdView mAdView = (AdView) findViewById(R.id.translate_banner_ads);
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is made visible only once numOpen is at least 1; before that, it
                // keeps the visibility set in the layout.
                if (numOpen >= 1)
                    mAdView.setVisibility(View.VISIBLE);

                super.onAdLoaded();
            }
        };

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(adListener);

        RelativeLayout btnFromLang=(RelativeLayout) findViewById(R.id.btnFromLang);
        btnFromLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFrom=true;
                listViewLang.setVisibility(View.VISIBLE);
                animationManager.runAnimations(SpeakDetailActivity.this, listViewLang, R.anim.slide_up);

                // index_focus is static on LangAdapter and marks the highlighted row, so it is set
                // to this side's index and the list redrawn before showing it.
                LangAdapter.index_focus=fromIndex;
                langAdapter.notifyDataSetChanged();
                // The scroll is skipped for an index beyond the list.
                if(fromIndex<langAdapter.items.size())
                    listViewLang.smoothScrollToPosition(fromIndex);
            }
        });

        RelativeLayout btnToLang=(RelativeLayout) findViewById(R.id.btnToLang);
        btnToLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFrom=false;
                listViewLang.setVisibility(View.VISIBLE);
                animationManager.runAnimations(SpeakDetailActivity.this, listViewLang, R.anim.slide_up);

                LangAdapter.index_focus=toIndex;
                langAdapter.notifyDataSetChanged();
                if(toIndex<langAdapter.items.size())
                    listViewLang.smoothScrollToPosition(toIndex);
            }
        });

        ImageButton btnSend=(ImageButton) findViewById(R.id.translate_btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two languages are compared by ID, and identical choices are refused before
                // any request is made.
                if(fromObj.ID==toObj.ID){
                    msgUtil.showToast(SpeakDetailActivity.this,"Please select the language to translate.");
                    return;
                }

                String textInp=edtFromLang.getText().toString().trim();
                if(textInp.length()>0){
                    translate(textInp,fromObj.key,toObj.key);

                }else{
                    msgUtil.showToast(SpeakDetailActivity.this,"Please input your content");
                }
            }
        });

        //Get Lang
        SharedPreferences prefs = getSharedPreferences("ENG_INTERVIEW", MODE_PRIVATE);
        // The default positions apply when nothing is saved and index into LangObj.getAllLang(),
        // so that list's order and length must keep these positions valid.
        fromIndex=prefs.getInt("from_index",21);
        toIndex=prefs.getInt("to_index",37);

        ArrayList<LangObj> lstLang=LangObj.getAllLang();
        fromObj=lstLang.get(fromIndex);
        toObj=lstLang.get(toIndex);

        txtFromName.setText(fromObj.name);
        txtToName.setText(toObj.name);

        langAdapter=new LangAdapter(this,R.layout.item_lang,lstLang);
        listViewLang.setAdapter(langAdapter);
        listViewLang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
                // The pick is stored with commit, which writes at once, so the choice survives the
                // next launch.
                if(selectFrom){
                    fromIndex=position;
                    fromObj=langAdapter.getItem(position);
                    txtFromName.setText(fromObj.name);

                    SharedPreferences prefs = getSharedPreferences("ENG_INTERVIEW", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("from_index",fromIndex);
                    editor.commit();

                    listViewLang.setVisibility(View.GONE);
                    animationManager.runAnimations(SpeakDetailActivity.this, listViewLang, R.anim.slide_down);
                }else{
                    toIndex=position;
                    toObj=langAdapter.getItem(position);
                    txtToName.setText(toObj.name);

                    SharedPreferences prefs = getSharedPreferences("ENG_INTERVIEW", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("to_index",toIndex);
                    editor.commit();

                    listViewLang.setVisibility(View.GONE);
                    animationManager.runAnimations(SpeakDetailActivity.this, listViewLang, R.anim.slide_down);
                }
            }
        });
    }

    /**
     * Shows or hides the translate overlay with a slide animation in the matching direction.
     */
    private void showTranslate(boolean isShowed){
        if(isShowed){
            translateLayout.setVisibility(View.VISIBLE);
            animationManager.runAnimations(this, translateLayout, R.anim.slide_up);
        }else{
            translateLayout.setVisibility(View.GONE);
            animationManager.runAnimations(this, translateLayout, R.anim.slide_down);
        }
    }

    /**
     * Sends the text and both language keys to the translation endpoint. A progress dialog opens
     * in onStart and closes on success, including a response that fails to parse, and on failure,
     * which also shows the failure message. With setCancelable(false), back and outside taps don't
     * close the dialog, so its cancel listener runs only if the dialog is cancelled in code.
     */
    private void translate(String content,String from_lang,String to_lang){
        dialogProgress=msgUtil.initCustomDialogProgress(this, "Translating...", new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                if(asynEntryTask!=null){
                    asynEntryTask.cancel(true);
                }
            }
        });
        dialogProgress.setCancelable(false);

        AsyncTaskEntryDelegate delegate = new AsyncTaskEntryDelegate() {
            @Override
            public void onStart(int id) {
                dialogProgress.show();
            }

            @Override
            public void onSuccess(int id, String msg) {
                try {
                    JSONObject jsonRoot = new JSONObject(msg);
                    // Results are applied only when "type" equals "1", ignoring case; any other
                    // type leaves the previous result on screen while the dialog still closes.
                    if ("1".compareToIgnoreCase(jsonRoot.getString("type")) == 0) {

                        String translated_text = "";

                        // A response without translated_audio leaves no audio URL, and the speaker
                        // button follows what it holds.
                        translate_audio_url = "";
                        if (jsonRoot.has("translated_audio"))
                            translate_audio_url = jsonRoot.getString("translated_audio");

                        if (jsonRoot.has("translated_text"))
                            translated_text = jsonRoot.getString("translated_text");

                        btnTranslateAudio.setVisibility(translate_audio_url.length()==0 ? View.GONE : View.VISIBLE);
                        txtTranslateText.setText(translated_text);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dialogProgress.dismiss();
            }

            @Override
            public void onFailure(int id, String msg) {
                dialogProgress.dismiss();
                msgUtil.showToast(SpeakDetailActivity.this,msg);
            }
        };
        try {
            asynEntryTask = new AsyncTaskEntry(delegate);
            String url = urlUtil.translate();
            StringBuffer strParams=new StringBuffer();
            // Each value is URL-encoded as UTF-8, so "how are you?" is sent as "how+are+you%3F".
            strParams.append("&text=").append(URLEncoder.encode(content, "UTF-8"));
            strParams.append("&from_lang=").append(URLEncoder.encode(from_lang, "UTF-8"));
            strParams.append("&to_lang=").append(URLEncoder.encode(to_lang, "UTF-8"));
            asynEntryTask.executeGet(0, url,strParams.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back only closes an open language list; leaving the screen goes through btnBack, which also
     * stops the audio.
     */
    @Override
    public void onBackPressed() {
        if (listViewLang.isShown()) {
            listViewLang.setVisibility(View.GONE);
            animationManager.runAnimations(SpeakDetailActivity.this, listViewLang, R.anim.slide_down);
        }
    }
}
