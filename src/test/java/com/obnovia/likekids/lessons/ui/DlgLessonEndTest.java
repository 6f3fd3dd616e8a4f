/*
 * Drives the lesson-end dialog through its demo flag and next-lesson extras, checking the message,
 * the visible buttons and the result code each button returns. It then checks how Quiz acts on
 * each result. One test runs the full path: pass the last page of a free lesson, let the quiz
 * start the dialog for a result, pick a skip, and hand the reply back to the quiz so it opens the
 * chosen lesson.
 */
package com.obnovia.likekids.lessons.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.obnovia.likekids.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import static com.obnovia.likekids.lessons.ui.LessonTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DlgLessonEndTest {
    /**
     * buttons() writes one digit per id in this order, so "11011" reads as menu, buy, skip to 15
     * and skip to 30 shown, with next hidden.
     */
    private static final int[] BUTTONS = { R.id.btn_menu, R.id.btn_buy, R.id.btn_next, R.id.btn_skip0, R.id.btn_skip1 };

    @Before
    public void before() throws Exception {
        setUp();
    }

    private static DlgLessonEnd open(Intent start) {
        // setup() takes the activity through create, start and resume, so the layout and button
        // visibility are set before the helpers read them.
        return Robolectric.buildActivity(DlgLessonEnd.class, start).setup().get();
    }

    private static DlgLessonEnd open(boolean demo, int next) {
        return open(new Intent().putExtra(DlgLessonEnd.sIsDemo, demo).putExtra(DlgLessonEnd.sNextLs, next));
    }

    /** The buttons shown, as a string of 0 and 1 for menu, buy, next, skip to 15, skip to 30. */
    private static String buttons(Activity d) {
        StringBuilder b = new StringBuilder();
        for (int id : BUTTONS)
            b.append(shown(d, id) ? '1' : '0');
        return b.toString();
    }

    /**
     * Clicks the button, requires the dialog to finish with RESULT_OK, and returns its "result"
     * extra; -1 means the extra was absent.
     */
    private static int choose(Activity d, int id) {
        d.findViewById(id).performClick();
        assertTrue(d.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        return shadowOf(d).getResultIntent().getIntExtra("result", -1);
    }

    @Test
    public void freeLessonEndOffersTheOtherFreeLessonsAndTheQuizGoesThere() throws Exception {
        // Page extra 1 is a lesson's second and last page (lessons hold two tasks), so passing it
        // ends lesson 0 and Quiz starts the dialog for a result.
        ActivityController<Quiz> c = Robolectric.buildActivity(Quiz.class,
                new Intent().putExtra("lesson", 0).putExtra("page", 1)).setup();
        Quiz q = c.get();
        QuizTest.passPage(q);
        Intent start = shadowOf(q).getNextStartedActivityForResult().intent;
        // The quiz is paused and stopped while the dialog is in front, then restarted and given
        // the dialog's reply, following the order Android uses.
        c.pause().stop();

        DlgLessonEnd d = open(start);
        assertEquals(q.getString(R.string.StrLessonEndFreeMessage), text(d, R.id.lbl_text));
        // At the end of a free lesson the demo offers menu, buy and both skips, but not next.
        assertEquals("11011", buttons(d));
        assertEquals("Go to lesson 15", ((Button) d.findViewById(R.id.btn_skip0)).getText());
        assertEquals("Go to lesson 30", ((Button) d.findViewById(R.id.btn_skip1)).getText());
        // After Skip30 the quiz opens demo index 2, titled lesson 30. idle(1000) lets its first
        // card show, and pausing saves index 2 rather than the real id 29.
        assertEquals(DlgLessonEnd.Result.Skip30.code, choose(d, R.id.btn_skip1));

        c.restart();
        shadowOf(q).receiveResult(start, Activity.RESULT_OK, shadowOf(d).getResultIntent());
        c.resume();
        idle();
        assertEquals("Lesson 30 Page 1", q.getTitle());
        idle(1000);
        assertEquals("понедельник", text(q, R.id.popup_text));
        c.pause();
        assertEquals(2, QuizTest.saved().lesson_idx);
    }

    @Test
    public void buttonsFollowTheVersionAndTheNextLesson() {
        DlgLessonEnd d = open(true, 2);
        // With next lesson 2 only the skip to 30 remains; with -1 there is no free lesson left, so
        // only menu and buy show.
        assertEquals("11001", buttons(d));
        assertEquals(DlgLessonEnd.Result.Buy.code, choose(d, R.id.btn_buy));

        d = open(true, -1);
        assertEquals("11000", buttons(d));
        assertEquals(d.getString(R.string.StrLessonEndFreeMessage), text(d, R.id.lbl_text));
        assertEquals(DlgLessonEnd.Result.MainMenu.code, choose(d, R.id.btn_menu));

        // The full version offers menu and next, and the message changes to the all-finished text
        // once next is -1.
        d = open(false, 5);
        assertEquals("10100", buttons(d));
        assertEquals(d.getString(R.string.StrLessonFinishedMessage), text(d, R.id.lbl_text));
        assertEquals(DlgLessonEnd.Result.Next.code, choose(d, R.id.btn_next));

        d = open(false, -1);
        assertEquals(d.getString(R.string.StrAllLessonsFinishedMessage), text(d, R.id.lbl_text));

        // Without extras the dialog finishes at once with RESULT_CANCELED.
        d = open(new Intent());
        assertTrue(d.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(d).getResultCode());
    }

    /**
     * Replies to the quiz's pending request as the dialog would, then idles so Quiz acts on the
     * reply.
     */
    private static Quiz answered(Quiz q, DlgLessonEnd.Result result, int code) {
        Intent start = shadowOf(q).getNextStartedActivityForResult().intent;
        shadowOf(q).receiveResult(start, code, new Intent().putExtra("result", result.code));
        idle();
        return q;
    }

    private static Quiz answered(DlgLessonEnd.Result result, int code) {
        Quiz q = Robolectric.buildActivity(Quiz.class).setup().get();
        // showLessonEndMsg(1) starts the dialog for a result without playing a page first.
        q.showLessonEndMsg(1);
        return answered(q, result, code);
    }

    @Test
    public void testActsOnEachChoice() throws Exception {
        // Main menu finishes the quiz, and so does a cancelled reply even when it carries Next.
        assertTrue(answered(DlgLessonEnd.Result.MainMenu, Activity.RESULT_OK).isFinishing());
        assertTrue(answered(DlgLessonEnd.Result.Next, Activity.RESULT_CANCELED).isFinishing());

        // Buy finishes the quiz and starts a VIEW intent for the app's store page.
        Quiz q = answered(DlgLessonEnd.Result.Buy, Activity.RESULT_OK);
        assertTrue(q.isFinishing());
        Intent store = shadowOf(q).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.obnovia.likekids.ru", store.getDataString());

        // Next after passing lesson 0's last page opens demo index 1, lesson 15, at its first
        // page.
        q = Robolectric.buildActivity(Quiz.class, new Intent().putExtra("lesson", 0).putExtra("page", 1)).setup().get();
        QuizTest.passPage(q);
        assertEquals("Lesson 15 Page 1", answered(q, DlgLessonEnd.Result.Next, Activity.RESULT_OK).getTitle());
    }
}
