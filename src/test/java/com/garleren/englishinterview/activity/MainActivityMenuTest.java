/*
 * Checks the home screen's start-up update prompt and its side menu by working the views as a user
 * would. tapMenu opens the menu only if it is not already shown, scrolls the wanted row into view
 * by adapter position and clicks it. menuNames reads the adapter rather than the child views, so
 * entries off screen are included. Each test builds a fresh MainActivity and reads the intent each
 * tap starts from the application's shadow; tapMenu is also used by the translate tests.
 */
package com.garleren.englishinterview.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garleren.englishinterview.AppHost;
import com.garleren.englishinterview.R;
import com.garleren.englishinterview.views.DialogMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's update check and its side menu. */
public class MainActivityMenuTest extends AppHost {
    /** Opens the side menu when it is closed, scrolls it to the (last) entry of that name and taps it. */
    static void tapMenu(MainActivity main, String name) {
        // The list may not exist before the menu is first opened, so the null check comes before
        // isShown; an already open menu gets no extra tap on btnMenu.
        if (main.findViewById(R.id.menu_list) == null || !main.findViewById(R.id.menu_list).isShown())
            main.findViewById(R.id.btnMenu).performClick();
        ListView list = main.getWindow().getDecorView().findViewById(R.id.menu_list);
        // An unknown name gives -1, which no visible range contains, so the wait below cannot be
        // met; with repeated names such as the "-----" separators the bottom one is chosen.
        int pos = menuNames(list).lastIndexOf(name);
        list.setSelection(pos);
        // setSelection only asks for a scroll and rows are laid out later, so the click waits
        // until pos lies between the first and last visible positions.
        waitUntil(() -> list.getFirstVisiblePosition() <= pos && pos <= list.getLastVisiblePosition());
        // ListView children are only the visible rows, so the adapter position is shifted by the
        // first visible one: position 12 with row 9 at the top is child 3.
        list.getChildAt(pos - list.getFirstVisiblePosition()).performClick();
    }

    /**
     * Collects every adapter item's toString in adapter order, separators included.
     */
    static List<String> menuNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(list.getAdapter().getItem(i).toString());
        return names;
    }

    /**
     * The update dialog appears without any tap; Update must open the store link and close the
     * dialog, and the menu must hold the server's apps except the one with the iPhone name.
     */
    @Test
    public void newerVersionOffersUpdateAndListsAppsInMenu() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog shows some time after setup, so the test waits for the latest dialog to be a
        // DialogMessage before reading its views.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogMessage);
        DialogMessage dialog = (DialogMessage) ShadowDialog.getLatestDialog();
        assertEquals("New version", ((TextView) dialog.findViewById(R.id.dialog_msg_title)).getText().toString());
        assertEquals("Later", ((Button) dialog.findViewById(R.id.dialog_msg_btnCancel)).getText().toString());
        Button update = dialog.findViewById(R.id.dialog_msg_btnOK);
        assertEquals("Update", update.getText().toString());
        update.performClick();
        // getNextStartedActivity takes the intent off the queue, so the check after the Daily
        // Grammar tap sees only that tap's intent.
        assertEquals("http://store.example/apps/english-interview",
                shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        // Tapping an app entry starts its market link rather than a screen of this app.
        tapMenu(main, "Daily Grammar");
        ListView list = main.getWindow().getDecorView().findViewById(R.id.menu_list);
        List<String> names = menuNames(list);
        assertTrue(names.containsAll(List.of("Word Match", "Daily Grammar", "Listen and Spell")));
        assertFalse(names.contains("Word Match for iPhone"));
        assertEquals("market://details?id=com.example.dailygrammar",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    /**
     * With the server stopped there is no update dialog and no app entries, yet the menu and the
     * translate panel still work and the failure is told by a toast.
     */
    @Test
    public void serverDownLeavesHomeUsable() throws Exception {
        api.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapMenu(main, "Translate");
        ((TextView) main.findViewById(R.id.translate_edtFrom)).setText("hello");
        main.findViewById(R.id.translate_btnSend).performClick();
        waitUntil(() -> "Can not connect to server, please check internet on your device."
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // No DialogMessage among all shown dialogs proves the update prompt never appeared.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(d instanceof DialogMessage);
        ListView list = main.getWindow().getDecorView().findViewById(R.id.menu_list);
        // Without the server's apps the fixed entries end the menu, so its last item is the last
        // vocabulary entry.
        assertEquals("Top 50 Prepositions", list.getAdapter().getItem(list.getAdapter().getCount() - 1).toString());
        assertFalse(menuNames(list).contains("Word Match"));
    }

    /**
     * Each fixed entry must start its activity, with its extra where given, and close the menu;
     * Translate shows the in-page panel instead, and separators start nothing and leave the menu
     * open.
     */
    @Test
    public void menuEntriesOpenTheirScreensAndCloseTheMenu() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnMenu).performClick();
        ListView list = main.getWindow().getDecorView().findViewById(R.id.menu_list);
        // The content view is two parents up from the bar; opening the menu moves it right, so a
        // positive translationX means the menu is out.
        View content = (View) main.findViewById(R.id.bar).getParent().getParent();
        waitUntil(() -> content.getTranslationX() > 0);
        assertTrue(list.isShown());
        screenshot(main, "home_menu");
        // Each row holds the menu name and the activity's simple name, then optionally an extra
        // key and its expected value as text; two-element rows skip the extra check.
        String[][] entries = {
                {"Favourite", "FavouriteActivity", "isFav", "true"},
                {"History", "FavouriteActivity", "isFav", "false"},
                {"Word for Speaking", "WordListActivity"},
                {"Idioms & Phrases", "IdiomListActivity"},
                {"Video Library", "VideoListActivity"},
                {"Radio Online", "RadioActivity"},
                {"Top 1500 Nouns", "VocabularyDetailActivity", "vkey", "0"},
                {"Top 1000 Verbs", "VocabularyDetailActivity", "vkey", "1"},
                {"Top 500 Adjectives", "VocabularyDetailActivity", "vkey", "2"},
                {"Top 250 Adverbs", "VocabularyDetailActivity", "vkey", "3"},
                {"Top 60 Pronouns", "VocabularyDetailActivity", "vkey", "4"},
                {"Top 50 Prepositions", "VocabularyDetailActivity", "vkey", "5"}};
        for (String[] e : entries) {
            tapMenu(main, e[0]);
            Intent started = shadowOf(app).getNextStartedActivity();
            // The menu name is the assertion message, so a failure names the entry.
            assertEquals(e[0], "com.garleren.englishinterview.activity." + e[1], started.getComponent().getClassName());
            if (e.length > 2)
                assertEquals(e[0], e[3], String.valueOf(started.getExtras().get(e[2])));
            assertFalse(e[0], list.isShown());
        }
        // Translate starts no activity; it makes the panel visible and closes the menu.
        tapMenu(main, "Translate");
        assertEquals(View.VISIBLE, main.findViewById(R.id.model_translate).getVisibility());
        assertFalse(list.isShown());
        // tapMenu reaches the last separator; it must neither start an activity nor close the
        // menu.
        tapMenu(main, "-----");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(list.isShown());
        List<String> names = menuNames(list);
        // The list is first scrolled to its end and the wait makes sure the last row was laid out;
        // then each separator is brought into view by its adapter index.
        list.setSelection(names.size() - 1);
        waitUntil(() -> list.getLastVisiblePosition() == names.size() - 1);
        // Every "-----" row, not only the one tapMenu reached, must start nothing and keep the
        // menu open.
        for (int i = 0; i < names.size(); i++) {
            if (!names.get(i).equals("-----"))
                continue;
            // i changes each round, so its value is copied into a local the lambda can capture.
            int pos = i;
            list.setSelection(pos);
            waitUntil(() -> list.getFirstVisiblePosition() <= pos && pos <= list.getLastVisiblePosition());
            list.getChildAt(pos - list.getFirstVisiblePosition()).performClick();
            assertNull(shadowOf(app).getNextStartedActivity());
            assertTrue(list.isShown());
        }
    }
}
