/*
 * Exercises the ESL Course home: a tab strip over a ViewPager whose pages each hold a grid of
 * topics, one level per tab, plus a side menu and a settings button that start other screens. Its
 * helpers are shared with the detail tests, which reach their lessons through this home. Started
 * screens are read from the application shadow's queue of started intents, so each check takes the
 * intent that the preceding tap queued.
 */
package com.garleren.englishinterview.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garleren.englishinterview.AppHost;
import com.garleren.englishinterview.R;
import com.garleren.englishinterview.models.MenuObj;
import com.garleren.englishinterview.views.PagerSlidingTabStrip;
import com.garleren.englishinterview.views.tabpage.ESLPagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.garleren.englishinterview.activity.ESLActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ESLTabActivityTest extends AppHost {
    /** Starts the ESL Course home as its launcher entry does. */
    static ESLTabActivity home() {
        ESLTabActivity home = Robolectric.buildActivity(ESLTabActivity.class).setup().get();
        // Waits for the AudioService binding before anything else touches the home.
        waitUntil(() -> BaseActivity.auService != null);
        return home;
    }

    /** Taps the given tab of the ESL Course home and then the only topic on its page. */
    static ESLActivity openEslTopic(AppHost host, ESLTabActivity home, int tab) throws Exception {
        // The tab click selects the pager page; idling runs the page change so the fragment for
        // that tab has created its view.
        tab(home, tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = home.findViewById(R.id.viewpager);
        // The adapter gives the fragment for the tab; its grid must hold exactly one topic, which
        // is then tapped.
        GridView grid = ((ESLPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.gridview);
        assertEquals(1, grid.getCount());
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        return host.follow();
    }

    static TextView tab(Activity home, int tab) {
        // The strip's first child is a LinearLayout holding one TextView per tab in tab order, so
        // index 1 is the "INTER" tab.
        return (TextView) ((LinearLayout) ((PagerSlidingTabStrip) home.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(tab);
    }

    /** Opens the side menu and taps the entry with the given name. */
    static Intent tapMenu(Activity activity, String name) {
        activity.findViewById(R.id.btnMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The menu list is looked up through the window's decor view after the menu button has
        // been tapped.
        ListView list = activity.getWindow().getDecorView().findViewById(R.id.menu_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (((MenuObj) list.getItemAtPosition(i)).name.equals(name)) {
                // setSelection scrolls the matching row into view and the idle lays it out, so i
                // minus the first visible position indexes its child view.
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                list.getChildAt(i - list.getFirstVisiblePosition()).performClick();
            }
        }
        // Returns the next intent still queued on the application, which is null when nothing was
        // started.
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void tabsSplitTheTopicsByLevelAndATopicOpensItsLessons() throws Exception {
        ESLTabActivity home = home();
        assertEquals("INTER", tab(home, 1).getText().toString());
        // The selected tab's text uses main_color and the others colorBlack; after tab 2 is
        // opened, the colours move with the selection.
        int main = app.getColor(R.color.main_color), black = app.getColor(R.color.colorBlack);
        assertEquals(main, tab(home, 0).getCurrentTextColor());
        screenshot(home, "esl_tab");
        ESLActivity topic = openEslTopic(this, home, 2);
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(main, tab(home, 2).getCurrentTextColor());
        assertEquals(black, tab(home, 0).getCurrentTextColor());
        assertEquals("Leading a Meeting", ((TextView) topic.findViewById(R.id.title)).getText().toString());
        row(topic, 0).performClick();
        assertEquals(ESLDetailActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sideMenuAndSettingsOpenTheirScreens() throws Exception {
        ESLTabActivity home = home();
        assertEquals(QuizTabActivity.class.getName(), tapMenu(home, "English Test").getComponent().getClassName());
        assertEquals(VideoListActivity.class.getName(), tapMenu(home, "Video Library").getComponent().getClassName());
        assertEquals(RadioActivity.class.getName(), tapMenu(home, "Radio Online").getComponent().getClassName());
        Intent words = tapMenu(home, "Top 250 Adverbs");
        assertEquals(VocabularyDetailActivity.class.getName(), words.getComponent().getClassName());
        // The "Top 250 Adverbs" entry opens the word detail screen with vkey 3.
        assertEquals(3, words.getIntExtra("vkey", -1));
        home.findViewById(R.id.btnSetting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
