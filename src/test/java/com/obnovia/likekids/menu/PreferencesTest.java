/*
 * Opens Preferences the way a user would, from the intent the menu's BtnPrefs starts, and checks
 * the default state of its checkboxes and list summaries. It then changes two lists through their
 * dialogs and switches three checkboxes off by clicking their list rows. The effects are read
 * where other code uses them: strings in the General prefs, the romanized text of a TaskEntry, the
 * UISounds flag after the menu restarts, and the extras of the tenses challenge intent. UISounds
 * is turned back on after each test, because its state is static and would leak into later tests.
 */
package com.obnovia.likekids.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;

import com.obnovia.likekids.R;
import com.obnovia.likekids.grammar.UISounds;
import com.obnovia.likekids.lessons.model.TaskEntry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.xml.sax.helpers.AttributesImpl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    /**
     * The application context, so the SharedPreferences read here are the same files the screens
     * write.
     */
    private final Context mApp = RuntimeEnvironment.getApplication();

    @After
    public void soundsOn() {
        UISounds.enable(true);  // static, for later tests
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Rows of a preference screen are clicked through its ListView; the row position is found by
     * matching the Preference instance in the root adapter, and a key that is not on the root
     * screen clicks nothing.
     */
    private static void click(Preferences screen, String key) {
        PreferenceScreen root = screen.getPreferenceScreen();
        Preference p = root.findPreference(key);
        ListAdapter rows = root.getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++)
            if (rows.getItem(i) == p) screen.getListView().performItemClick(null, i, i);
        idle();
    }

    @Test
    public void settingsKeepTheCodesDefaultsAndChangeWhatTheScreensDo() {
        ActivityController<Main> menu = Robolectric.buildActivity(Main.class).setup();
        Main main = menu.get();
        main.findViewById(R.id.BtnPrefs).performClick();
        // The menu is paused and stopped as it would be when the new screen covers it, so it can
        // be restarted later to re-read the settings.
        menu.pause().stop();
        Intent open = shadowOf(main).getNextStartedActivity();
        Preferences screen = Robolectric.buildActivity(Preferences.class, open).setup().get();
        for (String key : new String[] {"quiz_show_text", "quiz_show_cards", "quiz_autoadvance", "quiz_romanization",
                "type_show_cards", "tenses_tts", "sounds"})
            assertTrue(key, ((CheckBoxPreference) screen.findPreference(key)).isChecked());
        assertFalse(((CheckBoxPreference) screen.findPreference("quiz_confirm_next_page")).isChecked());
        assertFalse(((CheckBoxPreference) screen.findPreference("type_confirm_next_page")).isChecked());
        assertEquals("Both", screen.findPreference("voices_mode").getSummary().toString());
        assertEquals("Letters", screen.findPreference("type_check_mode").getSummary().toString());

        // Item 1 of each list dialog is chosen; the assertions below show this writes "Words" and
        // "Man".
        click(screen, "type_check_mode");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        click(screen, "voices_mode");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // These three start checked, so each click turns them off.
        click(screen, "tenses_tts");
        click(screen, "sounds");
        click(screen, "quiz_romanization");
        idle();

        // what Type, Quiz and the lessons read
        android.content.SharedPreferences general = mApp.getSharedPreferences("General", Context.MODE_PRIVATE);
        assertEquals("Words", general.getString("type_check_mode", "Letters"));
        assertEquals("Man", general.getString("voices_mode", "Both"));
        // With romanization off, getRomanizedText gives the entry's text attribute, not its
        // rotext.
        AttributesImpl word = new AttributesImpl();
        word.addAttribute("", "", "text", "CDATA", "кот");
        word.addAttribute("", "", "rotext", "CDATA", "kot");
        assertEquals("кот", new TaskEntry(word).getRomanizedText(mApp));
        // the sounds are off as soon as the menu is back, and the tenses challenge starts without speech
        menu.restart().resume();
        assertFalse(UISounds.isEnabled());
        // Tenses mode 1 and General mode 3 make the new Main open on the tenses page in challenge
        // mode, so the tab click starts the challenge.
        mApp.getSharedPreferences("tenses", Context.MODE_PRIVATE).edit().putInt("mode", 1).commit();
        general.edit().putInt("mode", 3).commit();
        main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.menu_tab_tenses).performClick();
        idle();
        Intent challenge = shadowOf(main).getNextStartedActivity();
        // The default passed is true, so false must come from the extra itself, set because
        // tenses_tts was switched off.
        assertFalse(challenge.getBooleanExtra("tts_word", true));
        assertFalse(challenge.getBooleanExtra("tts_phrase", true));
    }
}
