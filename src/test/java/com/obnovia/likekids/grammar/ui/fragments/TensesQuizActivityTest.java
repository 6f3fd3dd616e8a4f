/*
 * Tests TensesQuizActivity, which loads its tasks in an AsyncTask. Here the executor just collects
 * the runnables, so each test decides when the load runs and then idles the main looper to deliver
 * its result. With a lesson extra the pager shows Theory, Examples and Practice under a tab strip.
 * Without one it is a challenge over every lesson, showing only the practice page. Before each
 * test, Loader is pointed at a lesson that doesn't exist, so no tasks remain from an earlier test.
 */
package com.obnovia.likekids.grammar.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obnovia.likekids.grammar.R;
import com.obnovia.likekids.grammar.model.Loader;
import com.obnovia.likekids.grammar.model.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TensesQuizActivityTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Background loads queued by the overridden executor, waiting until a test runs them.
     */
    private final List<Runnable> mBackground = new ArrayList<>();

    @Before
    public void holdTheBackgroundLoad() {
        ShadowPausedAsyncTask.overrideExecutor(mBackground::add);
        Loader.loadTest(mContext, mContext.getAssets(), "ru", "en", 99); // no lesson loaded
    }

    private ActivityController<TensesQuizActivity> start(Intent intent) {
        ActivityController<TensesQuizActivity> controller = Robolectric.buildActivity(TensesQuizActivity.class, intent).setup();
        // Runs every queued load, then idles so its result reaches the UI.
        for (Runnable r : mBackground) r.run();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private Intent lesson(int lesson) {
        return new Intent(mContext, TensesQuizActivity.class).putExtra("lesson", lesson);
    }

    @Test
    public void aLessonLoadsInTheBackgroundThenPagesTheoryExamplesAndPractice() {
        // Built directly instead of through start, so the screen can be checked before its load
        // has run.
        ActivityController<TensesQuizActivity> controller = Robolectric.buildActivity(TensesQuizActivity.class,
                lesson(1).putExtra("theme", "Past tense")).setup();
        TensesQuizActivity act = controller.get();
        // Until the load finishes, the progress view is shown and the main layout is hidden.
        assertTrue(act.findViewById(R.id.progress).isShown());
        assertFalse(act.findViewById(R.id.main_layout_tenses).isShown());
        // Runs only the first queued task, which is the lesson load.
        mBackground.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(act.findViewById(R.id.progress).isShown());
        assertTrue(act.findViewById(R.id.pager_tab_strip).isShown());
        PagerAdapter pages = ((ViewPager) act.findViewById(R.id.pager)).getAdapter();
        assertEquals(3, pages.getCount());
        assertEquals("Theory Examples Practice", pages.getPageTitle(0) + " " + pages.getPageTitle(1) + " " + pages.getPageTitle(2));
        // The theme extra is added to the end of the title.
        assertTrue(act.getTitle().toString().endsWith(" Past tense"));

        assertFalse(mContext.getSharedPreferences("tenses", Context.MODE_PRIVATE).contains("pastlearned"));
        controller.pause();
        // Pausing saves the statistics, so "pastlearned" now exists and is 0.
        assertEquals(0, mContext.getSharedPreferences("tenses", Context.MODE_PRIVATE).getInt("pastlearned", -1));
    }

    @Test
    public void challengeShowsPracticeAloneWithoutTheTabStrip() {
        TensesQuizActivity act = start(new Intent(mContext, TensesQuizActivity.class)).get();
        // A challenge has one page, which is the quiz fragment.
        assertEquals(1, ((ViewPager) act.findViewById(R.id.pager)).getAdapter().getCount());
        assertTrue(act.getFragment(0) instanceof TensesQuizFragment);
        assertFalse(act.findViewById(R.id.pager_tab_strip).isShown());
        // The challenge loads every lesson, so all three tenses are present.
        assertEquals(3, Loader.getTags().get(0).size());
    }

    @Test
    public void theoryShowsTheLessonsPageForTheUsersLanguage() {
        TensesQuizActivity act = start(lesson(2)).get();
        WebView web = (WebView) act.getFragment(0).getView().findViewById(R.id.webView);
        // The theory page is built from the user's language and the lesson number.
        assertEquals("file:///android_asset/tenses/en/theory/2.html", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Checks that the page shows an example of the given tags, source and translation; returns it.
     */
    private static String assertExample(View page, String... tags) {
        // Reads the source sentence on the page and looks for it among the tasks stored under
        // exactly these tags; it fails if the sentence isn't among them or the shown translation
        // differs.
        String source = ((TextView) page.findViewById(R.id.text_task)).getText().toString();
        for (Task task : Loader.getLoadedTasks(null).get(Arrays.asList(tags)))
            if (task.getSource().equals(source)) {
                assertEquals(task.getTranslated(), ((TextView) page.findViewById(R.id.text_answer)).getText().toString());
                return source;
            }
        throw new AssertionError(source + " is no example of " + Arrays.asList(tags));
    }

    @Test
    public void examplesFollowTheRadiosWithoutRepeatsUntilTheBucketIsUsedUp() {
        // Page 1 is Examples, which first shows Statement, Singular and First.
        View page = start(lesson(1)).get().getFragment(1).getView();
        assertFalse(page.findViewById(R.id.spinnerTense).isShown()); // a lesson has a single tense
        assertExample(page, "past", "Statement", "Singular", "First");

        page.findViewById(R.id.radioQuestion).performClick();
        assertExample(page, "past", "Question", "Singular", "First");
        // One radio sets both number and person, so radioFirstSingular becomes unchecked.
        page.findViewById(R.id.radioThirdPlural).performClick();
        String first = assertExample(page, "past", "Question", "Plural", "Third");
        assertFalse(((RadioButton) page.findViewById(R.id.radioFirstSingular)).isChecked());
        page.findViewById(R.id.buttonShow).performClick();
        // Each combination holds two tasks, so Show must give the other one rather than repeat the
        // first.
        assertNotEquals(first, assertExample(page, "past", "Question", "Plural", "Third"));
    }

    @Test
    public void getLocaleMapsTheAppsCountryCodes() {
        // The app's country-style codes "jp", "cn", "gr" and "dk" map to the language locales;
        // "ru" already is a language code.
        assertEquals(Locale.JAPANESE, TensesQuizActivity.getLocale("jp"));
        assertEquals(Locale.CHINESE, TensesQuizActivity.getLocale("cn"));
        assertEquals("el", TensesQuizActivity.getLocale("gr").getLanguage());
        assertEquals("da", TensesQuizActivity.getLocale("dk").getLanguage());
        assertEquals("ru", TensesQuizActivity.getLocale("ru").getLanguage());
    }
}
