/*
 * Tests Loader, which keeps the tasks and tags it loads from the app's assets for the "ru" and
 * "en" pair in static state, replaced on every loadTest. Tasks are grouped under tag lists that
 * take one tag from each of four groups in a fixed order: tense, sentence type, number and person.
 * A lesson number selects one tense. Integer.MAX_VALUE loads every lesson, and a number past the
 * last lesson makes the load fail. The tests also check tense weights, theory availability and the
 * parsing of file names into tags.
 */
package com.obnovia.likekids.grammar.model;

import android.content.Context;
import android.content.res.AssetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoaderTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final AssetManager mAssets = mContext.getAssets();

    @Test
    public void loadsOneLessonWithItsTagsInOrder() {
        // Lesson 1 alone loads only "past", so the first tag group holds just that tense.
        assertTrue(Loader.loadTest(mContext, mAssets, "ru", "en", 1));
        assertTrue(Loader.isLoaded(mContext, "en", 1));
        assertFalse(Loader.isLoaded(mContext, "en", 0));
        assertEquals("[[past], [Statement, Question, Negate], [Singular, Plural], [First, Second, Third]]",
                Loader.getTags().toString());

        // The key has to follow the order of the tag groups; each combination holds two tasks.
        List<Task> tasks = Loader.getLoadedTasks(null).get(Arrays.asList("past", "Negate", "Plural", "Third"));
        assertEquals(2, tasks.size());
        assertEquals("Yesterday they did not read a book.", tasks.get(0).getSource());
        assertEquals("Вчера они не читали книгу.", tasks.get(0).getTranslated());
        // Words are counted from 0: Вчера(0) они(1) не(2) читали(3) книгу.(4), and true strips the
        // trailing full stop.
        assertEquals("книгу", tasks.get(0).getTranslatedWord(4, true));
    }

    @Test
    public void challengeLoadsEveryLessonAndALessonPastTheEndFails() {
        assertTrue(Loader.loadTest(mContext, mAssets, "ru", "en", Integer.MAX_VALUE));
        assertEquals(3, Loader.getTags().get(0).size());
        // 54 keys: 3 tenses × 3 sentence types × 6 number–person pairs (2 numbers × 3 persons).
        assertEquals(3 * 3 * 6, Loader.getLoadedTasks(null).size());

        // Lessons 0 to 2 exist, so lesson 3 is past the end and loadTest returns false.
        assertFalse(Loader.loadTest(mContext, mAssets, "ru", "en", 3));
        assertFalse(Loader.isLoaded(mContext, "en", Integer.MAX_VALUE));
    }

    @Test
    public void copiesLeaveTheLoadedTasksWhole() {
        Loader.loadTest(mContext, mAssets, "ru", "en", 0);
        // Passing a map returns copies of the lists, so clearing them leaves Loader's own lists at
        // two tasks each.
        Map<List<String>, List<Task>> copy = Loader.getLoadedTasks(new HashMap<>());
        for (List<Task> list : copy.values()) list.clear();
        for (List<Task> list : Loader.getLoadedTasks(null).values()) assertEquals(2, list.size());
    }

    @Test
    public void weightsDivideByTheShareOfTheData() {
        Loader.loadTest(mContext, mAssets, "ru", "en", Integer.MAX_VALUE);
        // With all lessons loaded, each present tense holds a third of the data, so its weight is
        // 1 / (1/3) = 3. "perfect" has no data and gets 0.
        assertArrayEquals(new Double[]{3.0, 3.0, 0.0}, Loader.getTensesWeights(new String[]{"past", "future", "perfect"}));
        assertArrayEquals(new Double[]{3.0, 0.0}, Loader.getTenseTypeWeights("past", new String[]{"Question", "Exclaim"}));
    }

    @Test
    public void theoryAndTenseFilesComeFromTheAssets() {
        assertArrayEquals(new String[]{"en"}, Loader.getAvailableLanguages(mAssets));
        assertTrue(Loader.hasTheory(mAssets, "en"));
        assertFalse(Loader.hasTheory(mAssets, "de"));
        assertEquals(Arrays.asList(true, true, true, false), Loader.isLessonTheoryAvailable(mAssets, "en", Arrays.asList(0, 1, 2, 3)));
        // false is passed, and nine tense files are found in the assets.
        assertEquals(9, Loader.getTenseFiles(mAssets, false).length);
        // The name is split at underscores and the extension is dropped.
        assertArrayEquals(new String[]{"past", "Question"}, Loader.filename2tags("past_Question.txt", null));
    }
}
