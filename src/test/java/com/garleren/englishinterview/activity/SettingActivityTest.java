/*
 * Drives the settings screen through its rating prompt, its navigation rows and its entry from two
 * other screens. Each test reaches the screen by a real tap, and the intents it starts are read
 * back from the application's shadow. Either answer to the prompt hides it. Only the positive
 * answer starts a store page and clears the static BaseActivity.IS_SHOW_RATING flag, which later
 * settings screens read.
 */
package com.garleren.englishinterview.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garleren.englishinterview.AppHost;
import com.garleren.englishinterview.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppHost {
    /**
     * Builds the home screen and taps its settings button, so the screen under test starts the way
     * a user reaches it; follow() returns that screen.
     */
    private SettingActivity openFromHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnSetting).performClick();
        return follow();
    }

    private String text(SettingActivity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    @Test
    public void ratingYesThenOkOpensStoreAndHidesPrompt() throws Exception {
        SettingActivity s = openFromHome();
        screenshot(s, "setting");
        assertEquals("Yes!", text(s, R.id.alert_btnOK));
        s.findViewById(R.id.alert_btnOK).performClick();
        assertEquals("How about a rating on the CHPlay Store, then?", text(s, R.id.alert_content));
        assertEquals("Ok, sure", text(s, R.id.alert_btnOK));
        assertEquals("No, thanks", text(s, R.id.alert_btnCancel));
        s.findViewById(R.id.alert_btnOK).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.garleren.englishinterview",
                store.getDataString());
        assertEquals(View.GONE, s.findViewById(R.id.rating_layout).getVisibility());
        assertFalse(BaseActivity.IS_SHOW_RATING);
        // Once answered, a new settings screen shows no prompt.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.rating_layout).getVisibility());
    }

    @Test
    public void ratingNotReallyThenNoThanksOnlyHides() throws Exception {
        SettingActivity s = openFromHome();
        s.findViewById(R.id.alert_btnCancel).performClick();
        assertEquals("Would you mind giving us some feedback?", text(s, R.id.alert_content));
        assertEquals(View.VISIBLE, s.findViewById(R.id.rating_layout).getVisibility());
        s.findViewById(R.id.alert_btnCancel).performClick();
        assertEquals(View.GONE, s.findViewById(R.id.rating_layout).getVisibility());
        // getNextStartedActivity returns null when nothing was started, so declining twice must
        // open no page at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rowsOpenTheirScreensAndAboutItsLink() throws Exception {
        SettingActivity s = openFromHome();
        // The two arrays are matched by index, so each row must sit at the same position as its
        // screen. getNextStartedActivity also removes the intent it returns, so every tap is
        // checked against its own start.
        int[] rows = {R.id.btnHelp, R.id.btnRules, R.id.btnVob, R.id.btnMore};
        Class<?>[] screens = {HelpActivity.class, RulesActivity.class, VocabularyActivity.class, MoreAppActivity.class};
        for (int i = 0; i < rows.length; i++) {
            s.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        s.findViewById(R.id.btnAboutUs).performClick();
        assertEquals("https://www.facebook.com/examplepage", shadowOf(app).getNextStartedActivity().getDataString());
        s.findViewById(R.id.btnBack).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void eslCourseSettingsButtonOpensSettings() throws Exception {
        ESLTabActivity esl = Robolectric.buildActivity(ESLTabActivity.class).setup().get();
        esl.findViewById(R.id.btnSetting).performClick();
        SettingActivity s = follow();
        assertEquals("Settings", text(s, R.id.title));
    }
}
