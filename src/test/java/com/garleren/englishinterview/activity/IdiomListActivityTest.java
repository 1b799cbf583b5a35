/*
 * Tests the idiom list opened from the home side menu, its search box, which filters the list as
 * text is typed, and the message shown when nothing matches. Filtering completes asynchronously,
 * so the checks wait until the list's count and its laid-out children agree before reading rows.
 */
package com.garleren.englishinterview.activity;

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

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IdiomListActivityTest extends AppHost {
    /** Opens the list from the home screen through its side menu entry 8 does. */
    static IdiomListActivity open(AppHost host) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the home screen's looper for 200 ms before the menu tap.
        runFor(200);
        MainActivityMenuTest.tapMenu(main, "Idioms & Phrases");
        IdiomListActivity list = host.follow();
        // Idling lays out the list rows so that title() can read them.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    static String title(ListView list, int i) {
        // Reads a laid-out child, so i must be among the visible rows.
        return ((TextView) list.getChildAt(i).findViewById(R.id.word_title)).getText().toString();
    }

    @Test
    public void listsSearchesAndOpensIdioms() throws Exception {
        IdiomListActivity activity = open(this);
        ListView list = activity.findViewById(R.id.listview);
        assertEquals(6, list.getCount());
        assertEquals("think outside the box", title(list, 1));
        screenshot(activity, "idiom_list");

        EditText search = activity.findViewById(R.id.edtSearchIdiom);
        // Matching ignores case: "ROPES" finds only "learn the ropes".
        search.setText("ROPES");
        waitUntil(() -> list.getCount() == 1 && list.getChildCount() == 1);
        assertEquals("learn the ropes", title(list, 0));
        shadowOf(list).performItemClick(0);
        IdiomDetailActivity page = follow();
        WebView web = page.findViewById(R.id.detail_webview);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(">learn the ropes</b>"));

        search.setText("mile box");
        // A query with no match hides the list and puts the query, in quotes, into the notfound
        // text.
        waitUntil(() -> list.getVisibility() == View.GONE);
        assertEquals("No results for \"mile box\"", ((TextView) activity.findViewById(R.id.notfound)).getText().toString());
    }

    @Test
    public void leavingDuringASearchAndComingBackShowsEveryIdiom() throws Exception {
        IdiomListActivity activity = open(this);
        ListView list = activity.findViewById(R.id.listview);
        ((EditText) activity.findViewById(R.id.edtSearchIdiom)).setText("the ");
        waitUntil(() -> list.getCount() == 5);
        activity.findViewById(R.id.btnCloseIdiom).performClick();
        assertTrue(activity.isFinishing());

        // Opening the list again after leaving mid-search shows all six idioms, so the filter is
        // not kept.
        assertEquals(6, ((ListView) open(this).findViewById(R.id.listview)).getCount());
    }
}
