/*
 * Tests the practice quiz. The user rebuilds a task's translation by tapping word labels, and the
 * answer is judged right or wrong with a sound, an image on the info button and counts saved to
 * the "tenses" preferences; after a right answer the next task follows a second later. With speech
 * on, judging waits until the utterance of the last word has run on the main looper; without a
 * speech engine it happens at once. Background loads are held in a list, and the SoundPool behind
 * UISounds is reached by reflection so the tests can check which sound played. One test follows
 * the full path from Main through Lessons to the quiz and back to Main's stars.
 */
package com.obnovia.likekids.grammar.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obnovia.likekids.grammar.R;
import com.obnovia.likekids.grammar.UISounds;
import com.obnovia.likekids.grammar.model.Loader;
import com.obnovia.likekids.grammar.model.Task;
import com.obnovia.likekids.grammar.ui.Lessons;
import com.obnovia.likekids.menu.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TensesQuizFragmentTest {
    /**
     * The eight word labels; label scans them in this order.
     */
    private static final int[] WORDS = {R.id.txt_view0, R.id.txt_view1, R.id.txt_view2, R.id.txt_view3,
            R.id.txt_view4, R.id.txt_view5, R.id.txt_view6, R.id.txt_view7};
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final List<Runnable> mBackground = new ArrayList<>();
    /**
     * Shadow of the SoundPool inside UISounds, used to check whether the good or bad sound was
     * played.
     */
    private ShadowSoundPool mSounds;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(mBackground::add);
        Loader.loadTest(mContext, mContext.getAssets(), "ru", "en", 99); // no lesson loaded
        UISounds.initialize(mContext); // as Main does
        // Reaches the pool through UISounds' static sPtr and its mPool field, then clears it so
        // that only sounds played in this test count.
        mSounds = shadowOf((SoundPool) ReflectionHelpers.getField(ReflectionHelpers.getStaticField(UISounds.class, "sPtr"), "mPool"));
        mSounds.clearPlayed();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        // The queue is cleared after running, so a later start doesn't run the same loads again.
        for (Runnable r : mBackground) r.run();
        mBackground.clear();
        idle();
        return controller;
    }

    private Fragment challenge(boolean speech) {
        // Sets both speech extras together; a challenge has one page, so fragment 0 is the quiz.
        Intent intent = new Intent(mContext, TensesQuizActivity.class).putExtra("tts_word", speech).putExtra("tts_phrase", speech);
        return start(TensesQuizActivity.class, intent).get().getFragment(0);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int image(View page, int id) {
        // Compares the resource id the button's drawable was created from with R.drawable ids.
        return shadowOf(((ImageButton) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The task whose source sentence the page shows.
     */
    private static Task shown(View page) {
        // Finds the task by its source sentence across all loaded tasks, and fails if none
        // matches.
        for (List<Task> tasks : Loader.getLoadedTasks(null).values())
            for (Task task : tasks)
                if (task.getSource().equals(text(page, R.id.text_task))) return task;
        throw new AssertionError("no task shown");
    }

    /**
     * The word label showing word, or with right false one showing another word (case aside).
     */
    private static View label(View page, String word, boolean right) {
        for (int id : WORDS)
            if (page.findViewById(id).isShown() && right == text(page, id).equalsIgnoreCase(word)) return page.findViewById(id);
        throw new AssertionError("no label for " + word);
    }

    private static void answer(View page, int from) {
        Task task = shown(page);
        // Taps the labels for the words from index from to the end, with punctuation stripped;
        // from is 1 when a wrong word has already been tapped first.
        for (int i = from; i < task.getTranslatedWordCount(); i++) label(page, task.getTranslatedWord(i, true), true).performClick();
    }

    @Test
    public void withSpeechTheLastWordsUtteranceJudgesARightAnswerThenTheNextTaskFollows() {
        View page = challenge(true).getView();
        Task task = shown(page);
        label(page, task.getTranslatedWord(0, true), true).performClick();
        // A tapped word appears in the answer, and undo removes it again.
        assertEquals(task.getTranslatedWord(0, true), text(page, R.id.text_answer));
        page.findViewById(R.id.btn_undo).performClick();
        assertEquals("", text(page, R.id.text_answer));

        answer(page, 0);
        assertEquals(R.drawable.btn_help, image(page, R.id.btn_info)); // not judged before the word is spoken
        // Idling lets the last word's utterance finish. The answer is then judged right: green
        // text, the ok image, the good sound, and the whole phrase spoken without punctuation.
        idle();
        assertEquals(task.getTranslated(), text(page, R.id.text_answer));
        assertEquals(mContext.getResources().getColor(R.color.tenses_text_color_right), ((TextView) page.findViewById(R.id.text_answer)).getCurrentTextColor());
        assertEquals(R.drawable.btn_ok, image(page, R.id.btn_info));
        assertTrue(mSounds.wasResourcePlayed(R.raw.good));
        assertEquals(task.getTranslatedWithoutPunctuationMarks(), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        // One second after a right answer the next task appears: the help image is back and the
        // labels are shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.btn_help, image(page, R.id.btn_info));
        assertTrue(page.findViewById(R.id.txt_view0).isShown());
    }

    @Test
    public void withoutASpeechEngineAWrongAnswerIsJudgedAtOnceAndTheInfoButtonGivesUp() {
        View page = challenge(true).getView();
        // Reporting ERROR to the init listener makes it as if there is no speech engine, so the
        // answer is judged without any idle.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.ERROR);
        Task task = shown(page);
        TextView label = (TextView) label(page, task.getTranslatedWord(0, true), false);
        String wrong = label.getText().toString();
        label.performClick();
        answer(page, 1);
        String tense = task.getTags().get(0);
        assertTrue(text(page, R.id.text_answer).startsWith(wrong + " "));
        assertEquals(task.getTranslated(), text(page, R.id.text_right_answer));
        // The tense tag is shown with its first letter capitalised, so "past" becomes "Past".
        assertEquals(Character.toUpperCase(tense.charAt(0)) + tense.substring(1), text(page, R.id.text_tense));
        assertEquals(R.drawable.btn_error, image(page, R.id.btn_info));
        assertTrue(mSounds.wasResourcePlayed(R.raw.bad));
        SharedPreferences prefs = mContext.getSharedPreferences("tenses", Context.MODE_PRIVATE);
        // A wrong answer is saved at once as one wrong for the task's tense.
        assertEquals(1, prefs.getInt(tense + "wrong", 0));

        // Next clears the judgement: the help image returns and the right answer is hidden.
        page.findViewById(R.id.btn_next).performClick();
        assertEquals(R.drawable.btn_help, image(page, R.id.btn_info));
        assertFalse(page.findViewById(R.id.text_right_answer).isShown());
        task = shown(page);
        // The info button on a task that hasn't been judged gives up: it shows the right answer
        // with the error image.
        page.findViewById(R.id.btn_info).performClick();
        assertEquals(task.getTranslated(), text(page, R.id.text_right_answer));
        assertEquals(R.drawable.btn_error, image(page, R.id.btn_info));
    }

    @Test
    public void judgementIgnoresCaseAndPunctuation() {
        Fragment quiz = challenge(false);
        View page = quiz.getView();
        Task task = shown(page);
        // The private list of words behind the labels, indexed by each label's tag. Upper-casing
        // every entry before its tap checks that the judgement ignores case.
        List<String> grid = ReflectionHelpers.getField(quiz, "mGridItems");
        for (int i = 0; i < task.getTranslatedWordCount(); i++) {
            String word = task.getTranslatedWord(i, true);
            View label = label(page, word, true);
            grid.set((Integer) label.getTag(), word.toUpperCase());
            label.performClick();
        }
        // The translation ends in "." or "?", so a right judgement also shows that punctuation is
        // ignored.
        assertTrue(task.getTranslated().matches(".*[.?]"));
        assertEquals(task.getTranslated(), text(page, R.id.text_answer));
        assertEquals(R.drawable.btn_ok, image(page, R.id.btn_info));
    }

    @Test
    public void rightAnswersInALessonRaiseItsTensesStarsOnTheTensesPage() {
        // Written before Main is built so that the setting is already in place when Main sets up.
        mContext.getSharedPreferences("General", Context.MODE_PRIVATE).edit().putInt("mode", 3).commit();
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        idle();
        main.get().findViewById(com.obnovia.likekids.R.id.lessonImage).performClick();
        Lessons lessons = start(Lessons.class, shadowOf(main.get()).getNextStartedActivity()).get();
        // Main is paused as Lessons covers it, and resumed later so its statistics table can be
        // read.
        main.pause();
        shadowOf(lessons.getListView()).performItemClick(0);
        TensesQuizActivity quiz = start(TensesQuizActivity.class, shadowOf(lessons).getNextStartedActivity()).get();
        ((ViewPager) quiz.findViewById(R.id.pager)).setCurrentItem(2, false);
        idle();
        View page = quiz.getFragment(2).getView();
        // Three right answers in a row: each idle speaks the last word, and the second that
        // follows brings the next task.
        for (int i = 0; i < 3; i++) {
            answer(page, 0);
            idle(); // the last word is spoken
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        SharedPreferences prefs = mContext.getSharedPreferences("tenses", Context.MODE_PRIVATE);
        assertEquals(3, prefs.getInt("presentlearned", 0));
        // Every task has exactly one number tag, so the Singular and Plural counts together add up
        // to the 3 answers.
        assertEquals(3, prefs.getInt("Singularlearned", 0) + prefs.getInt("Plurallearned", 0));

        main.resume();
        // The row at child index 2 of the stats table is the Present tense.
        TableRow row = (TableRow) ((TableLayout) main.get().findViewById(com.obnovia.likekids.R.id.statsTable)).getChildAt(2);
        assertEquals("Present", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals(5, ((RatingBar) row.getChildAt(1)).getRating(), 0);
    }

    private int learned(Task task) {
        // Reads the saved learned count for the task's tense tag.
        return mContext.getSharedPreferences("tenses", Context.MODE_PRIVATE).getInt(task.getTags().get(0) + "learned", 0);
    }

    @Test
    public void theHelpButtonDoesNotJudgeAJudgedTaskAgain() {
        View page = challenge(false).getView();
        Task task = shown(page);
        answer(page, 0);
        // The info button after a right answer doesn't count the answer again, so learned stays at
        // 1.
        page.findViewById(R.id.btn_info).performClick();
        assertEquals(1, learned(task));

        page = challenge(true).getView();
        task = shown(page);
        // Counts from the first part of the test stay in the preferences, so the count is compared
        // with its value before this answer.
        int before = learned(task);
        answer(page, 0);
        page.findViewById(R.id.btn_info).performClick(); // while the last word is spoken
        idle();
        // Pressing info while the word is still spoken and then finishing the utterance adds
        // exactly one learned answer, not two.
        assertEquals(before + 1, learned(task));
    }

    @Test
    public void leavingWithinASecondOfARightAnswerIsSafeAndComingBackMovesOn() {
        ActivityController<TensesQuizActivity> quiz = start(TensesQuizActivity.class, new Intent(mContext, TensesQuizActivity.class).putExtra("lesson", 1));
        ViewPager pager = quiz.get().findViewById(R.id.pager);
        pager.setCurrentItem(2, false);
        idle();
        Fragment page = quiz.get().getFragment(2);
        Task task = shown(page.getView());
        answer(page.getView(), 0);
        pager.setCurrentItem(0, false); // the quiz page loses its view
        // Two seconds pass while the quiz page has no view; the delayed move to the next task must
        // not throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Compared by identity: coming back shows a new task object.
        assertFalse(task == shown(page.getView()));

        answer(page.getView(), 0);
        // Destroying the activity within a second of a right answer; the delayed step that follows
        // must not throw.
        quiz.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
