/*
 * Tests the Lessons list, started with an optional userLanguage extra. It shows three lessons; a
 * lesson with theory is drawn in black and a tap opens TensesQuizActivity with the lesson index
 * and its title as the theme. For a language without theory the rows are grey and a tap starts
 * nothing.
 */
package com.obnovia.likekids.grammar.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obnovia.likekids.grammar.R;
import com.obnovia.likekids.grammar.ui.fragments.TensesQuizActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonsTest {
    private static Lessons start(String userLanguage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Lessons.class).putExtra("userLanguage", userLanguage);
        Lessons lessons = Robolectric.buildActivity(Lessons.class, intent).setup().get();
        // Idles after setup so that anything posted while the screen was created has run before
        // the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        return lessons;
    }

    private static TextView row(Lessons lessons, int i) {
        // getChildAt returns only rows that have a view, which covers all three rows here.
        return (TextView) lessons.getListView().getChildAt(i).findViewById(R.id.text);
    }

    @Test
    public void aLessonWithTheoryOpensItsQuizWithItsTitleAsTheme() {
        // With no userLanguage extra, lesson 1 has theory and is enabled.
        Lessons lessons = start(null);
        ListView list = lessons.getListView();
        assertEquals(3, list.getCount());
        assertEquals("Past tense", row(lessons, 1).getText().toString());
        assertEquals(Color.BLACK, row(lessons, 1).getCurrentTextColor());

        shadowOf(list).performItemClick(1);
        Intent quiz = shadowOf(lessons).getNextStartedActivity();
        assertEquals(TensesQuizActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(1, quiz.getIntExtra("lesson", -1));
        assertEquals("Past tense", quiz.getStringExtra("theme"));
    }

    @Test
    public void lessonsWithoutTheoryAreGreyAndTapsDoNothing() {
        // "de" has no theory in the assets, so every lesson is shown as unavailable.
        Lessons lessons = start("de");
        assertEquals(lessons.getResources().getColor(R.color.lessons_text_na), row(lessons, 0).getCurrentTextColor());
        shadowOf(lessons.getListView()).performItemClick(0);
        assertNull(shadowOf(lessons).getNextStartedActivity());
    }
}
