/*
 * Drives the video library screen: its channels and their videos, the channel picker, five sort
 * orders, search, likes, playback with its queue, and video download. Each test opens the screen
 * from the home screen's side menu and waits for rows, because the lists fill only after network
 * replies arrive. Effects on the server are read back by posting to the same API the app uses.
 * What the app keeps between starts is read from the ENG_INTERVIEW preferences, where liked and
 * completed ids are stored as comma-separated text.
 */
package com.garleren.englishinterview.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garleren.englishinterview.AppHost;
import com.garleren.englishinterview.R;
import com.garleren.englishinterview.models.VideoObj;
import com.garleren.englishinterview.views.CustomVideoView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoListActivityTest extends AppHost {
    /**
     * Set by open() and used by the tests and helpers that run after it.
     */
    private VideoListActivity video;
    private ListView list;

    /** Opens the Video Library from the home screen's side menu and waits for its first channel. */
    private void open() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnMenu).performClick();
        ListView menu = main.findViewById(R.id.menu_list);
        // The side menu fills asynchronously, so its rows are awaited before they are searched for
        // the matching label, and that row is clicked.
        waitUntil(() -> menu.getChildCount() > 0);
        for (int i = 0; i < menu.getChildCount(); i++)
            if (text(menu.getChildAt(i), R.id.item_menu_name).equals("Video Library"))
                menu.getChildAt(i).performClick();
        video = follow();
        list = video.findViewById(R.id.listview);
        // The adapter is set and rows are laid out only after the first channel's list arrives.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
    }

    @Test
    public void opensFirstChannelWithItsVideos() throws Exception {
        open();
        assertEquals("Job Interview English", text(video.getWindow().getDecorView(), R.id.video_title));
        // The first channel holds 34 videos; the view and like counts in each row are shown with a
        // leading space.
        assertEquals(34, list.getAdapter().getCount());
        // Thumbnails arrive after the rows, so the first item's bitmap is awaited before the row's
        // image is checked.
        waitUntil(() -> ((VideoObj) list.getAdapter().getItem(0)).videoThumb != null);
        View row = list.getChildAt(0);
        assertEquals("Describing your skills", text(row, R.id.item_video_name));
        assertEquals("02:23", text(row, R.id.video_duration));
        assertEquals(" 2228", text(row, R.id.item_video_btnView));
        assertEquals(" 257", text(row, R.id.item_video_btnLike));
        assertTrue(((ImageView) row.findViewById(R.id.item_video_imgthumb)).getDrawable() instanceof BitmapDrawable);
        look("video_list");
    }

    @Test
    public void switchingChannelLoadsItsVideosAndTitle() throws Exception {
        open();
        video.findViewById(R.id.btnCombobox).performClick();
        ListView channels = video.findViewById(R.id.videochannel_listview);
        waitUntil(() -> channels.getChildCount() == 2);
        look("video_channels");
        // performItemClick gets the row view, position 1 and id 2; the second channel then loads
        // with three videos, and the picker closes.
        channels.performItemClick(channels.getChildAt(1), 1, 2);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.GONE, video.findViewById(R.id.model_videochannel).getVisibility());
        assertEquals("Everyday English", text(video.getWindow().getDecorView(), R.id.video_title));
        assertEquals("Ordering at a cafe", ((VideoObj) list.getAdapter().getItem(0)).title);
    }

    @Test
    public void sortingReordersAllVideos() throws Exception {
        open();
        int[] buttons = {R.id.btnOldest, R.id.btnNewest, R.id.btnNumview, R.id.btnNumlike, R.id.btnName};
        // One comparator per button, in the same order as buttons: id ascending, id descending,
        // views descending, likes descending, then title ascending.
        Comparator<VideoObj>[] orders = new Comparator[] {
                (Comparator<VideoObj>) (a, b) -> a.Id - b.Id, (Comparator<VideoObj>) (a, b) -> b.Id - a.Id,
                (Comparator<VideoObj>) (a, b) -> b.num_view - a.num_view,
                (Comparator<VideoObj>) (a, b) -> b.num_like - a.num_like,
                (Comparator<VideoObj>) (a, b) -> a.title.compareTo(b.title)};
        for (int k = 0; k < buttons.length; k++) {
            video.findViewById(R.id.btnSort).performClick();
            video.findViewById(buttons[k]).performClick();
            assertEquals(View.GONE, video.findViewById(R.id.model_sort).getVisibility());
            // The strict less-than check means equal keys in neighbouring rows would fail, so the
            // data can have no ties in any of these orders.
            for (int i = 1; i < list.getAdapter().getCount(); i++)
                assertTrue("order " + k + " at " + i, orders[k].compare((VideoObj) list.getAdapter().getItem(i - 1),
                        (VideoObj) list.getAdapter().getItem(i)) < 0);
        }
    }

    @Test
    public void sortingBeforeTheVideosLoadChangesNothing() {
        // With the network off no videos load, yet choosing a sort must still close the panel.
        network(false);
        video = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        video.findViewById(R.id.btnSort).performClick();
        video.findViewById(R.id.btnNumview).performClick();
        assertEquals(View.GONE, video.findViewById(R.id.model_sort).getVisibility());
    }

    @Test
    public void searchListsMatchesOrSaysNoResults() throws Exception {
        open();
        video.findViewById(R.id.btnSearch).performClick();
        EditText search = video.findViewById(R.id.edtSearch);
        ListView found = video.findViewById(R.id.search_listview);
        // A blank query is refused with a toast and leaves the result list without an adapter. A
        // query with a trailing space still finds the ten titles that contain interview in any
        // letter case.
        search.setText("  ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please input search content.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, found.getAdapter());
        search.setText("Interview ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> found.getAdapter() != null && found.getChildCount() > 0);
        assertEquals(10, found.getAdapter().getCount());
        for (int i = 0; i < 10; i++)
            assertTrue(((VideoObj) found.getAdapter().getItem(i)).title.toLowerCase().contains("interview"));
        look("video_search");
        // A query with no match shows the not-found label quoting the query and hides the result
        // list.
        search.setText("zebra");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView none = video.findViewById(R.id.search_notfound);
        waitUntil(() -> none.getVisibility() == View.VISIBLE);
        assertEquals("No results for \"zebra\"", none.getText().toString());
        assertEquals(View.GONE, found.getVisibility());
    }

    @Test
    public void likeIsCountedOnServerAndKeptAcrossStarts() throws Exception {
        open();
        // The count on screen changes at once from 257 to 258, while the server's update is
        // awaited separately.
        list.getChildAt(0).findViewById(R.id.item_video_btnLike).performClick();
        assertEquals(" 258", text(list.getChildAt(0), R.id.item_video_btnLike));
        waitUntil(() -> serverVideo("119").optString("num_like").equals("258"));
        assertEquals("119", prefs().getString("video_liked", ""));
        // Clearing BaseActivity's static id lists drops the copies kept in memory, so after
        // reopening, the like's selected state has to come from what was stored.
        BaseActivity.arrVideoIDLiked = null;
        BaseActivity.arrVideoIDCompleted = null;
        open();
        View like = list.getChildAt(0).findViewById(R.id.item_video_btnLike);
        assertTrue(like.isSelected());
        // A second tap removes the like: the count returns to 257 on screen and on the server, and
        // the stored list becomes empty text.
        like.performClick();
        assertEquals(" 257", text(list.getChildAt(0), R.id.item_video_btnLike));
        assertFalse(like.isSelected());
        waitUntil(() -> serverVideo("119").optString("num_like").equals("257"));
        assertEquals("", prefs().getString("video_liked", null));
    }

    @Test
    public void watchingPlaysCountsAndAdvancesToTheNextVideo() throws Exception {
        open();
        list.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, video.findViewById(R.id.model_playvideo).getVisibility());
        ShadowVideoView player = shadowOf((CustomVideoView) video.findViewById(R.id.video_view));
        assertEquals("http://media.example/video/mp4/2.mp4", player.getVideoURIString());
        // The prepare callback is called by hand, as a device's player would call it; playback
        // then starts, the server's view count goes from 2228 to 2229, and the id is stored as
        // completed.
        player.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        waitUntil(() -> serverVideo("119").optString("num_view").equals("2229"));
        assertEquals("119", prefs().getString("video_completed", ""));
        look("video_player");
        // Read before completion, so views holds the count from before video 120 plays.
        JSONObject next = serverVideo("120");
        // On completion the player moves to video 120, appends its id to make 119,120, and counts
        // a view for it as well.
        player.getOnCompletionListener().onCompletion(new MediaPlayer());
        assertEquals("http://media.example/" + next.getString("mp4"), player.getVideoURIString());
        assertEquals("119,120", prefs().getString("video_completed", ""));
        int views = Integer.parseInt(next.getString("num_view"));
        waitUntil(() -> Integer.parseInt(serverVideo("120").optString("num_view")) == views + 1);
    }

    @Test
    public void queueHeaderTakesNoTapLeftByARecycledRow() throws Exception {
        open();
        list.getChildAt(0).performClick();
        ListView queue = video.findViewById(R.id.video_listview);
        waitUntil(() -> queue.getChildCount() > 0);
        // Eight scrolls of 60 pixels down and eight back up end where they started, with rows
        // recycled on the way. A tap on the first row afterwards must leave its title as
        // Describing your skills.
        for (int dy : new int[] {60, 60, 60, 60, 60, 60, 60, 60, -60, -60, -60, -60, -60, -60, -60, -60})
            queue.scrollListBy(dy); // rows leave at one end and come back at the other
        queue.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Describing your skills", text(queue.getChildAt(0), R.id.name0));
    }

    @Test
    public void downloadAsksPermissionCancelsPlaysFromFileAndRemoves() throws Exception {
        open();
        View row = list.getChildAt(0);
        down(row);
        View overlay = video.findViewById(R.id.layout_download);
        assertEquals(View.GONE, overlay.getVisibility());
        // Without permission the tap asks for it under request code 99 and shows no overlay; a
        // denial answers with a Permission Denied dialog.
        assertEquals(99, shadowOf(video).getLastRequestedPermission().requestCode);
        video.onRequestPermissionsResult(99, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_msg_title));
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(Environment.getExternalStorageDirectory(), "ENG_INTERVIEW/esl_119.mp4");
        List<Runnable> held = new ArrayList<>();
        // The executor override keeps the download task's work in held instead of running it, so
        // Cancel is pressed before any of it runs. The work then runs on the real pool, and 300 ms
        // of clock lets it end.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        down(row);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.download_seekbar).getVisibility());
        video.findViewById(R.id.download_cancel).performClick();
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
        runFor(300);
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(file.exists() || row.findViewById(R.id.video_btnDown).isSelected());

        down(row);
        // An uncancelled download ends with the overlay closed, a file over 1000 bytes and the
        // button selected; tapping the row then plays the file path rather than a server address.
        waitUntil(() -> overlay.getVisibility() == View.GONE);
        assertTrue(file.length() > 1000 && row.findViewById(R.id.video_btnDown).isSelected());
        row.performClick();
        assertEquals(file.getPath(), shadowOf((CustomVideoView) video.findViewById(R.id.video_view)).getVideoURIString());
        video.findViewById(R.id.btnclose).performClick();

        // On a video that is already saved, the download button asks to remove it, and OK deletes
        // the file and clears the button.
        down(row);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Remove file!", text(confirm.getWindow().getDecorView(), R.id.dialog_msg_title));
        confirm.findViewById(R.id.dialog_msg_btnOK).performClick();
        assertFalse(file.exists() || row.findViewById(R.id.video_btnDown).isSelected());
    }

    /** Lets the panels' slide animations end, then saves the screen. */
    private void look(String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        screenshot(video, name);
    }

    /** Taps the row's download button; the tap reaches the activity through its handler. */
    private static void down(View row) {
        row.findViewById(R.id.video_btnDown).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private android.content.SharedPreferences prefs() {
        // Opens the same preferences file the app writes its liked and completed ids to, in
        // private mode (0).
        return app.getSharedPreferences("ENG_INTERVIEW", 0);
    }

    /** The server's current record of a video of the first channel, read as the app reads it. */
    private static JSONObject serverVideo(String id) {
        try {
            // Posts the form that asks for the first channel's videos. The Scanner with the \A
            // delimiter reads the whole reply as one token. Any failure is rethrown as an
            // unchecked AssertionError, so this helper can be called inside waitUntil lambdas.
            HttpURLConnection conn = (HttpURLConnection) new URL("http://api.example/xMedia/video_eng.php").openConnection();
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write("action=get_item&channel_id=1".getBytes("UTF-8"));
            }
            JSONArray rows = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next())
                    .getJSONArray("datas");
            for (int i = 0; i < rows.length(); i++)
                if (rows.getJSONObject(i).getString("id").equals(id))
                    return rows.getJSONObject(i);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Null when no row has the given id.
        return null;
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }
}
