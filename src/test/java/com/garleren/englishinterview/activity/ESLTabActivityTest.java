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
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class ESLTabActivityTest extends AppHost {
    /** Starts the ESL Course home and taps the first topic of the given tab. */
    static ESLActivity openEslTopic(AppHost host, int tab) throws Exception {
        ESLTabActivity home = Robolectric.buildActivity(ESLTabActivity.class).setup().get();
        waitUntil(() -> BaseActivity.auService != null);
        tabs(home).getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = page(home, tab);
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        return host.follow();
    }

    static LinearLayout tabs(Activity home) {
        return (LinearLayout) ((PagerSlidingTabStrip) home.findViewById(R.id.tabs)).getChildAt(0);
    }

    static GridView page(Activity home, int tab) {
        ViewPager pager = home.findViewById(R.id.viewpager);
        return ((ESLPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.gridview);
    }

    /** Opens the side menu and taps the entry with the given name. */
    static Intent tapMenu(Activity activity, String name) {
        activity.findViewById(R.id.btnMenu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.getWindow().getDecorView().findViewById(R.id.menu_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (((MenuObj) list.getItemAtPosition(i)).name.equals(name)) {
                list.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                list.getChildAt(i - list.getFirstVisiblePosition()).performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    int colour(TextView tab) {
        return tab.getCurrentTextColor();
    }

    @Test
    public void tabsSplitTheTopicsByLevelAndATopicOpensItsLessons() throws Exception {
        ESLTabActivity home = Robolectric.buildActivity(ESLTabActivity.class).setup().get();
        LinearLayout tabs = tabs(home);
        assertEquals(3, tabs.getChildCount());
        assertEquals("INTER", ((TextView) tabs.getChildAt(1)).getText().toString());
        int main = app.getColor(R.color.main_color), black = app.getColor(R.color.colorBlack);
        assertEquals(main, colour((TextView) tabs.getChildAt(0)));
        screenshot(home, "esl_tab");

        tabs.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(main, colour((TextView) tabs.getChildAt(2)));
        assertEquals(black, colour((TextView) tabs.getChildAt(0)));
        GridView grid = page(home, 2);
        assertEquals(1, grid.getCount());
        grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
        ESLActivity topic = follow();
        assertEquals("Leading a Meeting", ((TextView) topic.findViewById(R.id.title)).getText().toString());
        row(topic, 0).performClick();
        ESLDetailActivity lesson = follow();
        assertNotNull(lesson);
    }

    @Test
    public void sideMenuAndSettingsOpenTheirScreens() throws Exception {
        ESLTabActivity home = Robolectric.buildActivity(ESLTabActivity.class).setup().get();
        assertEquals(QuizTabActivity.class.getName(), tapMenu(home, "English Test").getComponent().getClassName());
        assertEquals(VideoListActivity.class.getName(), tapMenu(home, "Video Library").getComponent().getClassName());
        assertEquals(RadioActivity.class.getName(), tapMenu(home, "Radio Online").getComponent().getClassName());
        Intent words = tapMenu(home, "Top 250 Adverbs");
        assertEquals(VocabularyDetailActivity.class.getName(), words.getComponent().getClassName());
        assertEquals(3, words.getIntExtra("vkey", -1));
        home.findViewById(R.id.btnSetting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
