/*
 * Drives the Type activity through its screen under Robolectric and checks the results that stay
 * behind. The helpers start the activity with the card setting chosen, find the word behind the
 * picture shown by matching its bitmap against mBmp, and type text into the field one character at
 * a time. The tests then read back the title, the error-rate label, the text left in the field and
 * the activity started at the lesson's end. One test calls Type.DB directly to check how
 * per-lesson rates are stored, replaced, averaged and listed. Every test runs after
 * LessonTesting's setUp.
 */
package com.obnovia.likekids.lessons.ui;

import android.content.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.*;

import com.obnovia.likekids.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.obnovia.likekids.lessons.ui.LessonTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TypeTest {
    @Before
    public void before() throws Exception {
        setUp();
    }

    /**
     * Writes type_show_cards before the activity is built, so the new activity already sees the
     * chosen setting; the test gets it only after setup and idle.
     */
    private static Type start(boolean cards) {
        setGeneral("type_show_cards", cards);
        Type t = Robolectric.buildActivity(Type.class).setup().get();
        idle();
        return t;
    }

    /** The word of the image shown. */
    private static String word(Type t) {
        // Matches by identity (==), so the drawable must hold the very Bitmap stored in mBmp; the
        // matching index k picks the entry whose text is returned, and if nothing matches the test
        // fails.
        Bitmap shown = ((BitmapDrawable) ((ImageView) t.findViewById(R.id.ImageView01)).getDrawable()).getBitmap();
        for (int k = 0; k < t.mBmp.length; k++)
            if (t.mBmp[k] == shown)
                return t.getEntry(k).text;
        throw new AssertionError();
    }

    private static EditText field(Type t) {
        return t.findViewById(R.id.TextField);
    }

    /**
     * Appends each character separately, so the field's listener sees one letter per change, as it
     * would from a keyboard, instead of the whole word at once.
     */
    private static void type(Type t, String letters) {
        for (char c : letters.toCharArray())
            field(t).append(String.valueOf(c));
    }

    /**
     * Assumes a page of six words; each pass reads the word shown at that moment, because a
     * correct word brings up the next picture.
     */
    private static void passPage(Type t) {
        for (int i = 0; i < 6; i++) {
            type(t, word(t));
            idle(200);
        }
        idle();
    }

    @Test
    public void cardsThenTypedWordsStoreTheRateAndOpenTheLessonEnd() {
        Type t = start(true);
        assertEquals("Lesson 1 Page 1", t.getTitle());
        idle(1000);
        // With cards on, the popup names the first card, and the field becomes usable only after
        // the skip button.
        assertEquals("кошка", text(t, R.id.popup_text));
        t.findViewById(R.id.btn_skip).performClick();
        assertTrue(field(t).isEnabled());

        String w = word(t);
        type(t, "ы");
        assertEquals("", field(t).getText().toString());
        // A rejected letter counts against the word's length; for a five-letter word (int) (100f /
        // 5) gives "20%".
        assertEquals((int) (100f / w.length()) + "%", text(t, R.id.lblErrorRate));
        passPage(t);
        assertEquals("Lesson 1 Page 2", t.getTitle());
        idle(1000);
        t.findViewById(R.id.btn_skip).performClick();
        passPage(t);

        // After two pages, lesson 0 has a stored result under key 0, and the lesson-end dialog has
        // been started for a result.
        assertTrue(Type.DB.get(t).getResult(0).containsKey(0));
        Intent dlg = shadowOf(t).getNextStartedActivityForResult().intent;
        assertEquals(DlgLessonEnd.class.getName(), dlg.getComponent().getClassName());
    }

    @Test
    public void letterCheckKeepsTheRightPrefixOfAnyCase() {
        Type t = start(false);
        String w = word(t);
        type(t, w.substring(0, 2).toUpperCase());
        type(t, "ъ");
        // The upper-case prefix stays, so letters match in any case; the wrong letter is removed
        // and does not add to the text.
        assertEquals(w.substring(0, 2).toUpperCase(), field(t).getText().toString());
        type(t, "ъъъъъъъъъъъ");
        // Twelve wrong letters on one word still show "100%", so the shown rate stops at 100.
        assertEquals("100%", text(t, R.id.lblErrorRate));
        type(t, w.substring(2));
        idle(200);
        assertEquals("0%", text(t, R.id.lblErrorRate));
        assertNotEquals(w, word(t));
    }

    @Test
    public void wordCheckWaitsForTheWordsEnd() {
        setGeneral("type_check_mode", "Words");
        Type t = start(false);
        String w = word(t);
        type(t, "ъ");
        assertEquals("ъ", field(t).getText().toString());
        assertEquals("0%", text(t, R.id.lblErrorRate));
        field(t).setText(w.substring(0, 2) + " ");
        assertEquals(w.substring(0, 2), field(t).getText().toString());
        assertNotEquals("0%", text(t, R.id.lblErrorRate));
        field(t).setText(w.substring(0, w.length() - 1) + "ъ");
        assertEquals(w.substring(0, 2), field(t).getText().toString());
        field(t).setText(w);
        idle(200);
        assertNotEquals(w, word(t));

        // The mode is changed while the activity runs; with "None", any text is accepted and the
        // rate stays at 0%.
        setGeneral("type_check_mode", "None");
        field(t).setText("ъъъъъъъъъъъъ");
        assertEquals("0%", text(t, R.id.lblErrorRate));
    }

    @Test
    public void dbKeepsEachLessonsRateInPercent() {
        Type.DB db = Type.DB.get(RuntimeEnvironment.getApplication());
        assertEquals(0, db.getStats().passed);
        Type.SavedState s = new Type.SavedState();
        s.errorrate = 50f;
        db.saveResult(s);
        s.errorrate = 12.5f;
        db.saveResult(s);
        s.lesson_idx = 1;
        s.errorrate = 37.5f;
        db.saveResult(s);
        Type.DB.Stats st = db.getStats();
        assertEquals(2, st.passed);
        assertEquals(25f, st.error, 0.001f);
        assertEquals("{0=12.5, 1=37.5}", db.getResultStrings(-1).toString());
        assertNull(db.getResult(2));
    }

    @Test
    public void lessonRateAveragesTheRatesOfAllWords() {
        Type t = start(false);
        String w = word(t);
        // One wrong letter on the first word, then two pages of six words each: that word's rate
        // is 100 / length and the other eleven score 0. For a five-letter word the lesson rate is
        // 20 / 12 ≈ 1.67.
        type(t, "ъ");
        passPage(t);
        passPage(t);
        assertEquals(100f / w.length() / 12, Type.DB.get(t).getResult(0).get(0).error, 0.01f);
    }

    @Test
    public void withTheNextPageQuestionOpenButtonsAndResumeKeepThePage() {
        setGeneral("type_confirm_next_page", true);
        setGeneral("type_show_cards", false);
        ActivityController<Type> c = Robolectric.buildActivity(Type.class).setup();
        Type t = c.get();
        idle();
        passPage(t);
        t.findViewById(R.id.ImageButtonSay).performClick();
        t.findViewById(R.id.ImageButtonText).performClick();
        c.pause().resume();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Lesson 1 Page 2", t.getTitle());
        assertNull(shadowOf(t).getNextStartedActivityForResult());
    }

    @Test
    public void aLessonLoadedOnResumeChecksEachKeyOnce() {
        setGeneral("type_show_cards", false);
        ActivityController<Type> c = Robolectric.buildActivity(Type.class).setup();
        Type t = c.get();
        idle();
        passPage(t);
        passPage(t);
        c.pause().resume();
        assertEquals(1, java.util.Collections.frequency(shadowOf(field(t)).getWatchers(), t));
    }
}
