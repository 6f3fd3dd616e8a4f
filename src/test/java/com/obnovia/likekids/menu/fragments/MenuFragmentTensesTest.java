/*
 * Checks the tenses page of the menu: the mode buttons decide what the lesson image starts, the
 * chosen mode is saved in the tenses prefs, and the statistics table shows stars per tense from
 * stored progress. startOnTensesPage writes General mode 3 before building Main, so the menu opens
 * on this page. One test switches the default locale to German and resumes, so the page re-checks
 * on resume whether tasks exist in the device language; an @After method restores the locale
 * afterwards.
 */
package com.obnovia.likekids.menu.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obnovia.likekids.R;
import com.obnovia.likekids.grammar.ui.Lessons;
import com.obnovia.likekids.grammar.ui.fragments.TensesQuizActivity;
import com.obnovia.likekids.menu.Main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTensesTest {
    private final Locale mLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(mLocale);
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static ActivityController<Main> startOnTensesPage() {
        // Written before the activity is built, because Main chooses its start page from this
        // value.
        prefs("General").edit().putInt("mode", 3).commit();
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static void touch(Main main, int id) {
        // Only ACTION_DOWN is sent, with the current uptime; the assertions show this is enough to
        // switch modes.
        main.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    private static void assertMode(Main main, String caption, int image) {
        assertEquals(caption, ((TextView) main.findViewById(R.id.modeCaption)).getText().toString());
        // Compares the resource the lesson image was loaded from, since drawables themselves
        // cannot be compared by id.
        assertEquals(image, shadowOf(((ImageView) main.findViewById(R.id.lessonImage)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void modeButtonsPickWhatTheLessonImageStartsAndTheModeIsKept() {
        Main main = startOnTensesPage().get();
        assertTrue(main.findViewById(R.id.tenses_buttons).isShown());
        // Practice is the default mode, and its image starts the Lessons activity.
        assertMode(main, "Practice", R.drawable.tenses_practice);
        main.findViewById(R.id.lessonImage).performClick();
        assertEquals(Lessons.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        touch(main, R.id.btnChallenge);
        assertMode(main, "Challenge", R.drawable.tenses_challenge);
        // Challenge is stored as 1 under "mode" in the tenses prefs; its quiz intent asks for word
        // and phrase speech (the defaults passed are false) and carries no lesson extra.
        assertEquals(1, prefs("tenses").getInt("mode", 0));
        main.findViewById(R.id.lessonImage).performClick();
        Intent quiz = shadowOf(main).getNextStartedActivity();
        assertEquals(TensesQuizActivity.class.getName(), quiz.getComponent().getClassName());
        assertTrue(quiz.getBooleanExtra("tts_word", false) && quiz.getBooleanExtra("tts_phrase", false));
        assertFalse(quiz.hasExtra("lesson"));

        // A freshly built Main shows Challenge again, read from those prefs.
        assertMode(startOnTensesPage().get(), "Challenge", R.drawable.tenses_challenge);
    }

    @Test
    public void statisticsTableShowsEachTensesStarsAndGreysUnavailableOnes() {
        // Progress 50 shows 3 stars and 100 shows 5; future has no stored key and shows 0.
        prefs("tenses").edit().putInt("pastprogress", 50).putInt("presentprogress", 100).commit();
        ActivityController<Main> controller = startOnTensesPage();
        TableLayout table = (TableLayout) controller.get().findViewById(R.id.statsTable);
        String[] names = {"Future", "Past", "Present"};
        int[] stars = {0, 3, 5};
        // Rows come in the order Future, Past, Present, with the name in child 0 and the rating in
        // child 1; a fourth row exists but is hidden.
        for (int i = 0; i < 3; i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            assertEquals(names[i], ((TextView) row.getChildAt(0)).getText().toString());
            assertEquals(stars[i], ((RatingBar) row.getChildAt(1)).getRating(), 0);
        }
        assertFalse(table.getChildAt(3).isShown());

        // the device language changes to one without tasks: every tense is unavailable
        Locale.setDefault(Locale.GERMAN);
        // Resuming makes the page re-check the locale; with German, the first row's name is drawn
        // in the not-available colour, its stars are hidden, and the mode buttons disappear.
        controller.pause().resume();
        TableRow row = (TableRow) table.getChildAt(0);
        assertEquals(controller.get().getResources().getColor(R.color.statistics_color_na), ((TextView) row.getChildAt(0)).getCurrentTextColor());
        assertFalse(row.getChildAt(1).isShown());
        assertFalse(controller.get().findViewById(R.id.tenses_buttons).isShown());
    }
}
