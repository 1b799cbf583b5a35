/*
 * Checks the ESL lesson screen reached from the first tab of the ESL Course home: its page in the
 * WebView, video and audio playback, the Pre and Next buttons, and the download buttons that save
 * files under the ENG_INTERVIEW folder of external storage. Audio plays through the AudioService
 * bound by AppHost, so the tests read the service's player through Robolectric's MediaPlayer
 * shadow. Video is driven by hand: the test calls the VideoView's prepared listener with its own
 * MediaPlayer and then fires the rendering-start info event on that player.
 */
package com.garleren.englishinterview.activity;

import android.Manifest;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;

import com.garleren.englishinterview.AppHost;
import com.garleren.englishinterview.R;
import com.garleren.englishinterview.models.LessonObj;
import com.garleren.englishinterview.views.CustomVideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import static com.garleren.englishinterview.activity.ESLActivityTest.row;
import static com.garleren.englishinterview.activity.ESLActivityTest.tap;
import static com.garleren.englishinterview.activity.ESLTabActivityTest.openEslTopic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ESLDetailActivityTest extends AppHost {
    /**
     * Base URL of the lesson media; file names follow the lesson id, so lesson 201 gives
     * esl201.mp4 and esl201.mp3.
     */
    static final String MEDIA = "http://media.example/esl/";

    ESLDetailActivity openLesson() throws Exception {
        // Opens the first lesson of the only topic on tab 0.
        row(openEslTopic(this, ESLTabActivityTest.home(), 0), 0).performClick();
        return follow();
    }

    @Test
    public void lessonShowsItsPagePlaysItsVideoAndNextPlaysTheNextLessonAudio() throws Exception {
        ESLDetailActivity lesson = openLesson();
        WebView web = lesson.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Good morning! How are you?"));
        // The page is loaded as data with a base URL; it must hold the lesson text and no anchor
        // tags.
        assertFalse(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<a "));
        // The first lesson has no previous one, so Pre is hidden while Next shows.
        assertEquals(View.INVISIBLE, lesson.findViewById(R.id.btnPre).getVisibility());
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.btnNext).getVisibility());
        // Opening a lesson records it in history, so getHis(1) starts with lesson 201.
        assertEquals(201, LessonObj.getHis(1).get(0).Id);
        screenshot(lesson, "esl_detail");

        tap(lesson, R.id.btn_play_video);
        CustomVideoView video = lesson.findViewById(R.id._videoview);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(MEDIA + "esl201.mp4", shadow.getVideoURIString());
        MediaPlayer player = new MediaPlayer();
        // Robolectric's VideoView never prepares media itself; calling its prepared listener with
        // a fresh player is what puts it in the START state.
        shadow.getOnPreparedListener().onPrepared(player);
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // The thumbnail and the play button are hidden only when the player reports that video
        // rendering has started.
        shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertEquals(View.INVISIBLE, lesson.findViewById(R.id.thumb).getVisibility());
        assertEquals(View.INVISIBLE, lesson.findViewById(R.id.btn_play_video).getVisibility());

        // EMULATE makes the shadow player react to calls made in the wrong state as a device
        // would, instead of throwing.
        shadowOf(audioService.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        tap(lesson, R.id.btn_play_audio);
        assertTrue(audioService.isPlaying());
        // Next stops the audio; the following play tap loads lesson 202's mp3 from the same base
        // URL.
        tap(lesson, R.id.btnNext);
        assertFalse(audioService.isPlaying());
        tap(lesson, R.id.btn_play_audio);
        assertEquals(DataSource.toDataSource(MEDIA + "esl202.mp3"), shadowOf(audioService.player).getDataSource());
        assertTrue(audioService.isPlaying());
    }

    @Test
    public void audioAndVideoDownloadIntoTheAppFolderAndAreRemoved() throws Exception {
        // Downloads write to external storage, so the permission is granted before the screen
        // opens.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ESLDetailActivity lesson = openLesson();
        File folder = new File(Environment.getExternalStorageDirectory(), "ENG_INTERVIEW");
        View downVideo = lesson.findViewById(R.id.btn_down_video), downAudio = lesson.findViewById(R.id.btn_down_audio);
        downVideo.performClick();
        // Downloads run in the background and the button turns selected once the file is saved, so
        // the wait polls that state while running the looper.
        waitUntil(downVideo::isSelected);
        assertTrue(new File(folder, "esl201.mp4").isFile());
        downAudio.performClick();
        waitUntil(downAudio::isSelected);
        assertTrue(new File(folder, "esl201.mp3").isFile());
        // After download, both audio and video play from the local file path rather than the URL.
        tap(lesson, R.id.btn_play_audio);
        assertEquals(DataSource.toDataSource(new File(folder, "esl201.mp3").getPath()), shadowOf(audioService.player).getDataSource());
        tap(lesson, R.id.btn_play_video);
        assertEquals(new File(folder, "esl201.mp4").getPath(), shadowOf((CustomVideoView) lesson.findViewById(R.id._videoview)).getVideoURIString());

        // Tapping a selected download button asks for confirmation; OK deletes the file and clears
        // the selected state.
        tap(lesson, R.id.btn_down_video);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg_btnOK).performClick();
        assertFalse(new File(folder, "esl201.mp4").exists() || downVideo.isSelected());
    }
}
