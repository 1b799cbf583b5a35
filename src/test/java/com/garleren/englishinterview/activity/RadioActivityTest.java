/*
 * Drives the radio screen opened from the home menu and checks channel playback, pause, mute,
 * choosing a country, and the server-down and offline messages. Rows are found by visible text:
 * each list position is scrolled to, the main looper is run, and the visible child holding a shown
 * TextView with that text is returned, the search being retried until one turns up. Each row holds
 * a left and a right channel, so view finds the row by channel name and then takes a left or right
 * view id. The ENG_INTERVIEW preferences hold the chosen country and last channel, which tests
 * seed before opening and read afterwards.
 */
package com.garleren.englishinterview.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garleren.englishinterview.AppHost;
import com.garleren.englishinterview.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RadioActivityTest extends AppHost {
    /**
     * Streams are this base followed by the channel id and ".mp3", as playing checks.
     */
    private static final String STREAMS = "http://radio-media.example/streams/";

    private SharedPreferences prefs;
    private RadioActivity radio;
    private ListView list;

    /**
     * Fetched before each test so a test can seed values before the screen opens and read what it
     * stored afterwards.
     */
    @Before
    public void openPreferences() {
        prefs = app.getSharedPreferences("ENG_INTERVIEW", Context.MODE_PRIVATE);
    }

    /** Opens the radio from the home screen's side menu, as a user does. */
    private void openRadio() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnMenu).performClick();
        // The menu is opened first, then the Radio Online row found by its text is clicked; follow
        // gives the RadioActivity started, whose list the helpers below use.
        row(main.getWindow().getDecorView().findViewById(R.id.menu_list), "Radio Online").performClick();
        radio = follow();
        list = radio.findViewById(R.id.listview);
    }

    /** The shown row of the list that holds the text, scrolled into view; waits for it. */
    private static View row(ListView list, String text) {
        // A one-slot array lets the lambda store the view it found, since captured locals must be
        // effectively final.
        View[] found = new View[1];
        waitUntil(() -> (found[0] = find(list, text)) != null);
        return found[0];
    }

    private static View find(ListView list, String text) {
        // A null adapter means no data yet; the search then returns null so the wait tries again.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // setSelection scrolls, but rows are rebuilt only when the main looper runs, so it is
            // idled before the children are searched.
            list.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            // Only visible children are searched, so the view returned is the on-screen row that
            // holds the text.
            for (int c = 0; c < list.getChildCount(); c++)
                if (hasText(list.getChildAt(c), text))
                    return list.getChildAt(c);
        }
        return null;
    }

    private static boolean hasText(View v, String text) {
        // isShown leaves out hidden TextViews, so a name matches only where it can be seen.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()))
            return true;
        // Depth-first through the child tree; the first match anywhere ends the search with true.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (hasText(((ViewGroup) v).getChildAt(i), text))
                    return true;
        return false;
    }

    /**
     * The row is found again on every call, since scrolling lets ListView reuse row views for
     * other channels.
     */
    private View view(String channel, int id) {
        return row(list, channel).findViewById(id);
    }

    /**
     * Waits for the service to play, then compares the player's data source with the expected
     * stream.
     */
    private void playing(String url) {
        waitUntil(() -> audioService.isPlaying());
        assertEquals(DataSource.toDataSource(STREAMS + url), shadowOf(audioService.player).getDataSource());
    }

    @Test
    public void opensOnChosenCountryAndStartsLastChannel() throws Exception {
        // Seeds a saved country and channel 142, so the screen should open on that country and
        // start that channel with no tap.
        prefs.edit().putInt("country_id", 14).putString("country_name", "Ireland").putInt("radio_id", 142).commit();
        openRadio();
        assertEquals("Ireland", ((TextView) radio.findViewById(R.id.title)).getText().toString());
        playing("142.mp3");
        // The playing channel's button is selected; Shannon FM sits on the right half of its row.
        assertTrue(view("Shannon FM", R.id.channel_right_btn_play).isSelected());
        // odd ids on the left, even on the right; logos cropped round
        assertFalse(view("Dublin Voice", R.id.channel_right).isShown());
        ImageView logo = (ImageView) view("Dublin Voice", R.id.channel_left_thumb);
        waitUntil(() -> logo.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) logo.getDrawable()).getBitmap();
        // Transparent at the corner and opaque at the centre.
        assertEquals(0, bitmap.getPixel(0, 0) >>> 24);
        assertEquals(0xff, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) >>> 24);
        screenshot(radio, "radio_ireland");
    }

    @Test
    public void playPauseAndChooseAnother() throws Exception {
        openRadio();
        // With nothing saved, the screen opens on United Kingdom.
        assertEquals("United Kingdom", ((TextView) radio.findViewById(R.id.title)).getText().toString());
        View london = row(list, "London Talk");
        // Right after a tap the row shows its progress view instead of the play button until the
        // stream plays.
        london.performClick();
        assertTrue(london.findViewById(R.id.channel_left_progress).isShown());
        assertFalse(london.findViewById(R.id.channel_left_btn_play).isShown());
        playing("101.mp3");
        View play = view("London Talk", R.id.channel_left_btn_play);
        assertTrue(play.isShown() && play.isSelected());
        assertTrue(view("London Talk", R.id.channel_left_name).getWidth() > 0);
        // A tap on the selected play button pauses and clears the selection; another tap resumes.
        play.performClick();
        assertFalse(audioService.isPlaying());
        assertFalse(view("London Talk", R.id.channel_left_btn_play).isSelected());
        view("London Talk", R.id.channel_left_btn_play).performClick();
        assertTrue(audioService.isPlaying());
        // Choosing another channel plays its stream, stores its id as radio_id and hides the play
        // view on the first channel.
        row(list, "Albion News").performClick();
        playing("102.mp3");
        assertEquals(102, prefs.getInt("radio_id", -1));
        assertFalse(view("London Talk", R.id.channel_left_view_play).isShown());
        assertTrue(view("Albion News", R.id.channel_right_btn_play).isSelected());
        screenshot(radio, "radio_playing");
    }

    @Test
    public void muteAndUnmute() throws Exception {
        openRadio();
        row(list, "Thames Music").performClick();
        playing("103.mp3");
        // The volume button mutes: left volume 0 and selected, then 1 and not selected, while
        // playback goes on throughout.
        view("Thames Music", R.id.channel_left_btn_volume).performClick();
        assertEquals(0f, shadowOf(audioService.player).getLeftVolume(), 0);
        assertTrue(view("Thames Music", R.id.channel_left_btn_volume).isSelected());
        view("Thames Music", R.id.channel_left_btn_volume).performClick();
        assertEquals(1f, shadowOf(audioService.player).getLeftVolume(), 0);
        assertFalse(view("Thames Music", R.id.channel_left_btn_volume).isSelected());
        assertTrue(audioService.isPlaying());
    }

    @Test
    public void changeCountryFromTheMenu() throws Exception {
        openRadio();
        row(list, "London Talk").performClick();
        playing("101.mp3");
        radio.findViewById(R.id.btnCountry).performClick();
        ListView countries = radio.getWindow().getDecorView().findViewById(R.id.country_list);
        assertTrue(countries.isShown());
        ImageView flag = (ImageView) row(countries, "Canada").findViewById(R.id.item_country_icon);
        // Flags load after the rows, so the test waits for a bitmap drawable on the Canada row.
        waitUntil(() -> flag.getDrawable() instanceof BitmapDrawable);
        screenshot(radio, "radio_countries");
        // Picking the country already shown closes the list and leaves playback running.
        row(countries, "North America").performClick();
        row(countries, "United Kingdom").performClick();
        assertFalse(countries.isShown());
        assertTrue(audioService.isPlaying());
        radio.findViewById(R.id.btnCountry).performClick();
        // A different country stops the player, retitles the screen and stores country 22 with
        // radio_id reset to -1.
        row(countries, "Canada").performClick();
        assertFalse(countries.isShown());
        assertFalse(audioService.isPlaying());
        assertEquals("Canada", ((TextView) radio.findViewById(R.id.title)).getText().toString());
        assertEquals(22, prefs.getInt("country_id", 0));
        assertEquals("Canada", prefs.getString("country_name", ""));
        assertEquals(-1, prefs.getInt("radio_id", 0));
        row(list, "Northern Voice");
        // row waits for the new list to fill; Canada has two channels.
        assertEquals(2, list.getAdapter().getCount());
    }

    /**
     * London is tapped and Canada chosen before the stream can play; after runFor(300) nothing may
     * be playing, so the pending start must not go ahead.
     */
    @Test
    public void newCountryStopsAChannelStillBuffering() throws Exception {
        openRadio();
        View london = row(list, "London Talk");
        // Both rows are found before any tap, so the two taps follow each other with nothing run
        // in between.
        radio.findViewById(R.id.btnCountry).performClick();
        View canada = row(radio.getWindow().getDecorView().findViewById(R.id.country_list), "Canada");
        london.performClick();
        canada.performClick();
        row(list, "Northern Voice");
        runFor(300);
        assertFalse(audioService.isPlaying());
    }

    @Test
    public void backStopsThePlayerAndLeaves() throws Exception {
        openRadio();
        row(list, "Albion News").performClick();
        playing("102.mp3");
        // Back must stop playback and finish the screen.
        radio.findViewById(R.id.btnBack).performClick();
        assertFalse(audioService.isPlaying());
        assertTrue(radio.isFinishing());
    }

    @Test
    public void tellsWhenTheServerIsAwayOrOffline() throws Exception {
        api.stop();
        openRadio();
        // With the server stopped, the error toast appears and the loading dialog then closes.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Can not connect to server, please check internet on your device.", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The first screen is finished before going offline; the second open must show a dialog
        // whose tree holds the offline title.
        radio.finish();
        network(false);
        openRadio();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "You're offline"));
    }
}
