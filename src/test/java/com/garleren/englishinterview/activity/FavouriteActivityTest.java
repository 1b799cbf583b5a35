/*
 * Tests the screen that lists favourite or history lessons, opened from the home side menu by
 * entry name. Lessons are put into those lists through LessonObj before the screen opens. The
 * lists are then read back through LessonObj.getFav and getHis to check that likes, opened lessons
 * and the Clear button change what is stored, not only what is shown.
 */
package com.garleren.englishinterview.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garleren.englishinterview.AppHost;
import com.garleren.englishinterview.R;
import com.garleren.englishinterview.models.LessonObj;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.garleren.englishinterview.activity.ESLActivityTest.back;
import static com.garleren.englishinterview.activity.ESLActivityTest.row;
import static com.garleren.englishinterview.activity.ESLActivityTest.text;
import static com.garleren.englishinterview.activity.ESLTabActivityTest.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FavouriteActivityTest extends AppHost {
    FavouriteActivity open(String entry) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> BaseActivity.auService != null);
        // The screen is built from the intent the menu tap started, so whatever extras that entry
        // set reach it; the same screen serves both Favourite and History.
        return Robolectric.buildActivity(FavouriteActivity.class, tapMenu(main, entry)).setup().get();
    }

    void clear(FavouriteActivity list, String toast) {
        list.findViewById(R.id.btnClear).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteListsLikedLessonsTogglesOpensAndClears() throws Exception {
        // The second lesson from getAll(1, 6, 10) is liked and saved before the screen opens, so
        // the list starts with that lesson alone.
        LessonObj liked = LessonObj.getAll(1, 6, 10).get(1);
        liked.isLiked = 1;
        liked.updateFav(app);
        FavouriteActivity fav = open("Favourite");
        assertEquals(1, ((ListView) fav.findViewById(R.id.listview)).getCount());
        assertEquals("Talk about your education", text(row(fav, 0), R.id.esl_name));
        screenshot(fav, "favourite");
        View like = row(fav, 0).findViewById(R.id.esl_btnlike);
        like.performClick();
        // Unliking from this list removes the stored favourite at once, and liking again restores
        // it.
        assertEquals(0, LessonObj.getFav(6).size());
        like.performClick();
        assertTrue(like.isSelected());
        assertEquals(1, LessonObj.getFav(6).size());

        row(fav, 0).performClick();
        SpeakDetailActivity detail = follow();
        assertTrue(SpeakDetailActivityTest.page(detail).contains("What did you study?"));
        back(detail, fav);
        // Once the opened lesson's result is handed back, its row shows the completed mark.
        assertEquals(View.VISIBLE, row(fav, 0).findViewById(R.id.esl_completed).getVisibility());
        clear(fav, "Clean successful!");
        assertEquals(0, ((ListView) fav.findViewById(R.id.listview)).getCount());
        assertEquals(0, LessonObj.getFav(6).size());
    }

    @Test
    public void historyListsCompletedLessonsAndAnEmptyListHasNothingToClear() throws Exception {
        FavouriteActivity his = open("History");
        // On an empty history, Clear only toasts "Data empty!"; a history entry is then saved and
        // the screen is opened again to show it.
        clear(his, "Data empty!");
        LessonObj.getAll(1, 6, 11).get(0).updateHis(app);
        his = open("History");
        assertEquals("History", ((TextView) his.findViewById(R.id.title)).getText().toString());
        assertEquals("Describe your last job", text(row(his, 0), R.id.esl_name));
        clear(his, "Clean successful!");
        assertEquals(0, LessonObj.getHis(6).size());
    }
}
