/*
 * Checks the alphabet page of the menu: its mode buttons, the statistics shown for each mode, and
 * the chain of exercises started from the lesson image. Counts are seeded into the abc.quiz and
 * abc.typing prefs through QuizActivity.Statistics before the page reads them. open() builds a new
 * Main and taps the alphabet tab, so every call starts from the saved state; mode buttons are
 * pressed with raw touch events. Finished exercises are simulated by handing results back to Main,
 * which shows which result starts the next exercise.
 */
package com.obnovia.likekids.menu.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovia.likekids.R;
import com.obnovia.likekids.abc.ui.ListeningActivity;
import com.obnovia.likekids.abc.ui.QuizActivity;
import com.obnovia.likekids.abc.ui.TypingActivity;
import com.obnovia.likekids.menu.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuFragmentAlphabetTest {
    /**
     * Replaced by each open(), so checks after a reopen see the new activity.
     */
    private Main main;

    private void open() {
        main = Robolectric.buildActivity(Main.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.menu_tab_alphabet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The mode buttons get a raw touch down and up at (1, 1), dispatched directly instead of
     * through performClick.
     */
    private void touch(int id) {
        View button = main.findViewById(id);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * getCreatedFromResId gives the resource the drawable was loaded from, so it can be compared
     * with an R.drawable id.
     */
    private int image(int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private boolean shown(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Statistics.save writes the counts into the given editor, and commit finishes the write
     * before the page reads it.
     */
    private static void keep(String prefs, int good, int bad) {
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences(prefs, Context.MODE_PRIVATE).edit();
        QuizActivity.Statistics counts = new QuizActivity.Statistics();
        counts.good = good;
        counts.bad = bad;
        counts.save(editor);
        editor.commit();
    }

    /** Taps the lesson image, and gives the exercise it started. */
    private Intent start() {
        main.findViewById(R.id.lessonImage).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void modeButtonsSelectTheExerciseAndShowItsStatistics() {
        keep("abc.quiz", 3, 1);
        keep("abc.typing", 1, 9);
        open();
        assertEquals("Listen to the alphabet", text(R.id.modeCaption));
        // Listening is the mode shown before any button is pressed; it shows the alphabet and
        // hides the statistics.
        assertTrue(shown(R.id.alphabet) && text(R.id.alphabet).startsWith("Аа Бб Вв "));
        assertTrue(!shown(R.id.statisticsLayout));
        assertEquals(R.drawable.alphabet_listen, image(R.id.lessonImage));

        touch(R.id.btnQuiz);
        assertEquals("Alphabet quiz", text(R.id.modeCaption));
        assertTrue(!shown(R.id.alphabet) && shown(R.id.statisticsLayout));
        // The quiz shows two rows, good and bad counts, from the 3 and 1 seeded above.
        assertEquals("Correct 3 Wrong 1", text(R.id.statisticsRow1Name) + " " + text(R.id.statisticsRow1Value)
                + " " + text(R.id.statisticsRow2Name) + " " + text(R.id.statisticsRow2Value));
        assertEquals(R.drawable.abc_stat_good, image(R.id.alphabetStatSmile));
        assertEquals(R.drawable.alphabet_quiz, image(R.id.lessonImage));
        assertEquals(R.drawable.ico_quiz_small_selected, image(R.id.modeIcon));
        assertEquals(R.drawable.ico_quiz_small_selected, image(R.id.btnQuiz));
        assertEquals(R.drawable.ico_alphabet_small, image(R.id.btnListening));

        touch(R.id.btnTyping);
        assertEquals("Type the letters", text(R.id.modeCaption));
        assertTrue(!shown(R.id.statisticsRow2));
        // Typing shows a single rate row: 1 / (1 + 9) = 0.10, with two decimals, and the bad
        // smile.
        assertEquals("Success rate 0.10", text(R.id.statisticsRow1Name) + " " + text(R.id.statisticsRow1Value));
        assertEquals(R.drawable.abc_stat_bad, image(R.id.alphabetStatSmile));

        // A new Main still shows typing, so the selected mode outlives the activity and the lesson
        // image starts TypingActivity.
        open();
        assertEquals("Type the letters", text(R.id.modeCaption));
        assertEquals(TypingActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void theSmileFollowsTheRateOfRightAnswers() {
        // Each case is good, bad and the expected smile; the rate is good / (good + bad). 7 / 10 =
        // 0.70 is good, 4 / 10 = 0.40 is normal, 1 / 10 = 0.10 is bad, and 0 / 0 shows 0.00 with
        // the normal smile rather than failing.
        int[][] cases = {{0, 0, R.drawable.abc_stat_normal}, {7, 3, R.drawable.abc_stat_good},
                {4, 6, R.drawable.abc_stat_normal}, {1, 9, R.drawable.abc_stat_bad}};
        String[] rates = {"0.00", "0.70", "0.40", "0.10"};
        open();
        for (int i = 0; i < cases.length; i++) {
            keep("abc.typing", cases[i][0], cases[i][1]);
            // Touching the button again re-reads the counts just written, without reopening the
            // page.
            touch(R.id.btnTyping);
            assertEquals(rates[i], text(R.id.statisticsRow1Value));
            assertEquals(cases[i][2], image(R.id.alphabetStatSmile));
        }
    }

    @Test
    public void aFinishedExerciseGoesOnToTheNextUntilTyping() {
        open();
        Intent listening = start();
        assertEquals(ListeningActivity.class.getName(), listening.getComponent().getClassName());
        shadowOf(main).receiveResult(listening, Activity.RESULT_OK, new Intent());
        Intent quiz = shadowOf(main).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
        shadowOf(main).receiveResult(quiz, Activity.RESULT_OK, new Intent());
        Intent typing = shadowOf(main).getNextStartedActivity();
        assertEquals(TypingActivity.class.getName(), typing.getComponent().getClassName());
        shadowOf(main).receiveResult(typing, Activity.RESULT_OK, new Intent());
        assertNull(shadowOf(main).getNextStartedActivity());

        touch(R.id.btnListening);
        // A cancelled exercise does not lead on to the next one.
        shadowOf(main).receiveResult(start(), Activity.RESULT_CANCELED, new Intent());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
