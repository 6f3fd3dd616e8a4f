/*
 * Tests the Statistics singleton, which counts wrong and learned answers for every tag of a task
 * and derives a progress value for each tense. It reads and saves these in the "tenses" shared
 * preferences under keys made of the tag plus "wrong", "learned" or "progress". getBest picks a
 * category at random, favouring ones with wrong answers and little data, so its picks are sampled
 * 200 times and compared as a set.
 */
package com.obnovia.likekids.grammar.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final SharedPreferences mPrefs = mContext.getSharedPreferences("tenses", Context.MODE_PRIVATE);
    /**
     * One instance is shared by all tests; load reads its counts again from the preferences each
     * time.
     */
    private final Statistics mStats = Statistics.getInstance();
    private final Locale mLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(mLocale);
    }

    /**
     * Loads the lesson's tasks first, then the answer counts, then the progress, in the order
     * these tests rely on.
     */
    private void load(int lesson) {
        Loader.loadTest(mContext, mContext.getAssets(), "ru", "en", lesson);
        mStats.load(mContext);
        mStats.loadProgress(mContext);
    }

    private int progress(String tense) {
        return mStats.getProgress().get(tense);
    }

    @Test
    public void progressIsTheShareLearnedFromTheThirdAnswerOn() {
        load(1);
        Task task = Loader.getLoadedTasks(null).get(Arrays.asList("past", "Negate", "Plural", "Third")).get(0);
        mStats.addWrong(task);
        mStats.addWrong(task);
        // After two answers the progress is still 0; it only starts counting from the third
        // answer.
        assertEquals(0, progress("past"));
        mStats.addWrong(task);
        assertEquals(1, progress("past")); // answered, none learned
        mStats.addLearned(task);
        // 1 learned out of 4 answers is 25 %.
        assertEquals(25, progress("past"));
        mStats.addLearned(task);
        mStats.addLearned(task);
        // 3 learned out of 6 answers is 50 %.
        assertEquals(50, progress("past"));
        assertEquals(0, progress("present"));

        mStats.save(mContext);
        // save writes the progress under the tense and the counts under every tag of the task, so
        // "Negate" has 3 wrong and "Third" has 3 learned.
        assertEquals(50, mPrefs.getInt("pastprogress", 0));
        assertEquals(3, mPrefs.getInt("Negatewrong", 0));
        assertEquals(3, mPrefs.getInt("Thirdlearned", 0));
    }

    @Test
    public void loadProgressListsEachTenseOnceInFileOrderAndMarksUnavailableOnes() {
        // The stored -1 for "future" is read back as 0 while tasks for the device language exist;
        // "perfect" has no entry at all.
        mPrefs.edit().putInt("pastprogress", 40).putInt("futureprogress", -1).commit();
        mStats.loadProgress(mContext);
        assertEquals("{future=0, past=40, present=0}", mStats.getProgress().toString());
        assertTrue(mStats.isTenseAvailable("past"));
        assertFalse(mStats.isTenseAvailable("perfect"));

        Locale.setDefault(Locale.GERMAN); // no tasks in the device language
        mStats.loadProgress(mContext);
        // With no tasks in the device language, every tense is marked with -1 and counts as
        // unavailable.
        assertEquals("{future=-1, past=-1, present=-1}", mStats.getProgress().toString());
        assertFalse(mStats.isTenseAvailable("past"));
    }

    private Set<String> picks(String[] categories, Double[] weights) {
        Set<String> picked = new HashSet<>();
        for (int i = 0; i < 200; i++) picked.add(mStats.getBest(categories, weights));
        return picked;
    }

    @Test
    public void getBestFavoursWrongOverLearnedAndRareDataUntilATenseHasNoProgress() {
        // Statement and past are made to look learned 10000000 times, and present gets 3 wrong
        // answers.
        mPrefs.edit().putInt("Statementlearned", 10000000).putInt("pastlearned", 10000000)
                .putInt("presentwrong", 3).commit();
        load(Integer.MAX_VALUE);
        // With null weights, the heavily learned Statement is never picked over Question.
        assertEquals(new HashSet<>(Arrays.asList("Question")), picks(new String[]{"Statement", "Question"}, null));
        // A huge weight on Question pushes it out, so Negate with weight 0 is the only pick.
        assertEquals(new HashSet<>(Arrays.asList("Negate")), picks(new String[]{"Question", "Negate"}, new Double[]{1e9, 0.0}));
        // Present's wrong answers make it win every time over a past tense that is heavily
        // learned.
        assertEquals(new HashSet<>(Arrays.asList("present")), picks(new String[]{"past", "present"}, null));
        // future has no answers, so its progress is 0 and every tense weighs the same
        assertEquals(new HashSet<>(Arrays.asList("past", "future")), picks(new String[]{"past", "future"}, null));
    }
}
