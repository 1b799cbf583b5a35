/*
 * Shows one word at a time from a list handed over in the static arrWords field, rendering its
 * title, type, summary and content as HTML in a WebView, with previous and next buttons and
 * controls to play, download or remove its audio. loadData picks the word at wordIndex, resets
 * playback and calls loadAudio, which builds the remote URL, takes the file name from the last
 * path segment and looks for a local copy. Links in the page are intercepted and play their own
 * audio the same way. Playback goes through the inherited auService, whose listener is set to
 * musicListener so that loading, progress and finish events drive the play button, seek bar and
 * time label. Downloads run through DownloadTask, after a storage permission check on API 23 and
 * up, and downloadDelegate shows progress and stores the finished file as cacheAudio.
 */
package com.garleren.englishinterview.activity;

import android.Manifest;
import android.app.Activity;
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
import com.garleren.englishinterview.models.WordObj;
import com.garleren.englishinterview.server.asyntasks.DownloadTask;
import com.garleren.englishinterview.server.asyntasks.DownloadTaskDelegate;
import com.garleren.englishinterview.utils.StringUtil;
import com.garleren.englishinterview.views.CircularSeekBar;
import com.garleren.englishinterview.views.DialogMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class WordDetailActivity extends BaseActivity {

    /**
     * Set by the list screen just before it starts this one, together with the "index" extra, so
     * the index refers to this same list.
     */
    public static ArrayList<WordObj> arrWords;

    private WebView webView = null;

    private ProgressBar audio_loading;
    private TextView txtDuration;
    private SeekBar seekbar;
    private ImageButton btnDownloadAudio;
    private ImageButton btnPlayAudio;
    private Button btnPre;
    private Button btnNext;

    /**
     * The word on screen. It stays null until loadData succeeds, and the download button checks
     * for that before it does anything.
     */
    private WordObj wordSelect;
    /**
     * Position in arrWords of the shown word. The previous and next handlers keep it within 0 to
     * size - 1.
     */
    private int wordIndex = 0;
    /**
     * urlAudio, nameAudio and cacheAudio are set together by loadAudio for the audio chosen last,
     * which is either the word's title audio or a link tapped in the page. cacheAudio is null when
     * there is no local copy.
     */
    private String urlAudio = "";
    private String nameAudio = "";
    private File cacheAudio = null;

    private DownloadTask downloadTask = null;
    private RelativeLayout layoutDownload = null;
    private CircularSeekBar downloadSeekbar = null;

    private TextView lblPercel = null;
    /**
     * False until the current audio has been handed to the service. callPlayAudio uses it to
     * choose between starting playback and toggling pause and resume. loadData and playFinish
     * reset it.
     */
    private boolean is_initplay = false;

    private final Handler handler = new Handler();

    /**
     * Mirrors the service's state on this screen's play controls. onCreate installs it on the
     * service.
     */
    AudioService.AudioServiceListener musicListener = new AudioService.AudioServiceListener() {
        @Override
        public void showloading() {
            btnPlayAudio.setVisibility(View.INVISIBLE);
            audio_loading.setVisibility(View.VISIBLE);

            btnPlayAudio.setVisibility(View.GONE);
            audio_loading.setVisibility(View.VISIBLE);
        }

        @Override
        public void hideloading() {
            btnPlayAudio.setVisibility(View.VISIBLE);
            // The selected state marks the button as playing. playFinish and the pause branch of
            // callPlayAudio clear it.
            btnPlayAudio.setSelected(true);
            audio_loading.setVisibility(View.GONE);
        }

        @Override
        public void playFinish() {
            is_initplay = false;
            txtDuration.setText("00:00");
            seekbar.setProgress(0);
            btnPlayAudio.setSelected(false);
        }

        @Override
        public void updateInfo() {
            try {
                if (auService != null && auService.isPlaying()) {
                    // Position as a percentage of duration. For example, 30000 of 120000 gives
                    // 0.25 * 100 = 25. The float cast keeps integer division from giving 0.
                    int progress = (int) (((float) auService.getPosn() / auService.getDur()) * 100);
                    txtDuration.setText(StringUtil.timeToString(auService.getPosn()));
                    seekbar.setProgress(progress);

                    // Refresh the progress every second while playing
                    Runnable notification = new Runnable() {
                        public void run() {
                            updateInfo();
                        }
                    };
                    // The chain of posts ends by itself once isPlaying turns false, so pausing
                    // stops the updates.
                    handler.postDelayed(notification, 1000);
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list comes in a static field, which a process started again by the system no longer
        // holds; the screen then closes and leaves the list screen under it.
        if (arrWords == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_word_detail);
        dialogProgress = msgUtil.initCustomDialogProgress(this, null);
        Bundle extras = getIntent().getExtras();
        // If the "index" extra is missing, wordIndex stays 0, the first word.
        if (extras != null) {
            wordIndex = extras.getInt("index");
        }

        ImageButton btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // When audio is playing it is paused through callPlayAudio before the empty-URL
                // play request and cancelPlayer, so nothing keeps sounding from this screen. Any
                // exception is swallowed so that the screen still closes.
                try {
                    if (auService != null) {
                        if (auService.isPlaying()) {
                            callPlayAudio();
                            auService.playUrlAudio("", "");
                        }
                        auService.cancelPlayer();
                    }
                } catch (Exception ignored) {
                }

                // RESULT_OK makes the list screen redraw its rows, which shows the isCompleted
                // flags this screen set on the shared objects.
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(R.anim.slide_show_right, R.anim.slide_hide_right);
            }
        });

        btnNext = findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The index moves first and is pulled back if it passes the end. For example, with
                // 5 words at index 4 it becomes 5, fails the check and returns to 4 without
                // reloading.
                wordIndex += 1;
                if (wordIndex < arrWords.size()) {
                    loadData();
                } else {
                    wordIndex = arrWords.size() - 1;
                }
            }
        });

        btnPre = (Button) findViewById(R.id.btnPre);
        btnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // At index 0 it becomes -1, fails the check and is set back to 0, so nothing
                // reloads.
                wordIndex -= 1;
                if (wordIndex >= 0) {
                    loadData();
                } else {
                    wordIndex = 0;
                }
            }
        });

        txtDuration = findViewById(R.id.audio_duration);
        audio_loading = findViewById(R.id.audio_progress);
        seekbar = findViewById(R.id.audio_seekbar);
        btnPlayAudio = findViewById(R.id.btn_play_audio);
        btnPlayAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                callPlayAudio();
            }
        });

        btnDownloadAudio = findViewById(R.id.btn_down_audio);
        btnDownloadAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // There are three cases: nothing to download, no local copy yet so a download
                // starts, or an existing copy that the user may delete after confirming.
                if (wordSelect == null || urlAudio.length() == 0) {
                    msgUtil.showToast(WordDetailActivity.this, "Can not download audio, please try again");
                } else if (cacheAudio == null) {
                    callDownload();
                } else {
                    msgUtil.showDialogMessage(WordDetailActivity.this, "Remove audio!", "Would you like to remove this audio on your device?",
                            true, true, "Yes, sure", "No thanks", new DialogMessage.ProcessDialogMessage() {
                                @Override
                                public void click_Ok() {
                                    WordObj.delLocalFile(WordDetailActivity.this, nameAudio);
                                    // Clearing cacheAudio makes the next play use urlAudio, and
                                    // the next tap on this button downloads again.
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

        ImageButton download_cancel = findViewById(R.id.download_cancel);
        download_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancels by file name and hides the progress views here, rather than relying on a
                // delegate callback.
                downloadTask.cancelDownload(nameAudio);
                downloadSeekbar.setVisibility(View.GONE);
                layoutDownload.setVisibility(View.GONE);
                lblPercel.setText("");
            }
        });

        layoutDownload = findViewById(R.id.layout_download);
        // Stays hidden until callDownload starts a task.
        layoutDownload.setVisibility(View.GONE);

        downloadSeekbar = findViewById(R.id.download_seekbar);
        // A maximum of 100 matches the percentage that onUpdate passes.
        downloadSeekbar.setMax(100);
        lblPercel = findViewById(R.id.dowload_percel);

        webView = findViewById(R.id.detail_webview);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String audio_path = url.replace("file:///android_asset/", "");
                loadAudio(audio_path);
                // Marks the clip as started, so the play button then pauses and resumes this clip
                // instead of starting the title audio.
                is_initplay = true;
                // As in callPlayAudio, a downloaded copy is played in place of the URL.
                auService.playUrlAudio(cacheAudio != null ? cacheAudio.getPath() : urlAudio, "");
                // Returning true keeps the WebView from navigating to the link.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });

        // Taking the service's listener sends its events to this screen. The list screen takes the
        // listener back in onActivityResult.
        if (auService != null) {
            auService.listener = musicListener;
        }
        loadData();
    }

    private void loadData() {
        try {
            if (wordIndex < 0 && wordIndex >= arrWords.size()) {
                return;
            }

            // Each word starts unplayed. The controls are reset and any current playback is
            // cancelled before the new audio is set up.
            is_initplay = false;
            btnPlayAudio.setVisibility(View.VISIBLE);
            btnPlayAudio.setSelected(false);
            audio_loading.setVisibility(View.GONE);
            if (auService != null) {
                auService.cancelPlayer();
            }

            wordSelect = arrWords.get(wordIndex);
            // Viewing a word marks it as completed on the shared object. Only 0 is changed, so any
            // other nonzero value is kept.
            if (wordSelect.isCompleted == 0) {
                wordSelect.isCompleted = 1;
            }

            // The title audio becomes the default for the play and download buttons until a link
            // in the page picks another.
            loadAudio(wordSelect.title_audio);

            // The title and summary are links whose href is their audio path, and
            // shouldOverrideUrlLoading turns a tap on one into playback. wordSelect.content
            // follows as raw HTML.
            String content = "<a href=\"" + wordSelect.title_audio + "\"><b style=\"color:#DC9539; font-size:23\">" + wordSelect.title + "</b></a>" +
                    "<i>  (" + wordSelect.kype + ") </i><a href=\"" + wordSelect.sumary_audio + "\">" + wordSelect.sumary + "</a><br>" + wordSelect.content;
            String htmlmessage = "<HTML><HEAD><LINK href=\"style.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>" + content + "</body></HTML>";
            // With the asset base URL, style.css and the relative audio links resolve against the
            // app's assets.
            webView.loadDataWithBaseURL("file:///android_asset/", htmlmessage, "text/html", "utf-8", null);

            // Disabling the buttons at the ends of the list stops taps there. The index clamping
            // in their handlers covers the same bounds.
            btnPre.setEnabled(wordIndex != 0);
            btnNext.setEnabled(wordIndex != arrWords.size() - 1);
            numOpenDetail += 1;
        } catch (Exception ignored) {
        }
    }

    private void loadAudio(String audio_path) {
        // State is cleared first, so a path that yields no name leaves cacheAudio null and skips
        // the local lookup. For example, "x/y/z.mp3" gives nameAudio "z.mp3", which is then
        // checked as a local file.
        cacheAudio = null;
        nameAudio = "";
        urlAudio = "http://audio.example/" + audio_path;
        Vector<String> pathParts = StringUtil.split(audio_path, "/");
        if (pathParts != null && pathParts.size() > 0) {
            nameAudio = pathParts.lastElement();
        }

        if (nameAudio.length() > 0) {
            cacheAudio = WordObj.checkLocalFile(this, nameAudio);
        }
        // A selected download button means a local copy exists, and then the next tap offers to
        // remove it.
        btnDownloadAudio.setSelected(cacheAudio != null);
    }

    private void callPlayAudio() {
        try {
            // The first tap for the current audio starts it, using the local copy when there is
            // one. Later taps toggle pause and resume based on isPlaying.
            if (!is_initplay) {
                is_initplay = true;
                String pathPlay = cacheAudio != null ? cacheAudio.getPath() : urlAudio;
                auService.playUrlAudio(pathPlay, "");
            } else if (auService != null) {
                if (auService.isPlaying()) {
                    auService.pausePlayer();
                    btnPlayAudio.setSelected(false);
                } else {
                    auService.go();
                    btnPlayAudio.setSelected(true);
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runtime permissions apply only above API 22. Request code 99 matches the one used in
        // callDownload.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            switch (requestCode) {
                case 99:
                    // An empty grantResults array, as an interrupted request returns, counts as
                    // a denial.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        callDownload();
                    } else {
                        msgUtil.showDialogMessage(this, "Permission Denied", "App does not download this file because you have denied permission access SD-CARD.", false, true);
                    }
                    break;
            }
        }
    }

    /**
     * On API 23 and up, a download starts only once write access to external storage is granted.
     * Otherwise it asks, first showing an explanation when the platform says one is due, and
     * onRequestPermissionsResult starts the download when access is granted. Below API 23 the
     * permission is granted at install, so the download starts straight away.
     */
    private void callDownload() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("Permission to access the SD-CARD is required for this app to Download Audio.").setTitle("Permission required");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ActivityCompat.requestPermissions(WordDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
                }
            } else {
                layoutDownload.setVisibility(View.VISIBLE);
                // The task gets the word id, the file name and downloadDelegate, which reports its
                // progress and result back to this screen.
                downloadTask = new DownloadTask(this, wordSelect.Id, nameAudio, downloadDelegate);

                downloadTask.execute(urlAudio);
            }
        } else {
            layoutDownload.setVisibility(View.VISIBLE);
            downloadTask = new DownloadTask(this, wordSelect.Id, nameAudio, downloadDelegate);

            downloadTask.execute(urlAudio);
        }
    }

    /**
     * Id and Type are not read, so every callback acts on this screen's single set of download
     * views.
     */
    private DownloadTaskDelegate downloadDelegate = new DownloadTaskDelegate() {
        @Override
        public void onUpdate(int Id, int Type, int percel) {
            downloadSeekbar.setProgress(percel);
            lblPercel.setText(String.valueOf(percel) + "%");
        }

        @Override
        public void onStart(int Id, int Type) {
            downloadSeekbar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(int Id, int Type, File file) {
            downloadSeekbar.setVisibility(View.GONE);
            layoutDownload.setVisibility(View.GONE);
            // Storing the file makes later plays use the local copy and makes the download button
            // offer removal.
            cacheAudio = file;
            lblPercel.setText("");
            btnDownloadAudio.setSelected(true);
        }

        @Override
        public void onFailure(int Id, int Type, String error) {
            downloadSeekbar.setVisibility(View.GONE);
            layoutDownload.setVisibility(View.GONE);
            // cacheAudio is left as it was (null, since downloads start only without a local
            // copy), so another tap tries again.
            lblPercel.setText("");
        }
    };
}
