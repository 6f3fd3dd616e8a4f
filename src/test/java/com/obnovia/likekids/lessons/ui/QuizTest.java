/*
 * Exercises the quiz activity: the cards shown before a page, picking the asked image among six
 * slots, page and lesson progress, stored results and saved state, the per-image actions, the
 * next-page question and the sound menu item. The helpers find the asked entry by matching the
 * shown romanization, and space taps out in both wall-clock and looper time. passPage combines
 * them to clear a page, and the other lesson tests reuse it.
 */
package com.obnovia.likekids.lessons.ui;

import android.app.AlertDialog;
import android.content.*;
import android.view.Menu;
import android.widget.ImageButton;

import com.obnovia.likekids.R;
import com.obnovia.likekids.grammar.UISounds;
import com.obnovia.likekids.lessons.model.Task;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.*;

import static com.obnovia.likekids.lessons.ui.LessonTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    /**
     * Each slot view holds its own QuizImage button and ImageButtonSaySingle, found inside it.
     */
    static final int[] IMAGES = { R.id.ImageButton00, R.id.ImageButton01, R.id.ImageButton02,
            R.id.ImageButton03, R.id.ImageButton04, R.id.ImageButton05 };

    @Before
    public void before() throws Exception {
        setUp();
    }

    /**
     * The extra idle runs the start-up work the quiz posts, so title and views are settled before
     * asserting.
     */
    static Quiz start(Intent intent) {
        Quiz q = Robolectric.buildActivity(Quiz.class, intent).setup().get();
        idle();
        return q;
    }

    static ImageButton image(Quiz q, int k) {
        return q.findViewById(IMAGES[k]).findViewById(R.id.QuizImage);
    }

    /** The entry asked for: the one whose romanization the quiz shows. */
    static int asked(Quiz q) {
        // The entry's index within its task is used directly as the image slot, so the helpers
        // rely on entry k sitting in slot k; when nothing matches it throws with the shown text.
        for (Task t : q.mLesson.mTasks)
            for (int k = 0; k < t.mEntries.size(); k++)
                if (t.mEntries.get(k).romanization.equals(text(q, R.id.TextView01)))
                    return k;
        throw new AssertionError(text(q, R.id.TextView01));
    }

    /** A tap as an answer: the quiz takes one at most every 350 ms of System.currentTimeMillis. */
    static void tap(Quiz q, int k) throws InterruptedException {
        // The sleep moves the real clock past the quiz's 350 ms gate, which looper idling cannot
        // do, and idle(400) moves the looper clock, which sleeping cannot.
        Thread.sleep(360);
        idle(400);
        image(q, k).performClick();
    }

    /** Skips the page's cards and answers its six words right. */
    static void passPage(Quiz q) throws InterruptedException {
        // It waits for the cards to start before skipping them, and again before answering.
        idle(1000);
        q.findViewById(R.id.btn_skip).performClick();
        idle(1000);
        for (int i = 0; i < 6; i++)
            tap(q, asked(q));
        // The final idle runs whatever the last right answer posted, such as the next page or the
        // lesson-end dialog.
        idle();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Quiz", Context.MODE_PRIVATE);
    }

    static Quiz.SavedState saved() {
        Quiz.SavedState s = new Quiz.SavedState();
        s.load(prefs());
        return s;
    }

    @Test
    public void cardsThenQuizStoreTheResultAndOpenTheLessonEnd() throws Exception {
        // With no extras and empty preferences the quiz starts at lesson 1, page 1.
        Quiz q = start(null);
        assertEquals("Lesson 1 Page 1", q.getTitle());
        idle(1000);
        assertEquals("кошка", text(q, R.id.popup_text));
        assertEquals("koshka", text(q, R.id.popup_text_romanized));
        // Pausing 1850 ms in freezes the card, so the same word stays after 10 s; after unpausing
        // the second card appears within 3 s.
        idle(850);
        ImageButton pause = q.findViewById(R.id.btn_pause);
        pause.performClick();
        assertEquals(R.drawable.ic_media_play, shadowOf(pause.getDrawable()).getCreatedFromResId());
        idle(10000);
        assertEquals("кошка", text(q, R.id.popup_text));
        pause.performClick();
        idle(3000);
        assertEquals("собака", text(q, R.id.popup_text));
        // Next jumps straight to the third card, and skip ends the cards at once.
        q.findViewById(R.id.btn_next).performClick();
        assertEquals("корова", text(q, R.id.popup_text));
        q.findViewById(R.id.btn_skip).performClick();
        assertFalse(shown(q, R.id.popup_view));

        idle(1000);
        // Adding 1 modulo 6 picks a slot other than the asked one. The wrong tap is animated and
        // the page still needs six right taps, so the two pages store 12 good and 1 bad for lesson
        // 0.
        int wrong = (asked(q) + 1) % 6;
        tap(q, wrong);
        assertNotNull(image(q, wrong).getAnimation());
        for (int i = 0; i < 6; i++)
            tap(q, asked(q));
        idle();
        assertEquals("Lesson 1 Page 2", q.getTitle());
        passPage(q);

        assertEquals("{0=12/1}", Quiz.DB.get(q).getResultStrings(0).toString());
        Intent dlg = shadowOf(q).getNextStartedActivityForResult().intent;
        assertEquals(DlgLessonEnd.class.getName(), dlg.getComponent().getClassName());
        // After the last page the saved state already points at lesson index 1.
        assertEquals(1, saved().lesson_idx);
    }

    @Test
    public void dbKeepsEachLessonsLastResultAndSumsThem() {
        // Saving a lesson again replaces its result, so lesson 0's 5/1 becomes 6/0. That gives two
        // lessons passed, 6+4=10 good and 0+2=2 bad. getResultStrings(-1) lists every lesson, a
        // lesson index filters, and an unsaved lesson's result is null.
        Quiz.DB db = Quiz.DB.get(RuntimeEnvironment.getApplication());
        assertEquals(0, db.getStats().passed);
        Quiz.SavedState s = new Quiz.SavedState();
        s.good = 5; s.bad = 1;
        db.saveResult(s);
        s.good = 6; s.bad = 0;
        db.saveResult(s);
        s.lesson_idx = 2; s.good = 4; s.bad = 2;
        db.saveResult(s);

        Quiz.DB.Stats st = db.getStats();
        assertEquals("2 10 2", st.passed + " " + st.good + " " + st.bad);
        assertEquals("{0=6/0, 2=4/2}", db.getResultStrings(-1).toString());
        assertEquals("{2=4/2}", db.getResultStrings(2).toString());
        assertNull(db.getResult(1));
    }

    @Test
    public void savedLessonIsClampedAndExtrasReplaceIt() {
        Quiz.SavedState s = new Quiz.SavedState();
        // Index 7 is past the demo's last index 2, so the quiz clamps to 2, which is lesson 30,
        // and keeps good at 3. An intent naming lesson 1, page 1 replaces the saved place and
        // resets the counts to 0.
        s.lesson_idx = 7; s.good = 3;
        SharedPreferences.Editor e = prefs().edit();
        s.save(e);
        e.commit();
        ActivityController<Quiz> c = Robolectric.buildActivity(Quiz.class).setup();
        assertEquals("Lesson 30 Page 1", c.get().getTitle());
        c.pause();
        assertEquals(2, saved().lesson_idx);
        assertEquals(3, saved().good);

        c = Robolectric.buildActivity(Quiz.class, new Intent().putExtra("lesson", 1).putExtra("page", 1)).setup();
        assertEquals("Lesson 15 Page 2", c.get().getTitle());
        c.pause();
        assertEquals(0, saved().good);
    }

    @Test
    public void actionsShowOrSayTheChosenImageAndScoreNothing() {
        final int[] plays = { 0 };
        // Each play asks the media-info provider once, so counting requests counts plays.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> { plays[0]++; return new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0); });
        // With cards turned off the question shows at once.
        setGeneral("quiz_show_cards", false);
        Quiz q = start(null);
        idle(1000);
        int k = asked(q), other = (k + 1) % 6;

        // See animates all six images. Tapping one then shows only its image in the popup and
        // clears the animations.
        q.findViewById(R.id.ImageButtonSee).performClick();
        for (int i = 0; i < 6; i++)
            assertNotNull(image(q, i).getAnimation());
        image(q, other).performClick();
        assertTrue(shown(q, R.id.popup_image));
        assertFalse(shown(q, R.id.popup_text));
        assertNull(image(q, 0).getAnimation());

        // Item 2 of the long-click menu shows the entry's text instead of its image; task 0 holds
        // the entries because this is page 1.
        image(q, other).performLongClick();
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Text", menu.getItems()[2]);
        menu.clickOnItem(2);
        assertEquals(q.mLesson.mTasks.get(0).mEntries.get(other).text, text(q, R.id.popup_text));
        assertFalse(shown(q, R.id.popup_image));

        int before = plays[0];
        // Saying a single image plays exactly one sound.
        q.findViewById(IMAGES[other]).findViewById(R.id.ImageButtonSaySingle).performClick();
        assertEquals(before + 1, plays[0]);

        // None of these actions changed the asked entry or the score. Repeat replays the cards
        // from the first word with the buttons shown, and pausing then stores no answers.
        assertEquals(k, asked(q));
        q.findViewById(R.id.ImageButtonRepeat).performClick();
        idle(1000);
        assertEquals("кошка", text(q, R.id.popup_text));
        assertTrue(shown(q, R.id.buttons));
        q.onPause();
        assertEquals(0, saved().good + saved().bad);
    }

    @Test
    public void nextPageAsksFirstWhenSetAndNoLeavesTheQuiz() throws Exception {
        // With the question turned on, passing a page asks before going on. Yes moves to the next
        // page; no on lesson index 2's page finishes the quiz.
        setGeneral("quiz_confirm_next_page", true);
        Quiz q = start(null);
        passPage(q);
        AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Continue", shadowOf(dlg).getTitle());
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Lesson 1 Page 2", q.getTitle());

        q = start(new Intent().putExtra("lesson", 2));
        passPage(q);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(q.isFinishing());
    }

    @Test
    public void resumeWithTheNextPageQuestionOpenKeepsIt() throws Exception {
        // The open question survives a pause and resume, and its positive button still moves to
        // page 2.
        setGeneral("quiz_confirm_next_page", true);
        ActivityController<Quiz> c = Robolectric.buildActivity(Quiz.class).setup();
        passPage(c.get());
        c.pause().resume();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Lesson 1 Page 2", c.get().getTitle());
    }

    @Test
    public void optionsMenuTogglesTheSounds() {
        Quiz q = start(null);
        // Item 0's title reflects the current state. Each click toggles UISounds and writes the
        // "sounds" flag into the General preferences, and a second click turns sounds back on.
        Menu menu = new RoboMenu(q);
        q.onPrepareOptionsMenu(menu);
        assertEquals("Sounds off", menu.getItem(0).getTitle());
        assertTrue(shadowOf(q).clickMenuItem(BaseTest.MENU_TOGGLE_SOUND));
        assertFalse(UISounds.isEnabled());
        assertFalse(q.getSharedPreferences("General", Context.MODE_PRIVATE).getBoolean("sounds", true));
        q.onPrepareOptionsMenu(menu);
        assertEquals("Sounds on", menu.getItem(0).getTitle());
        shadowOf(q).clickMenuItem(BaseTest.MENU_TOGGLE_SOUND);
        assertTrue(UISounds.isEnabled());
    }
}
