/*
 * Opens the word list from the home screen's side menu and checks its rows, the audio states a row
 * passes through, the search filter and its not-found message. Further tests cover what the list
 * shows after a word page is opened and closed, after leaving during a search, and when playing
 * after a search. open, row and shown are static so that WordDetailActivityTest can reach the same
 * list. shown tells which of a row's three audio views is visible: the button, the loading spinner
 * or the playing animation.
 */
package com.garleren.englishinterview.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garleren.englishinterview.AppHost;
import com.garleren.englishinterview.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WordListActivityTest extends AppHost {
    /** Opens the list from the home screen through its side menu entry 7 does. */
    static WordListActivity open(AppHost host) throws Exception {
        // A fresh home screen is built and 200 ms pass before the menu entry is tapped. The list
        // is then taken through the caller's host and idled so its rows are laid out before the
        // caller uses them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runFor(200);
        MainActivityMenuTest.tapMenu(main, "Word for Speaking");
        WordListActivity list = host.follow();
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    static View row(ListView list, int i) {
        // A ListView holds children only for rows on screen, so the adapter position is offset by
        // the first visible one. For example, with row 2 first visible, position 3 is child 1. A
        // row off screen gives null.
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    static int shown(View row) {
        // The views are checked in this order and the first one visible wins. If none is visible
        // the result is 0.
        for (int id : new int[]{R.id.btnAudio, R.id.loading, R.id.image_animation})
            if (row.findViewById(id).getVisibility() == View.VISIBLE)
                return id;
        return 0;
    }

    @Test
    public void listsWordsPlaysTheirAudioAndSearches() throws Exception {
        WordListActivity activity = open(this);
        ListView list = activity.findViewById(R.id.listview);
        assertEquals(6, list.getCount());
        // A title joins the word and its part of speech with three spaces.
        assertEquals("confident   (adj)", ((TextView) row(list, 1).findViewById(R.id.word_title)).getText().toString());
        screenshot(activity, "word_list");

        // Two rounds check that a row plays again the same way after its first play has ended.
        for (int round = 0; round < 2; round++) {
            row(list, 1).findViewById(R.id.btnAudio).performClick();
            // Right after the tap the row shows loading and the player already holds the remote
            // source. After 100 ms the animation shows, and after the media's length the plain
            // button returns.
            assertEquals(R.id.loading, shown(row(list, 1)));
            assertEquals(DataSource.toDataSource("http://audio.example/words/confident.mp3"),
                    shadowOf(audioService.player).getDataSource());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(R.id.image_animation, shown(row(list, 1)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MEDIA_DURATION));
            assertEquals(R.id.btnAudio, shown(row(list, 1)));
        }

        EditText search = activity.findViewById(R.id.edtSearchWord);
        // "CON" matches two words, so the filter ignores case. The wait covers the adapter count
        // and the laid-out children, so that row can reach position 1.
        search.setText("CON");
        waitUntil(() -> list.getCount() == 2 && list.getChildCount() == 2);
        assertEquals("contribute   (v)", ((TextView) row(list, 1).findViewById(R.id.word_title)).getText().toString());
        search.setText("team");
        // "team" matches nothing. The list is hidden and the message quotes the typed text.
        waitUntil(() -> list.getVisibility() == View.GONE);
        assertEquals("No results for \"team\"", ((TextView) activity.findViewById(R.id.notfound)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        screenshot(activity, "word_list_notfound");
    }

    @Test
    public void audioPlaysAgainAfterAWordPageWasOpenedAndClosed() throws Exception {
        WordListActivity activity = open(this);
        ListView list = activity.findViewById(R.id.listview);
        row(list, 0).findViewById(R.id.btnAudio).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        row(list, 2).performClick();
        // The intent is kept so the list can later be handed the detail page's result, as the
        // system would do after back.
        Intent opened = shadowOf(activity).peekNextStartedActivity();
        WordDetailActivity page = follow();
        page.findViewById(R.id.btnBack).performClick();
        shadowOf(activity).receiveResult(opened, shadowOf(page).getResultCode(), null);

        // Row 0 is played twice after returning. Each time it must first show the plain button and
        // then the animation, so the play begun before opening the page leaves no stale state.
        for (int i : new int[]{0, 0}) {
            assertEquals(R.id.btnAudio, shown(row(list, i)));
            row(list, i).findViewById(R.id.btnAudio).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(R.id.image_animation, shown(row(list, i)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MEDIA_DURATION));
        }
    }

    @Test
    public void leavingDuringASearchAndComingBackShowsEveryWord() throws Exception {
        WordListActivity activity = open(this);
        ListView list = activity.findViewById(R.id.listview);
        ((EditText) activity.findViewById(R.id.edtSearchWord)).setText("d");
        waitUntil(() -> list.getCount() == 1);
        activity.findViewById(R.id.btnCloseWord).performClick();
        assertTrue(activity.isFinishing());

        WordListActivity again = open(this);
        assertEquals(6, ((ListView) again.findViewById(R.id.listview)).getCount());
    }

    @Test
    public void playingAndOpeningAWordAfterASearch() throws Exception {
        WordListActivity activity = open(this);
        ListView list = activity.findViewById(R.id.listview);
        // Row 5 starts playing, then the search narrows the list while it plays.
        row(list, 5).findViewById(R.id.btnAudio).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        EditText search = activity.findViewById(R.id.edtSearchWord);
        search.setText("con");
        waitUntil(() -> list.getCount() == 2 && list.getChildCount() == 2);
        // Position 1 now refers to the filtered list, so it must play "contribute".
        row(list, 1).findViewById(R.id.btnAudio).performClick();
        assertEquals(DataSource.toDataSource("http://audio.example/words/contribute.mp3"),
                shadowOf(audioService.player).getDataSource());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MEDIA_DURATION + 100));
        search.setText("");
        // Once the play has ended and the search is cleared, every one of the six rows must show
        // the plain button.
        waitUntil(() -> list.getCount() == 6 && list.getChildCount() == 6);
        for (int i = 0; i < 6; i++)
            assertEquals(R.id.btnAudio, shown(row(list, i)));

        search.setText("Re");
        waitUntil(() -> list.getCount() == 1 && list.getChildCount() == 1);
        // "Re" leaves only "reliable". Both playing it and opening it must use that word, not the
        // word at position 0 of the full list.
        row(list, 0).findViewById(R.id.btnAudio).performClick();
        assertEquals(DataSource.toDataSource("http://audio.example/words/reliable.mp3"),
                shadowOf(audioService.player).getDataSource());
        row(list, 0).performClick();
        WordDetailActivity page = follow();
        assertTrue(shadowOf((WebView) page.findViewById(R.id.detail_webview))
                .getLastLoadDataWithBaseURL().data.contains("able to be trusted"));
    }
}
