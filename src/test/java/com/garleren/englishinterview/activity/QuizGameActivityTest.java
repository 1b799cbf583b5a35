/*
 * Plays the first quiz of the English Test's first tab and checks the verdict for each answer, the
 * result text for each score, the saved score and how the tab shows it. openCommonIdioms keeps the
 * tab activity and the intent that started the game in fields, because the back test must hand the
 * game's result to that same tab. answer works the single check button, which is disabled until an
 * option is picked, then shows the verdict, then moves on.
 */
package com.garleren.englishinterview.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garleren.englishinterview.AppHost;
import com.garleren.englishinterview.R;
import com.garleren.englishinterview.models.QuizGameObj;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.garleren.englishinterview.activity.QuizTabActivityTest.openQuizTab;
import static com.garleren.englishinterview.activity.QuizTabActivityTest.page;
import static com.garleren.englishinterview.activity.QuizTabActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuizGameActivityTest extends AppHost {
    private QuizTabActivity tab;
    private Intent opened;

    /**
     * peekNextStartedActivity reads the intent without taking it off the queue, leaving it for
     * follow to start the game from.
     */
    private QuizGameActivity openCommonIdioms() throws Exception {
        tab = openQuizTab(true);
        page(tab, 0).getChildAt(0).performClick();
        opened = shadowOf(tab).peekNextStartedActivity();
        return follow();
    }

    private static String text(QuizGameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /** Picks the option, checks it, and returns what the game says before Continue. */
    private static String answer(QuizGameActivity game, int option) {
        View check = game.findViewById(R.id.btnCheckAnswer);
        assertFalse(check.isEnabled());
        game.findViewById(option).performClick();
        // The first press checks and shows the verdict; the second press moves on, so the verdict
        // is read between them.
        check.performClick();
        String said = text(game, R.id.alert_answer);
        check.performClick();
        return said;
    }

    /**
     * The first record QuizGameObj.getAll(4) returns is the one these tests expect the game to
     * update.
     */
    private static QuizGameObj saved() {
        return QuizGameObj.getAll(4).get(0);
    }

    @Test
    public void playChecksScoresSavesAndRetries() throws Exception {
        QuizGameActivity game = openCommonIdioms();
        assertEquals("1. 'A piece of cake' means:", text(game, R.id.q_name));
        // The first question has options a to c only, so d is hidden.
        assertEquals(View.VISIBLE, game.findViewById(R.id.c).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.d).getVisibility());
        assertEquals("✓ That's the right answer", answer(game, R.id.a));
        // The second question has two options, so c is hidden.
        assertEquals(View.GONE, game.findViewById(R.id.c).getVisibility());
        assertEquals("✕ Sorry, that's not right", answer(game, R.id.b));
        assertEquals("Great job! Your score:", text(game, R.id.result_content));
        // One right out of two gives 1/2 with the middle text, between the all-wrong and all-right
        // texts checked in the next test.
        assertEquals("1/2", text(game, R.id.result_score));
        assertEquals(1, saved().isCompleted);
        assertEquals(1, saved().num_result);

        game.findViewById(R.id.btnCheckAnswer).performClick(); // Retry
        assertEquals("1. 'A piece of cake' means:", text(game, R.id.q_name));
        game.findViewById(R.id.btnBack).performClick();
        assertTrue(game.isFinishing());
        // The game's result code is handed to the tab with the intent that opened the game, then
        // the main looper runs so the tab's list shows the saved score.
        shadowOf(tab).receiveResult(opened, shadowOf(game).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();

        ListView idioms = page(tab, 0);
        assertEquals("Your score: 1/2", row(idioms, 0, R.id.game_desc));
        assertEquals(View.VISIBLE, idioms.getChildAt(0).findViewById(R.id.game_completed).getVisibility());
    }

    @Test
    public void restartedWithoutItsQuizTheGameCloses() {
        // With the static quiz cleared, as after a restart, the game has nothing to show and must
        // finish at once.
        QuizGameActivity.quizObj = null;
        assertTrue(Robolectric.buildActivity(QuizGameActivity.class).setup().get().isFinishing());
    }

    @Test
    public void resultIsBadLuckWithNoneRightAndExcellentWithAll() throws Exception {
        QuizGameActivity game = openCommonIdioms();
        answer(game, R.id.b);
        answer(game, R.id.b);
        assertEquals("Bad luck! Your score:", text(game, R.id.result_content));
        assertEquals("0/2", text(game, R.id.result_score));
        game.findViewById(R.id.btnCheckAnswer).performClick(); // Retry
        answer(game, R.id.a);
        answer(game, R.id.a);
        assertEquals("Excellent! Your score:", text(game, R.id.result_content));
        assertEquals("2/2", text(game, R.id.result_score));
        // The saved score follows the latest play: 2 after the perfect retry, not the 0 before it.
        assertEquals(2, saved().num_result);
    }
}
