/*
 * Drives an interview topic screen the way a user reaches it: the home grid opens it, its list
 * rows show lessons with like buttons and completion marks, and tapping a row opens
 * SpeakDetailActivity, whose Back result is passed back to the topic by hand. The helpers defined
 * here are shared by the other activity tests. They follow one pattern: a click posts work to the
 * main looper, and the looper is idled before any view is read. AppHost resets the app's statics
 * before each test, so likes and completions start empty.
 */
package com.garleren.englishinterview.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garleren.englishinterview.AppHost;
import com.garleren.englishinterview.R;
import com.garleren.englishinterview.models.LessonObj;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ESLActivityTest extends AppHost {
    /** Starts the home screen and taps the interview topic at the given place of the grid. */
    static ESLActivity openTopic(AppHost host, int position) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the AudioService binding has landed in BaseActivity.auService, so the topic
        // screen is opened only after the service is in place.
        waitUntil(() -> BaseActivity.auService != null);
        GridView grid = main.findViewById(R.id.gridview);
        // Calls the grid's item listener with the child view, position and id, as a real tap
        // would; child index matches position only while the grid shows from its first item.
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        return host.follow();
    }

    /** Taps the detail screen's Back button and hands its result to the screen that opened it. */
    static void back(Activity detail, Activity opener) {
        detail.findViewById(R.id.btnBack).performClick();
        // Robolectric does not pass a finished activity's result to its opener, so it is replayed
        // here with the detail's own intent, its result code and no data; idling then runs
        // whatever the opener posted in response.
        shadowOf(opener).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listview);
        // A ListView's children are only its visible rows, so the adapter position is shifted by
        // the first visible position; a row scrolled out of view gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void startedWithoutATopicOnlyWarns() {
        // Built with no intent extras, as if no topic had been chosen.
        ESLActivity topic = Robolectric.buildActivity(ESLActivity.class).setup().get();
        assertEquals("Warning!", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_msg_title));
        // The warning dialog is shown, but the screen itself stays open.
        assertFalse(topic.isFinishing());
    }

    @Test
    public void topicListsItsLessonsKeepsLikesAndMarksAnOpenedLessonCompleted() throws Exception {
        ESLActivity topic = openTopic(this, 0);
        ListView list = topic.findViewById(R.id.listview);
        assertEquals(3, list.getCount());
        assertEquals("Introduce yourself in one minute", text(row(topic, 0), R.id.esl_name));
        assertEquals("Why do you want this job?", text(row(topic, 2), R.id.esl_name));
        assertTrue(((ImageView) row(topic, 0).findViewById(R.id.esl_icon)).getDrawable() instanceof BitmapDrawable);
        assertFalse(row(topic, 1).findViewById(R.id.esl_btnlike).isSelected());

        row(topic, 1).findViewById(R.id.esl_btnlike).performClick();
        assertTrue(row(topic, 1).findViewById(R.id.esl_btnlike).isSelected());
        // The like button toggles both its selected state and the stored favourites: after liking
        // row 1, getFav(6) starts with lesson 102, and after unliking it is empty.
        assertEquals(102, LessonObj.getFav(6).get(0).Id);
        screenshot(topic, "esl_topic");
        row(topic, 1).findViewById(R.id.esl_btnlike).performClick();
        assertFalse(row(topic, 1).findViewById(R.id.esl_btnlike).isSelected());
        assertEquals(0, LessonObj.getFav(6).size());

        // Row 2 starts without its completed mark; opening it passes index 2 to the detail screen,
        // and the mark appears only once the Back result has been handed back.
        assertEquals(View.GONE, row(topic, 2).findViewById(R.id.esl_completed).getVisibility());
        row(topic, 2).performClick();
        SpeakDetailActivity detail = follow();
        assertEquals(2, detail.getIntent().getIntExtra("index", -1));
        back(detail, topic);
        assertEquals(View.VISIBLE, row(topic, 2).findViewById(R.id.esl_completed).getVisibility());
    }
}
