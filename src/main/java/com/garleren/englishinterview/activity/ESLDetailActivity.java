/*
 * Shows one lesson from a static list: its HTML text in a WebView, its audio through the shared
 * audio service, and its video in a video view, with buttons to download or remove the lesson's
 * mp3 and mp4 files. onCreate wires every view and listener and then calls loadData, which fills
 * the screen for the current index; Next and Previous change that index and call loadData again.
 * Audio play state is kept in is_initplay, so the first press starts the service with a path and
 * later presses pause or resume it, while the service reports back through audioListener.
 * Downloads go through callDownload, which may stop to ask for storage permission and resume from
 * onRequestPermissionsResult; downType chooses audio or video and is read again when the download
 * ends.
 */
package com.garleren.englishinterview.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garleren.englishinterview.R;
import com.garleren.englishinterview.models.AudioService;
import com.garleren.englishinterview.models.LessonObj;
import com.garleren.englishinterview.server.asyntasks.DownloadTask;
import com.garleren.englishinterview.server.asyntasks.DownloadTaskDelegate;
import com.garleren.englishinterview.utils.StringUtil;
import com.garleren.englishinterview.views.CircularSeekBar;
import com.garleren.englishinterview.views.CustomVideoView;
import com.garleren.englishinterview.views.DialogMessage;

import java.io.File;
import java.util.ArrayList;

public class ESLDetailActivity extends BaseActivity {
    /**
     * Must be filled by the caller before this screen starts; loadData reads lessons from it by
     * index and hides Next on its last element.
     */
    public static ArrayList<LessonObj> arrLesson;
    /**
     * Position of the shown lesson in arrLesson; Next and Previous move it by one and loadData
     * ignores values outside the list.
     */
    private int index = 0;
    private LessonObj eslObj;
    private Button btnNext, btnPre;

    private ImageButton btnPlayAudio, btnDownloadAudio;
    private TextView txtDuration;
    private ImageButton btnPlayVideo, btnDownloadVideo;
    // Store the current playback position
    private int position = 0;
    private boolean isPause = true;

    private ScrollView scrollView;
    private WebView webView;

    private ProgressBar audio_loading;
    private SeekBar seekbar;

    private ProgressBar video_loading;
    private ImageView imgThumb;
    private CustomVideoView videoView;
    private MediaController mediacontroller;
    private RelativeLayout layoutThumb;
// handle download ========================

    private DownloadTask downloadTask = null;
    private RelativeLayout layoutDownload = null;
    private CircularSeekBar downloadSeekbar = null;
    private TextView lblPercel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list comes in a static field, which a process started again by the system no longer
        // holds; the screen then closes and leaves the list screen under it.
        if (arrLesson == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_eslcourse_detail);

        // Without the extra the index is 1, the second lesson, not the first.
        index = getIntent().getIntExtra("index", 1);
        final AdView bannerAds = (AdView) findViewById(R.id.banner_ads);

        // The banner is shown only when numOpen is above 1, and the scroll view is then returned
        // to the top.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                if (numOpen > 1) {
                    bannerAds.setVisibility(View.VISIBLE);
                    scrollView.smoothScrollTo(0, 0);
                }
                super.onAdLoaded();
            }
        };

        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAds.loadAd(adRequest);
        bannerAds.setAdListener(adListener);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // While audio plays is_initplay is true, so callPlayAudio pauses it here instead
                // of starting anything; the service is then handed an empty path and name before
                // cancelPlayer.
                if (auService.isPlaying()) {
                    callPlayAudio(eslObj);
                    auService.playUrlAudio("", "");
                }

                auService.cancelPlayer();

                if (videoView.isPlaying()) {
                    videoView.stopPlayback();
                }

                // Returns RESULT_OK so the screen that opened this one can refresh, for example to
                // show the lesson now marked completed.
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(R.anim.slide_show_right,
                        R.anim.slide_hide_right);
            }
        });
        btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is made invisible on the last lesson by loadData, so the check only
                // matters if a press still arrives there; the index is changed before the check.
                index++;
                if (index < arrLesson.size())
                    loadData();
            }
        });
        btnPre = (Button) findViewById(R.id.btnPre);
        btnPre.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with Next, the button is invisible on the first lesson, and the index is
                // decremented before the bounds check.
                index--;
                if (index >= 0)
                    loadData();
            }
        });
        txtDuration = (TextView) findViewById(R.id.audio_duration);
        audio_loading = (ProgressBar) findViewById(R.id.audio_progress);
        seekbar = (SeekBar) findViewById(R.id.audio_seekbar);
        btnPlayAudio = (ImageButton) findViewById(R.id.btn_play_audio);
        btnPlayAudio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callPlayAudio(eslObj);
            }
        });

        btnDownloadAudio = (ImageButton) findViewById(R.id.btn_down_audio);
        btnDownloadAudio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button downloads when no file is stored and offers removal when one is;
                // downType 0 tells callDownload and the delegate that this is audio.
                if (!eslObj.isMp3Downloaded) {
                    downType = 0;
                    callDownload();
                } else {
                    msgUtil.showDialogMessage(ESLDetailActivity.this,
                            "Remove audio!", "Would you like to remove this audio on your device?",
                            true, true, "Yes, sure", "No thanks", new DialogMessage.ProcessDialogMessage() {
                                @Override
                                public void click_Ok() {
                                    // Clearing the flag and the file path makes callPlayAudio fall
                                    // back to the remote mp3 URL the next time audio starts.
                                    eslObj.removeFileMp3();
                                    eslObj.isMp3Downloaded = false;
                                    eslObj.filePathmp3 = null;
                                    btnDownloadAudio.setSelected(false);
                                }

                                @Override
                                public void click_Cancel() {

                                }
                            });
                }
            }
        });
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Both the page and the outer scroll view go back to the top, so a new lesson
                // never opens at the scroll offset of the previous one.
                view.scrollTo(0, 0);
                scrollView.smoothScrollTo(0, 0);
            }
        });
        //init video
        video_loading = (ProgressBar) findViewById(R.id.video_progress);
        videoView = (CustomVideoView) findViewById(R.id._videoview);
        layoutThumb = (RelativeLayout) findViewById(R.id.layout_video);
        // Gives the video area a 16:9 shape from the screen width; for a width of 1080 the height
        // is 1080 * 9 / 16 = 607 in integer math.
        layoutThumb.getLayoutParams().height = SCREEN_WIDTH * 9 / 16;
        imgThumb = (ImageView) findViewById(R.id.thumb);
        btnPlayVideo = (ImageButton) findViewById(R.id.btn_play_video);
        btnPlayVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                playVideo();
            }
        });
        btnDownloadVideo = (ImageButton) findViewById(R.id.btn_down_video);
        btnDownloadVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Mirrors the audio button with downType 1; removal clears the mp4 path so
                // playVideo streams from the URL again.
                if (!eslObj.isMp4Downloaded) {
                    downType = 1;
                    callDownload();
                } else {

                    msgUtil.showDialogMessage(ESLDetailActivity.this,
                            "Remove video!", "Would you like to remove this video on your device?",
                            true, true, "Yes, sure", "No thanks", new DialogMessage.ProcessDialogMessage() {
                                @Override
                                public void click_Ok() {
                                    eslObj.removeFileMp4();
                                    eslObj.isMp4Downloaded = false;
                                    eslObj.filePathmp4 = null;
                                    btnDownloadVideo.setSelected(false);
                                }

                                @Override
                                public void click_Cancel() {

                                }
                            });
                }
            }
        });
//handle download

        ImageButton btnCancelDownload = (ImageButton) findViewById(R.id.download_cancel);
        btnCancelDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // downType selects the same file name that callDownload gave the task, so the
                // cancel targets the download that is running; the overlay with this button is
                // only shown once a task has been made.
                downloadTask.cancelDownload(downType == 0 ? eslObj.fileNameMp3 : eslObj.fileNameMp4);
                downloadSeekbar.setVisibility(View.GONE);
                layoutDownload.setVisibility(View.GONE);
                lblPercel.setText("");
            }
        });
        layoutDownload = (RelativeLayout) findViewById(R.id.layout_download);
        layoutDownload.setVisibility(View.GONE);
        downloadSeekbar = (CircularSeekBar) findViewById(R.id.download_seekbar);
        // Progress is reported as a whole percent, so the circle's range is 0 to 100.
        downloadSeekbar.setMax(100);
        lblPercel = (TextView) findViewById(R.id.dowload_percel);

        if (auService != null) {
            // Listener callbacks update this screen's play button, spinner, time label and seek
            // bar.
            auService.listener = audioListener;
        }
        loadData();
    }

    private boolean is_initplay = false;
    /**
     * Resets all audio and video state for the lesson at index and then fills the views; it
     * returns early on an index outside the list or a null entry, leaving the previous lesson
     * shown.
     */
    private void loadData() {

        if (index < 0 || index >= arrLesson.size())
            return;
        this.eslObj = arrLesson.get(index);

        if (eslObj == null)
            return;
        btnDownloadAudio.setSelected(this.eslObj.isMp3Downloaded);
        btnDownloadVideo.setSelected(this.eslObj.isMp4Downloaded);
        // Playback position and pause flag start over for every lesson.
        position = 0;
        isPause = true;
        // Audio still playing from the previous lesson is paused through callPlayAudio, which
        // still has is_initplay true here. The service is then handed an empty path and name.
        if (auService.isPlaying()) {
            callPlayAudio(eslObj);
            auService.playUrlAudio("", "");
        }
        // Set false only after the pause above, so the next play press loads the new lesson's
        // audio instead of resuming the old one.
        is_initplay = false;

        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }

        seekbar.setProgress(0);
        imgThumb.setVisibility(View.VISIBLE);
        audio_loading.setVisibility(View.GONE);
        video_loading.setVisibility(View.GONE);
        btnPlayAudio.setVisibility(View.VISIBLE);
        btnPlayAudio.setSelected(false);
        btnPlayVideo.setVisibility(View.VISIBLE);
        btnPlayVideo.setSelected(false);
        // The thumbnail is loaded once and kept on the lesson object, so later visits reuse the
        // bitmap.
        if (eslObj.bmThumb == null) {
            eslObj.loadThumb(this);
        }

        imgThumb.setImageBitmap(eslObj.bmThumb);
        txtDuration.setText("00:00");

        String content = eslObj.content;
        // The asset base URL lets the relative style.css link resolve to the stylesheet bundled in
        // the app's assets.
        webView.loadDataWithBaseURL("file:///android_asset/",
                "<HTML><HEAD><LINK href=\"style.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>" + content + "</body></HTML>", "text/html",
                "utf-8", null);
        // Previous is hidden on the first lesson and Next on the last, which keeps the button
        // handlers from moving index out of range.
        btnPre.setVisibility(this.index == 0 ? View.INVISIBLE : View.VISIBLE);
        btnNext.setVisibility(this.index == arrLesson.size() - 1 ? View.INVISIBLE : View.VISIBLE);

        // Counts lessons shown; an ad countdown runs on every fifth one, for example the 5th and
        // 10th, once numOpen is at least 1.
        numOpenDetail++;

        if (numOpen >= 1 && numOpenDetail % 5 == 0) {
            showAdsCountDown();
        }

        // A lesson is marked completed the first time it is shown, and only then is the history
        // saved.
        if (eslObj.isCompleted == 0) {
            eslObj.isCompleted = 1;
            eslObj.updateHis(this);
        }
    }

    /**
     * The first call after loadData or playFinish starts the lesson's audio, preferring the
     * downloaded file's path over the mp3 URL; every later call toggles between pause and resume
     * and updates the button's selected state to match.
     */
    private void callPlayAudio(LessonObj obj) {

        if (obj == null)
            return;


        if (!is_initplay) {
            is_initplay = true;
            // A null filePathmp3 means no local copy, so the remote URL is streamed.
            String _path = obj.filePathmp3 != null ? obj.filePathmp3.getPath() : obj.mp3;
            auService.playUrlAudio(_path, obj.fileNameMp3);
        } else {
            if (auService.isPlaying()) {

                auService.pausePlayer();
                btnPlayAudio.setSelected(false);
            } else {
                auService.go();
                btnPlayAudio.setSelected(true);
            }
        }
    }

    /**
     * Shows the spinner and thumbnail, points the video view at the local mp4 when one is stored
     * or the remote URL otherwise, and sets listeners that swap the thumbnail for the video once
     * frames appear.
     */
    private void playVideo() {

        btnPlayVideo.setVisibility(View.GONE);
        video_loading.setVisibility(View.VISIBLE);
        imgThumb.setVisibility(View.VISIBLE);

        try {
            if (eslObj.bmThumb == null) {
                eslObj.loadThumb(this);
            }
            imgThumb.setImageBitmap(eslObj.bmThumb);

            // A new controller is attached on each play, anchored to the video view so its
            // controls sit over it.
            mediacontroller = new MediaController(this);
            mediacontroller.setAnchorView(videoView);
            videoView.setMediaController(mediacontroller);

            Uri uri = Uri.parse(eslObj.filePathmp4 != null ? eslObj.filePathmp4.getPath() : eslObj.mp4);
            videoView.setVideoURI(uri);

        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                if (videoView != null) {

                    // The thumbnail and spinner stay up after start and are hidden only when the
                    // first video frame is rendered, so no blank frame shows in between.
                    videoView.start();
                    mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer player, int what, int extra) {
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                isPause = false;
                                btnPlayVideo.setVisibility(View.INVISIBLE);
                                video_loading.setVisibility(View.INVISIBLE);
                                imgThumb.setVisibility(View.INVISIBLE);
                                return true;
                            }
                            return false;
                        }

                    });
                }
            }
        });

        // At the end the thumbnail and play button come back and playback stops, so the next press
        // runs playVideo from the start.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                imgThumb.setVisibility(View.VISIBLE);
                btnPlayVideo.setVisibility(View.VISIBLE);

                position = 0;
                isPause = true;

                videoView.stopPlayback();
            }
        });

        // The custom view reports play and pause from its controls, keeping isPause in step with
        // them.
        videoView.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {
            @Override
            public void onPlay() {
                isPause = false;
            }

            @Override
            public void onPause() {

                isPause = true;
            }
        });
    }

// Listen download=============================================

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Below API 23 storage permission is granted at install time and no request is ever made,
        // so only newer versions handle the result.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            switch (requestCode) {
                // 99 is the request code that callDownload uses for the storage permission
                // request.
                case 99:
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // downType still holds the value set by the button press that led to the
                        // request, so the retry downloads the same file.
                        callDownload();
                    } else {
                        msgUtil.showDialogMessage(ESLDetailActivity.this, "Permission Denied",
                                "App does not download this file because you have denied permission access SD-CARD.", false, true);
                    }
            }
        }
    }

    /**
     * 0 means the lesson's audio and 1 its video; set by the two download buttons and read by
     * callDownload, the cancel button and the download delegate.
     */
    private int downType = 0;

    /**
     * On API 23 and above it first checks the storage permission: if missing it shows an
     * explanation dialog when the system says one is due, or asks directly, and the download then
     * starts from onRequestPermissionsResult. With the permission, or on older versions, it shows
     * the overlay and starts a task for the file chosen by downType.
     */
    private void callDownload() {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.")
                            .setTitle("Permission required");

                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ActivityCompat.requestPermissions(ESLDetailActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
            } else {
                layoutDownload.setVisibility(View.VISIBLE);
                downloadTask = new DownloadTask(this, eslObj.Id,
                        downType == 0 ? eslObj.fileNameMp3 : eslObj.fileNameMp4, downloadDelegate);
                // Audio is downloaded from mp3_cache, while video uses the same mp4 URL that
                // playVideo streams.
                String url = downType == 0 ? eslObj.mp3_cache : eslObj.mp4;
                downloadTask.execute(url);
            }
        } else  {
            layoutDownload.setVisibility(View.VISIBLE);
            downloadTask = new DownloadTask(this, eslObj.Id,
                    downType == 0 ? eslObj.fileNameMp3 : eslObj.fileNameMp4, downloadDelegate);
            String url = downType == 0 ? eslObj.mp3_cache : eslObj.mp4;
            downloadTask.execute(url);
        }
    }

    /**
     * Created with the activity on the main thread, so the runnables it posts from updateInfo can
     * touch the views.
     */
    private final Handler handler = new Handler();

    /**
     * Callbacks from the audio service: loading shows a spinner in place of the play button,
     * hideloading marks the button as playing, and updateInfo drives the time label and seek bar.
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
            // Clearing is_initplay makes the next play press start the lesson's audio again from
            // the beginning.
            is_initplay = false;
            btnPlayAudio.setSelected(false);
            txtDuration.setText("00:00");
            seekbar.setProgress(0);
        }

        @Override
        public void updateInfo() {
            if (!auService.isPlaying())
                return;

            // Position over duration as a percent; for example 30000 ms of 120000 ms gives 0.25 *
            // 100 = 25.
            int progress = (int) (((float) auService.getPosn() / auService.getDur()) * 100);

            txtDuration.setText(StringUtil.timeToString(auService.getPosn()));
            seekbar.setProgress(progress);

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    updateInfo();
                }
            };

            handler.postDelayed(runnable, 1000);
        }
    };

    /**
     * Receives progress and the result of the running download and updates the overlay; on success
     * downType decides whether the file is stored as the lesson's mp3 or mp4.
     */
    private DownloadTaskDelegate downloadDelegate = new DownloadTaskDelegate() {
        @Override
        public void onUpdate(int Id, int _type, int percel) {
            // The percent fits the 0 to 100 range set on the circle in onCreate.
            downloadSeekbar.setProgress(percel);
            lblPercel.setText(String.valueOf(percel) + "%");
        }

        @Override
        public void onStart(int Id, int _type) {
            downloadSeekbar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(int Id, int _type, File file) {

            downloadSeekbar.setVisibility(View.GONE);
            layoutDownload.setVisibility(View.GONE);

            if(numOpen >= 1)
                showAdsCountDown();

            lblPercel.setText("");
            // The stored file is what callPlayAudio or playVideo will now use in place of the
            // remote URL, and the download button turns selected so the next press offers removal.
            if (downType == 0) {
                eslObj.isMp3Downloaded = true;
                eslObj.filePathmp3 = file;
                btnDownloadAudio.setSelected(eslObj.isMp3Downloaded);

            } else {
                eslObj.isMp4Downloaded = true;
                eslObj.filePathmp4 = file;
                btnDownloadVideo.setSelected(eslObj.isMp4Downloaded);
            }
        }

        @Override
        public void onFailure(int Id, int _type, String error) {
            // A failed download only hides the overlay and clears the percent; the lesson's flags
            // and paths stay as they were.
            downloadSeekbar.setVisibility(View.GONE);
            layoutDownload.setVisibility(View.GONE);
            lblPercel.setText("");
        }
    };
}
