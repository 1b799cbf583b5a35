/*
 * Exercises the home screen's translate panel as a user would: close the start-up update prompt
 * with later, open the panel from the side menu, pick the target language with chooseLang and send
 * text with send. The helpers keep no state; they read views, the latest dialog and the latest
 * toast, so each must run after the screen it acts on is set up. Tests cover a Filipino request,
 * keeping the chosen languages across recreation, audio of a result, and the refusals of a
 * same-language pair and blank text.
 */
package com.garleren.englishinterview.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garleren.englishinterview.AppHost;
import com.garleren.englishinterview.R;
import com.garleren.englishinterview.views.DialogMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static com.garleren.englishinterview.activity.MainActivityMenuTest.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The translate panel of the home screen (side menu entry "Translate"). */
public class MainActivityTranslateTest extends AppHost {
    /** Taps the From or To button and picks the language from the list. */
    static void chooseLang(Activity screen, int button, String name) {
        screen.findViewById(button).performClick();
        ListView list = screen.findViewById(R.id.translate_listview);
        // Linear search of the adapter by name; a name not in the list runs pos past the last
        // item.
        int pos = 0;
        while (!list.getAdapter().getItem(pos).toString().equals(name))
            pos++;
        final int at = pos;
        // the list scrolls itself to the language chosen before; the user scrolls on to the new one
        waitUntil(() -> {
            // Each round scrolls only while the row is off screen and reports shown only once it
            // is visible, so the click below gets a laid-out row.
            boolean shown = list.getFirstVisiblePosition() <= at && at <= list.getLastVisiblePosition();
            if (!shown)
                list.setSelection(at);
            return shown;
        });
        // The child index is the adapter position minus the first visible one, and
        // performItemClick goes through the list's item listener as a tap does.
        list.performItemClick(list.getChildAt(at - list.getFirstVisiblePosition()), at, list.getItemIdAtPosition(at));
        // Picking a language must hide the list again.
        assertEquals(View.GONE, list.getVisibility());
    }

    /** Types the text, taps Send and waits for the reply. */
    static void send(Activity screen, String text) {
        ((TextView) screen.findViewById(R.id.translate_edtFrom)).setText(text);
        screen.findViewById(R.id.translate_btnSend).performClick();
        // The latest dialog just after Send is taken as the progress dialog; once it closes the
        // reply has been handled.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
    }

    /** Answers the home screen's "New version" dialog with Later. */
    static void later() {
        // Both the type and isShowing are required, so a DialogMessage already closed earlier is
        // not answered again.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogMessage
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg_btnCancel).performClick();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Filipino is chosen as the target and the reply's text must land in the To field.
     */
    @Test
    public void filipinoIsAskedForUnderItsOwnCode() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        later();
        tapMenu(main, "Translate");
        chooseLang(main, R.id.btnToLang, "Filipino");
        send(main, "Good morning");
        assertEquals("magandang umaga", text(main, R.id.translate_edtTo));
    }

    /**
     * English to Hindi is the starting pair; French is chosen, and after recreate the new activity
     * must still show French. The French result shows no audio button, while the Hindi result has
     * one that plays its stream.
     */
    @Test
    public void translatesKeepsLanguagesAndPlaysAudioAfterRotation() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        later();
        tapMenu(main, "Translate");
        assertEquals("English", text(main, R.id.translate_txtFrom));
        assertEquals("Hindi", text(main, R.id.translate_txtTo));
        chooseLang(main, R.id.btnToLang, "French");
        send(main, "Good morning, team!");
        assertEquals("bon matin, équipe!", text(main, R.id.translate_edtTo));
        assertEquals(View.GONE, main.findViewById(R.id.translate_btnAudio).getVisibility());
        screenshot(main, "home_translate");

        // recreate builds a new MainActivity, which shows the update prompt again with the panel
        // closed, so later and tapMenu are repeated.
        main = controller.recreate().get();
        later();
        tapMenu(main, "Translate");
        assertEquals("French", text(main, R.id.translate_txtTo));
        chooseLang(main, R.id.btnToLang, "Hindi");
        send(main, "Thank you");
        assertEquals("धन्यवाद आप", text(main, R.id.translate_edtTo));
        main.findViewById(R.id.translate_btnAudio).performClick();
        // The player's data source proves which audio link was handed to the audio service.
        waitUntil(() -> audioService.isPlaying());
        assertEquals(DataSource.toDataSource("http://audio.example/translate/hi.mp3"),
                shadowOf(audioService.player).getDataSource());
    }

    /**
     * English as target equals the source, so Send is refused; text of only spaces counts as empty
     * and gets its own toast.
     */
    @Test
    public void refusesSameLanguageAndEmptyTextAndClosesOnOutsideTap() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        later();
        tapMenu(main, "Translate");
        chooseLang(main, R.id.btnToLang, "English");
        ((TextView) main.findViewById(R.id.translate_edtFrom)).setText("hello");
        main.findViewById(R.id.translate_btnSend).performClick();
        assertEquals("Please select the language to translate.", ShadowToast.getTextOfLatestToast());
        chooseLang(main, R.id.btnToLang, "Hindi");
        ((TextView) main.findViewById(R.id.translate_edtFrom)).setText("   ");
        main.findViewById(R.id.translate_btnSend).performClick();
        assertEquals("Please input your content", ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the start-up DialogMessage, so neither refusal opened a
        // progress dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogMessage);

        // A tap on the inner content keeps the panel open, while a tap on its outer layer closes
        // it.
        main.findViewById(R.id.model_translate_layoutcontent).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.model_translate).getVisibility());
        main.findViewById(R.id.model_translate).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.model_translate).getVisibility());
    }
}
