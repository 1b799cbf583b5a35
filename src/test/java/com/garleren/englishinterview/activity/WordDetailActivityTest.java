/*
 * Drives the word detail page reached by tapping a row of the word list. The checks cover the
 * page's HTML, playing and pausing through the shared audio service, paging with previous and
 * next, a refused storage permission, and saving, removing and cancelling a word's audio file.
 * openWord sets the page field, which html, view and field all read, so each test calls it before
 * using them. idle advances the main looper's clock so that delayed player work runs.
 */
package com.garleren.englishinterview.activity;

import android.Manifest;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garleren.englishinterview.AppHost;
import com.garleren.englishinterview.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WordDetailActivityTest extends AppHost {
    WordDetailActivity page;

    /**
     * i is the row's adapter position. row maps it to a child view, so the row must be on screen.
     */
    void openWord(int i) throws Exception {
        ListView list = WordListActivityTest.open(this).findViewById(R.id.listview);
        WordListActivityTest.row(list, i).performClick();
        page = follow();
    }

    String html() {
        // The page is filled through loadDataWithBaseURL, so its markup is read from the shadow's
        // last such call rather than from a URL.
        return shadowOf((WebView) page.findViewById(R.id.detail_webview)).getLastLoadDataWithBaseURL().data;
    }

    View view(int id) {
        return page.findViewById(id);
    }

    void idle(long millis) {
        // Runs every main-thread task that falls due within the given time, including delayed
        // ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void showsTheWordPlaysPausesAndPages() throws Exception {
        openWord(0);
        // Row 0 is "achieve". Its heading links to the word's mp3 file, which a tap on the heading
        // would play.
        assertTrue(html().contains("<a href=\"words/achieve.mp3\"><b style=\"color:#DC9539; font-size:23\">achieve</b></a>"));
        assertTrue(html().contains("to succeed in doing something after working for it"));
        // The first word has no previous word, so that button is disabled.
        assertFalse(view(R.id.btnPre).isEnabled());
        screenshot(page, "word_detail");

        view(R.id.btn_play_audio).performClick();
        // The progress view shows as soon as play is tapped, before the player is ready.
        assertEquals(View.VISIBLE, view(R.id.audio_progress).getVisibility());
        // After 2.1 seconds the player is playing, the button is marked selected and the length
        // shows as mm:ss, two seconds for this media.
        idle(2100);
        assertTrue(view(R.id.btn_play_audio).isSelected());
        assertEquals("00:02", ((TextView) view(R.id.audio_duration)).getText().toString());
        // The player reads the remote address built from the word's file name, not the asset path.
        assertEquals(DataSource.toDataSource("http://audio.example/words/achieve.mp3"),
                shadowOf(audioService.player).getDataSource());
        // A second tap on the same button pauses the audio and clears the selection.
        view(R.id.btn_play_audio).performClick();
        assertFalse(audioService.isPlaying());
        assertFalse(view(R.id.btn_play_audio).isSelected());

        // Next moves to row 1, "confident", which enables previous. Previous then returns to
        // "achieve".
        view(R.id.btnNext).performClick();
        assertTrue(html().contains(">confident</b>"));
        assertTrue(view(R.id.btnPre).isEnabled());
        view(R.id.btnPre).performClick();
        assertTrue(html().contains(">achieve</b>"));
    }

    @Test
    public void pauseStopsAudioThatALinkStarted() throws Exception {
        openWord(1);
        WebView web = page.findViewById(R.id.detail_webview);
        // A link to another file in the page starts that file's remote audio. The play button must
        // then stop it even though that button did not start it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/words/confident_sum.mp3");
        idle(100);
        assertTrue(audioService.isPlaying());
        assertEquals(DataSource.toDataSource("http://audio.example/words/confident_sum.mp3"),
                shadowOf(audioService.player).getDataSource());
        view(R.id.btn_play_audio).performClick();
        idle(100);
        assertFalse(audioService.isPlaying());
    }

    @Test
    public void interruptedPermissionRequestCountsAsRefusal() throws Exception {
        openWord(3);
        view(R.id.btn_down_audio).performClick();
        // 99 is the code the page asks with. Empty arrays, as an interrupted request returns, must
        // count as a refusal and show the denied dialog.
        assertEquals(99, shadowOf(page).getLastRequestedPermission().requestCode);
        page.onRequestPermissionsResult(99, new String[0], new int[0]);
        assertEquals("Permission Denied", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg_title)).getText().toString());
    }

    @Test
    public void downloadsRemovesAndCancelsTheAudio() throws Exception {
        // With write access already granted, the tap starts the download without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openWord(3);
        // The saved file is expected under ENG_INTERVIEW in external storage and named after the
        // word, "deadline" for row 3.
        File saved = new File(Environment.getExternalStorageDirectory(), "ENG_INTERVIEW/deadline.mp3");
        view(R.id.btn_down_audio).performClick();
        assertEquals(View.VISIBLE, view(R.id.layout_download).getVisibility());
        // The download layout shows while the download runs. Polling continues until the button is
        // selected, which marks a saved file.
        waitUntil(() -> view(R.id.btn_down_audio).isSelected());
        assertEquals(View.GONE, view(R.id.layout_download).getVisibility());
        // The saved bytes must equal the copy the stub server serves.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/media/audio.example/words/deadline.mp3").toPath()),
                Files.readAllBytes(saved.toPath()));
        WebView web = page.findViewById(R.id.detail_webview);
        // Once saved, playing the word's link uses the local file path instead of the remote
        // address.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/words/deadline.mp3");
        assertEquals(DataSource.toDataSource(saved.getPath()), shadowOf(audioService.player).getDataSource());

        // With a file saved, the same button asks to remove it. OK deletes the file and clears the
        // selection.
        view(R.id.btn_down_audio).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Remove audio!", ((TextView) confirm.findViewById(R.id.dialog_msg_title)).getText().toString());
        confirm.findViewById(R.id.dialog_msg_btnOK).performClick();
        assertFalse(saved.exists());
        assertFalse(view(R.id.btn_down_audio).isSelected());

        // A third tap starts a new download and cancel hides the layout at once. The task may
        // still be running, so it is read by reflection and awaited before checking that no file
        // was left.
        view(R.id.btn_down_audio).performClick();
        view(R.id.download_cancel).performClick();
        assertEquals(View.GONE, view(R.id.layout_download).getVisibility());
        AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) field("downloadTask");
        waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(saved.exists());
        assertFalse(view(R.id.btn_down_audio).isSelected());
    }

    Object field(String name) throws Exception {
        // Reads a private field of the current page by name. A renamed field throws
        // NoSuchFieldException.
        java.lang.reflect.Field f = WordDetailActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(page);
    }
}
