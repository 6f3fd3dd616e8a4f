/*
 * Checks the Main menu under Robolectric: which fragment start() places in menu_fragments, how tab
 * taps first switch the page and then launch it, and how the tenses tab depends on the default
 * locale. Each test builds a new Main and runs the main looper, so committed fragment transactions
 * are done before page() looks. The default Locale is saved per test instance and restored
 * afterwards, because one test changes it for the whole process.
 */
package com.obnovia.likekids.menu;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.obnovia.likekids.R;
import com.obnovia.likekids.lessons.ui.Type;
import com.obnovia.likekids.menu.fragments.MenuFragmentQuiz;
import com.obnovia.likekids.menu.fragments.MenuFragmentTenses;
import com.obnovia.likekids.menu.fragments.MenuFragmentWriting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Captured when the test instance is created, before the test body can change the default.
     */
    private final Locale mLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(mLocale);
    }

    private static Main start() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Without idling, committed fragment transactions may not have run yet, and page() could
        // find nothing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    private static Fragment page(Main main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.menu_fragments);
    }

    @Test
    public void opensOnTheSavedModesPage() {
        assertTrue(page(start()) instanceof MenuFragmentQuiz);

        // Mode 3 in the General prefs makes the next Main open on the tenses page; commit writes
        // synchronously before start() builds the activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("General", Context.MODE_PRIVATE)
                .edit().putInt("mode", 3).commit();
        assertTrue(page(start()) instanceof MenuFragmentTenses);
    }

    @Test
    public void tabTapShowsItsPageAndASecondTapStartsIt() {
        Main main = start();
        main.findViewById(R.id.menu_tab_writing).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page(main) instanceof MenuFragmentWriting);
        // The first tap on a tab that is not shown only switches the page and starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        // A second tap on the tab already shown starts the Type activity instead.
        main.findViewById(R.id.menu_tab_writing).performClick();
        assertEquals(Type.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.checkPackage());
    }

    @Test
    public void tensesTabNeedsTasksInTheDevicesLanguage() {
        assertTrue(null != start().findViewById(R.id.menu_tab_tenses));
        Locale.setDefault(Locale.GERMAN);
        // With a German default locale the tenses tab is not in the view tree at all, so
        // findViewById returns null.
        assertNull(start().findViewById(R.id.menu_tab_tenses));
    }
}
