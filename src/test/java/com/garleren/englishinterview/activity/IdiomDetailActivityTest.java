/*
 * Tests the idiom detail screen reached from the idiom list: the idiom shown as HTML in a WebView,
 * its audio links played and downloaded through AudioService, and the detail screens that must
 * close when their static list is gone. Links are not clicked in the page. Instead, tapLink calls
 * the WebView client's shouldOverrideUrlLoading with an asset URL, as a tap on an anchor would,
 * and runs the looper briefly. openIdiom sets the page and web fields, so it must run before any
 * step that reads them.
 */
package com.garleren.englishinterview.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IdiomDetailActivityTest extends AppHost {
    IdiomDetailActivity page;
    WebView web;

    void openIdiom(int i) throws Exception {
        ListView list = IdiomListActivityTest.open(this).findViewById(R.id.listview);
        // The list shadow taps item i, and the detail screen it starts is then followed.
        shadowOf(list).performItemClick(i);
        page = follow();
        web = page.findViewById(R.id.detail_webview);
    }

    void tapLink(String href) {
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/" + href);
        // Advances the looper clock by 100 ms so that delayed work posted by the link also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    View view(int id) {
        return page.findViewById(id);
    }

    @Test
    public void showsTheIdiomAndPlaysItsLinks() throws Exception {
        openIdiom(0);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains(">a team player</b>"));
        assertTrue(html.contains("<a href=\"idioms/team_player_ex.mp3\">I am a team player"));
        // Until a link is tapped there is nothing to play, so play is disabled; Pre is disabled on
        // the first idiom.
        assertFalse(view(R.id.btn_play_audio).isEnabled());
        assertFalse(view(R.id.btnPre).isEnabled());
        screenshot(page, "idiom_detail");

        tapLink("idioms/team_player_ex.mp3");
        assertTrue(view(R.id.btn_play_audio).isEnabled());
        assertTrue(view(R.id.btn_play_audio).isSelected());
        assertTrue(audioService.isPlaying());
        assertEquals(DataSource.toDataSource("http://audio-host.example/idioms/team_player_ex.mp3"),
                shadowOf(audioService.player).getDataSource());
        // Tapping the selected play button stops the audio.
        view(R.id.btn_play_audio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(audioService.isPlaying());

        // Next loads the following idiom and disables play again until one of its links is tapped.
        view(R.id.btnNext).performClick();
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(">think outside the box</b>"));
        assertFalse(view(R.id.btn_play_audio).isEnabled());
    }

    @Test
    public void interruptedPermissionRequestCountsAsRefusal() throws Exception {
        openIdiom(4);
        tapLink("idioms/learn_ropes.mp3");
        view(R.id.btn_down_audio).performClick();
        // Without the storage permission, the download button asks for it with request code 99.
        assertEquals(99, shadowOf(page).getLastRequestedPermission().requestCode);
        // An empty result, as when the request is interrupted, is handled like a refusal and shows
        // the Permission Denied dialog.
        page.onRequestPermissionsResult(99, new String[0], new int[0]);
        assertEquals("Permission Denied", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg_title)).getText().toString());
    }

    /** A process the system started again keeps no list; each detail screen then closes. */
    @Test
    public void detailScreensWithoutTheirListCloseAfterARestart() {
        // Clearing the static lists stands for a process the system restarted; each screen built
        // with index 1 must then finish.
        IdiomDetailActivity.arrIdioms = null;
        WordDetailActivity.arrWords = null;
        ESLDetailActivity.arrLesson = null;
        SpeakDetailActivity.arrLesson = null;
        for (Class<? extends Activity> screen : Arrays.asList(IdiomDetailActivity.class, WordDetailActivity.class,
                ESLDetailActivity.class, SpeakDetailActivity.class))
            assertTrue(Robolectric.buildActivity(screen, new Intent().putExtra("index", 1)).setup().get().isFinishing());
    }

    @Test
    public void downloadsRemovesAndCancelsALinksAudio() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openIdiom(4);
        tapLink("idioms/learn_ropes.mp3");
        // A downloaded link's audio is saved under ENG_INTERVIEW in external storage with the
        // link's file name.
        File saved = new File(Environment.getExternalStorageDirectory(), "ENG_INTERVIEW/learn_ropes.mp3");
        view(R.id.btn_down_audio).performClick();
        waitUntil(() -> view(R.id.btn_down_audio).isSelected());
        assertTrue(saved.exists());
        // After the download, tapping the same link plays the saved file instead of the URL.
        tapLink("idioms/learn_ropes.mp3");
        assertEquals(DataSource.toDataSource(saved.getPath()), shadowOf(audioService.player).getDataSource());

        // On a downloaded link the button asks before deleting; OK removes the file.
        view(R.id.btn_down_audio).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg_btnOK).performClick();
        assertFalse(saved.exists());

        // A new download is started and cancelled at once; the task is read from the private
        // downloadTask field so the test can wait until it finishes, then check that no file is
        // left and the button is not selected.
        view(R.id.btn_down_audio).performClick();
        view(R.id.download_cancel).performClick();
        Field f = IdiomDetailActivity.class.getDeclaredField("downloadTask");
        f.setAccessible(true);
        AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) f.get(page);
        waitUntil(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        assertFalse(saved.exists());
        assertFalse(view(R.id.btn_down_audio).isSelected());
    }
}
