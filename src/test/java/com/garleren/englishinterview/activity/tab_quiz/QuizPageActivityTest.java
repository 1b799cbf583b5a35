/*
 * Tests the pages of the quiz tab screen: pull to refresh on a list, pages restored after the
 * process is recreated, a distant tab that loads its quizzes and then keeps them, and newer
 * quizzes added above the held ones. It relies on QuizTabActivityTest's helpers to open the screen
 * and read pages and rows. network and api control the server the app fetches from.
 */
package com.garleren.englishinterview.activity.tab_quiz;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.garleren.englishinterview.AppHost;
import com.garleren.englishinterview.R;
import com.garleren.englishinterview.activity.QuizGameActivity;
import com.garleren.englishinterview.activity.QuizTabActivity;
import com.garleren.englishinterview.models.QuizGameObj;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static com.garleren.englishinterview.activity.QuizTabActivityTest.openQuizTab;
import static com.garleren.englishinterview.activity.QuizTabActivityTest.page;
import static com.garleren.englishinterview.activity.QuizTabActivityTest.row;
import static com.garleren.englishinterview.activity.QuizTabActivityTest.tabs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class QuizPageActivityTest extends AppHost {
    private static ListView showTab(QuizTabActivity tab, int position) {
        // The tab strip's child is tapped, then the clock runs a second so the pager's scroll
        // settles before the page is read.
        tabs(tab).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the pager's scroll
        return page(tab, position);
    }

    /** A finger drags the list down from its top. */
    private static void pull(ListView list) {
        // All events share one time t. The finger goes down at y 20, moves in 40 px steps from 60
        // to 300 (seven moves) and lifts at 300, a 280 px drag with no time passing.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 300; y += 40)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    @Test
    public void pullFetchesAgainAfterAnOfflinePullAndAfterAFirstFill() {
        // The first opening fills the database from the server. Deleting every group 4 quiz, which
        // page 0 lists, forces the next opening to fetch again.
        page(openQuizTab(true), 0);
        for (QuizGameObj quiz : QuizGameObj.getAll(4))
            quiz.delete();
        network(false);
        QuizTabActivity tab = openQuizTab(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 0 is found by the tag that a FragmentPagerAdapter gives its fragments,
        // "android:switcher:" plus the pager id plus the position.
        ListView idioms = tab.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0")
                .getView().findViewById(R.id.listview);
        assertEquals(0, idioms.getCount());
        // An offline pull must not block later pulls. Back online, a pull fills the two quizzes.
        pull(idioms); // still offline
        network(true);
        pull(idioms);
        waitUntil(() -> idioms.getCount() == 2);
        // With quizzes already shown, a pull adds a header row while it fetches newer ones, and
        // the header is removed when the fetch ends.
        pull(idioms);
        assertEquals(1, idioms.getHeaderViewsCount()); // a fetch of newer quizzes runs
        waitUntil(() -> idioms.getHeaderViewsCount() == 0);
    }

    @Test
    public void pagesRestoredInANewProcessOpenTheirQuizzes() {
        Intent start = new Intent(app, QuizTabActivity.class);
        ActivityController<QuizTabActivity> before = Robolectric.buildActivity(QuizTabActivity.class, start).setup();
        // Pages exist only once the adapter is set, and that happens after a fetch, so the test
        // waits for it.
        waitUntil(() -> ((ViewPager) before.get().findViewById(R.id.viewpager)).getAdapter() != null);
        page(before.get(), 0);
        Bundle state = new Bundle();
        // The state is saved, the activity destroyed and the static listener cleared, as in a new
        // process where statics start empty. A row of a restored page must still open the game.
        before.saveInstanceState(state).pause().stop().destroy();
        ReflectionHelpers.setStaticField(QuizPageActivity.class, "callBackListener", null);

        QuizTabActivity tab = Robolectric.buildActivity(QuizTabActivity.class, start).setup(state).get();
        page(tab, 0).getChildAt(0).performClick();
        assertEquals(QuizGameActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void farTabShowsItsQuizzesLoadedThenKept() {
        // Tab 3 shows three quizzes, and all three are stored under group 1.
        ListView grammar = showTab(openQuizTab(true), 3);
        assertEquals(3, grammar.getCount());
        assertEquals("Present or past?", row(grammar, 0, R.id.game_name));
        assertEquals("3 Questions", row(grammar, 0, R.id.game_desc));
        assertEquals(3, QuizGameObj.getAll(1).size());

        // With the server stopped, reopening must show the same rows read from the database.
        api.stop(); // read back from the database
        grammar = showTab(openQuizTab(true), 3);
        assertEquals("Word order", row(grammar, 2, R.id.game_name));
    }

    @Test
    public void pullAtTheTopAddsNewerQuizzesFirst() {
        page(openQuizTab(true), 0);
        QuizGameObj.getAll(4).get(1).delete(); // the server now has a quiz newer than any held
        ListView idioms = page(openQuizTab(true), 0);
        assertEquals(1, idioms.getCount());

        pull(idioms);
        // After the pull there are two rows and no header. The fetched quiz is on top and the
        // database holds two again.
        waitUntil(() -> idioms.getCount() == 2 && idioms.getHeaderViewsCount() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Work idioms", row(idioms, 0, R.id.game_name));
        assertEquals("Common idioms", row(idioms, 1, R.id.game_name));
        assertEquals(2, QuizGameObj.getAll(4).size());
    }
}
