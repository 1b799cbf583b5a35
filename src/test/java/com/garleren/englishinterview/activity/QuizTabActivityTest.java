/*
 * Opens the English Test tabs directly and checks how they load: titles from the server, a
 * coloured selected tab, topics stored on the device so a later open needs no server, and the
 * offline and server-down cases. Its static helpers are also used by the game test: they reach a
 * page's list through the pager's fragment tag and read the text of visible rows.
 */
package com.garleren.englishinterview.activity;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garleren.englishinterview.AppHost;
import com.garleren.englishinterview.R;
import com.garleren.englishinterview.models.QuizTopicObj;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuizTabActivityTest extends AppHost {
    /** Opens the English Test as the ESL Course menu does; waits for its tabs when the network is up. */
    public static QuizTabActivity openQuizTab(boolean waitForTabs) {
        QuizTabActivity tab = Robolectric.buildActivity(QuizTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuizTabActivity.class)).setup().get();
        if (waitForTabs)
            waitUntil(() -> ((ViewPager) tab.findViewById(R.id.viewpager)).getAdapter() != null);
        return tab;
    }

    public static LinearLayout tabs(QuizTabActivity tab) {
        // The tabs view wraps one LinearLayout holding a TextView per tab, so child 0 is that
        // strip.
        return (LinearLayout) ((android.view.ViewGroup) tab.findViewById(R.id.tabs)).getChildAt(0);
    }

    /** The list of the page at the given position, once its rows are on screen. */
    public static ListView page(QuizTabActivity tab, int position) {
        ListView list = tab.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView().findViewById(R.id.listview);
        // A page's rows are laid out only after its data arrives, so callers get the list once it
        // has a first child.
        waitUntil(() -> list.getChildCount() > 0);
        return list;
    }

    public static String row(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static List<String> titles(LinearLayout strip) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++)
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        return titles;
    }

    @Test
    public void topicsLoadIntoColouredTabsAndAreKept() {
        LinearLayout strip = tabs(openQuizTab(true));
        assertEquals("[Idioms, Interview, Vocabulary, Grammar]", titles(strip).toString());
        int main = app.getColor(R.color.main_color);
        // The selected tab's text takes the main colour; after the third tab is clicked, it takes
        // that colour and the first loses it.
        assertEquals(main, ((TextView) strip.getChildAt(0)).getCurrentTextColor());
        strip.getChildAt(2).performClick();
        assertEquals(main, ((TextView) strip.getChildAt(2)).getCurrentTextColor());
        assertTrue(main != ((TextView) strip.getChildAt(0)).getCurrentTextColor());
        // Four topics stored on the device match the four tabs.
        assertEquals(4, QuizTopicObj.getAll().size());

        api.stop(); // a later open needs no server
        // With the server stopped, a new open must rebuild the same titles from the stored topics.
        assertEquals(titles(strip), titles(tabs(openQuizTab(true))));
    }

    @Test
    public void offlineFirstOpenSaysSo() {
        // network(false) puts the device offline, so the first open shows the offline dialog and
        // builds no tabs.
        network(false);
        QuizTabActivity tab = openQuizTab(false);
        assertEquals("You're offline", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg_title)).getText());
        assertEquals(0, tabs(tab).getChildCount());
    }

    @Test
    public void serverDownOnFirstOpenToasts() {
        api.stop();
        openQuizTab(false);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Can not connect to server, please check internet on your device.", ShadowToast.getTextOfLatestToast());
        // The latest dialog, shown while loading, must be closed once the failure is reported.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
