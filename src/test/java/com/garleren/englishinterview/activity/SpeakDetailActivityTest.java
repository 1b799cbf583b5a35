/*
 * Exercises the lesson detail screen reached from a row of the first course topic. It covers the
 * question page, the previous and next buttons, the history the screen records, its audio player,
 * the audio download behind a storage permission, and the translation panel. The page is read back
 * from the web view's last loadDataWithBaseURL call. Sound is checked by comparing the data source
 * of AppHost's audioService player with the expected address.
 */
package com.garleren.englishinterview.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.garleren.englishinterview.AppHost;
import com.garleren.englishinterview.R;
import com.garleren.englishinterview.models.LessonObj;
import com.garleren.englishinterview.views.DialogCountDown;
import com.garleren.englishinterview.views.DialogMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import static com.garleren.englishinterview.activity.ESLActivityTest.back;
import static com.garleren.englishinterview.activity.MainActivityTranslateTest.send;
import static com.garleren.englishinterview.activity.ESLActivityTest.openTopic;
import static com.garleren.englishinterview.activity.ESLActivityTest.row;
import static com.garleren.englishinterview.activity.ESLActivityTest.tap;
import static com.garleren.englishinterview.activity.ESLActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SpeakDetailActivityTest extends AppHost {
    /**
     * Lesson 101's question audio and answer audio are both served under this base, as
     * lesson101.mp3 and answer101.mp3.
     */
    static final String MEDIA = "http://media.example/interview/";

    /**
     * position is the row index in the topic's list; the tap starts the detail screen, which
     * follow() returns.
     */
    SpeakDetailActivity openLesson(ESLActivity topic, int position) throws Exception {
        row(topic, position).performClick();
        return follow();
    }

    static String page(SpeakDetailActivity detail) {
        return shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Wrapping the address in a DataSource lets it be compared with what the shadow player
     * recorded when the screen set its source.
     */
    void assertPlays(String url) {
        assertEquals(DataSource.toDataSource(url), shadowOf(audioService.player).getDataSource());
    }

    @Test
    public void lessonPageStepsThroughTheTopicAndGoesToHistory() throws Exception {
        // Opening lesson 101, the first lesson in the topic, puts it at the head of history list 6
        // and shows no countdown; pressing Next shows a countdown dialog with the new question.
        SpeakDetailActivity detail = openLesson(openTopic(this, 0), 0);
        assertTrue(page(detail).contains("Tell me about yourself."));
        assertNotNull(((BitmapDrawable) ((ImageView) detail.findViewById(R.id.thumb)).getDrawable()).getBitmap());
        assertFalse(detail.findViewById(R.id.btnPre).isEnabled());
        assertTrue(detail.findViewById(R.id.btnNext).isEnabled());
        assertEquals(101, LessonObj.getHis(6).get(0).Id);
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogCountDown);
        screenshot(detail, "speak_detail");

        tap(detail, R.id.btnNext);
        assertTrue(page(detail).contains("What did you study?"));
        Dialog countdown = ShadowDialog.getLatestDialog();
        assertTrue(countdown instanceof DialogCountDown && countdown.isShowing());
        countdown.dismiss();
        // After two Next taps the Next button is disabled, so the topic has three lessons, and
        // history 6 now holds all three.
        tap(detail, R.id.btnNext);
        assertFalse(detail.findViewById(R.id.btnNext).isEnabled());
        assertEquals(3, LessonObj.getHis(6).size());
    }

    @Test
    public void playShowsTimeAndPausesLinksPlayAndNextPlaysItsOwnAudio() throws Exception {
        SpeakDetailActivity detail = openLesson(openTopic(this, 0), 0);
        View play = detail.findViewById(R.id.btn_play_audio);
        tap(detail, R.id.btn_play_audio);
        assertPlays(MEDIA + "lesson101.mp3");
        assertTrue(audioService.isPlaying() && play.isSelected());
        // Advancing the main looper by 2.5 seconds lets the screen's progress updates run; time is
        // shown in whole seconds, so 2500 ms reads 00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("00:02", text(detail.getWindow().getDecorView(), R.id.audio_duration));
        assertEquals(40, ((SeekBar) detail.findViewById(R.id.audio_seekbar)).getProgress());
        tap(detail, R.id.btn_play_audio);
        assertFalse(audioService.isPlaying() || play.isSelected());

        WebView web = detail.findViewById(R.id.webview);
        assertTrue(page(detail).contains("href=\"" + MEDIA + "answer101.mp3\""));
        // The answer link in the page is followed by calling the client's shouldOverrideUrlLoading
        // by hand, as a tap in a real web view would; the idle then runs whatever the callback
        // queued on the main thread.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, MEDIA + "answer101.mp3");
        shadowOf(Looper.getMainLooper()).idle();
        assertPlays(MEDIA + "answer101.mp3");
        tap(detail, R.id.btn_play_audio);
        assertFalse(audioService.isPlaying());
        tap(detail, R.id.btn_play_audio);
        assertTrue(audioService.isPlaying());
        // Moving to the next lesson stops the answer audio, and play then loads that lesson's own
        // file, lesson102, not the audio that was last playing.
        tap(detail, R.id.btnNext);
        assertFalse(audioService.isPlaying());
        tap(detail, R.id.btn_play_audio);
        assertPlays(MEDIA + "lesson102.mp3");
        assertTrue(audioService.isPlaying());
    }

    @Test
    public void downloadKeepsTheAudioAndRemoveGoesBackToStreaming() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ESLActivity topic = openTopic(this, 0);
        SpeakDetailActivity detail = openLesson(topic, 0);
        View down = detail.findViewById(R.id.btn_downaudio);
        down.performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_download).getVisibility());
        // The download runs in the background; the button turns selected when it ends, and by then
        // the overlay is gone.
        waitUntil(down::isSelected);
        assertEquals(View.GONE, detail.findViewById(R.id.layout_download).getVisibility());
        File file = new File(Environment.getExternalStorageDirectory(), "ENG_INTERVIEW/lesson101.mp3");
        // The saved file must have the same byte count as the server's copy, so a partial write
        // fails here.
        assertEquals(new File("stubs/server/media/media.example/interview/lesson101.mp3").length(), file.length());
        back(detail, topic);

        detail = openLesson(topic, 0);
        down = detail.findViewById(R.id.btn_downaudio);
        assertTrue(down.isSelected());
        tap(detail, R.id.btn_downaudio);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof DialogMessage);
        confirm.findViewById(R.id.dialog_msg_btnOK).performClick();
        assertFalse(file.exists() || down.isSelected());
        // With the file removed, playback goes back to the streamed address.
        tap(detail, R.id.btn_play_audio);
        assertPlays(MEDIA + "lesson101.mp3");
    }

    @Test
    public void refusedStoragePermissionDownloadsNothing() throws Exception {
        SpeakDetailActivity detail = openLesson(openTopic(this, 0), 0);
        tap(detail, R.id.btn_downaudio);
        // With no permission granted, the download tap asks for storage permission under request
        // code 99 instead of downloading.
        assertEquals(99, shadowOf(detail).getLastRequestedPermission().requestCode);
        // An empty result, as delivered when a request is interrupted, comes first; the test goes
        // on only if the screen takes it without throwing.
        detail.onRequestPermissionsResult(99, new String[0], new int[0]); // an interrupted request
        detail.onRequestPermissionsResult(99, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The denial is answered with a message dialog and leaves no overlay, no selection and no
        // file.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogMessage);
        assertEquals(View.GONE, detail.findViewById(R.id.layout_download).getVisibility());
        assertFalse(detail.findViewById(R.id.btn_downaudio).isSelected());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "ENG_INTERVIEW/lesson101.mp3").exists());
    }

    @Test
    public void translateButtonOpensPanelThatTranslatesAndPlays() throws Exception {
        SpeakDetailActivity speak = openLesson(openTopic(this, 0), 0);
        assertEquals(View.GONE, speak.findViewById(R.id.model_translate).getVisibility());
        speak.findViewById(R.id.btnTranslate).performClick();
        assertEquals(View.VISIBLE, speak.findViewById(R.id.model_translate).getVisibility());
        // send, shared with MainActivityTranslateTest, enters the text in the opened panel and
        // submits it; the expected string is the translation the test's service returns.
        send(speak, "Thank you for the interview");
        assertEquals("धन्यवाद आप for the साक्षात्कार", MainActivityTranslateTest.text(speak, R.id.translate_edtTo));
        speak.findViewById(R.id.translate_btnAudio).performClick();
        // The speech audio starts asynchronously, so the test waits for it before checking the
        // player's address.
        waitUntil(() -> audioService.isPlaying());
        assertPlays("http://audio.example/translate/hi.mp3");
        // A tap on the panel itself, outside its controls, closes it.
        speak.findViewById(R.id.model_translate).performClick();
        assertEquals(View.GONE, speak.findViewById(R.id.model_translate).getVisibility());
    }
}
