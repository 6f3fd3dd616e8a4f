/*
 * Drives the letter-typing screen under Robolectric: the app plays part of the alphabet, the user
 * types it on four rows of letter keys, and each complete right input plays the part one letter
 * longer until the whole part is typed. The tests type through the alphabet, call the private part
 * splitter by reflection, and check that recreation and a restore from a saved Bundle keep the
 * typing state.
 */
package com.obnovia.likekids.abc.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnovia.likekids.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TypingActivityTest {
    private static final int[] ROWS = {R.id.letters_1, R.id.letters_2, R.id.letters_3, R.id.letters_4};

    @Before
    public void setUp() throws Exception {
        Ear.listen();
    }

    /**
     * Finds the button labelled exactly with the letter in any of the four rows, or throws.
     */
    private static Button key(Activity a, char letter) {
        for (int row : ROWS) {
            LinearLayout keys = a.findViewById(row);
            for (int i = 0; i < keys.getChildCount(); i++)
                if (((Button) keys.getChildAt(i)).getText().equals(String.valueOf(letter)))
                    return (Button) keys.getChildAt(i);
        }
        throw new AssertionError("no key " + letter);
    }

    /** Types the letters, then gives what is heard in the five seconds after. */
    private static String type(Activity a, String letters) {
        for (char letter : letters.toCharArray()) {
            key(a, letter).performClick();
            // Lets each key's posted work run before the next key.
            Ear.after(0);
        }
        // Cleared after typing, so only sounds following the last key count.
        Ear.heard.setLength(0);
        Ear.after(5000);
        return Ear.heard.toString();
    }

    private static String typed(Activity a) {
        return ((TextView) a.findViewById(R.id.txt_view)).getText().toString();
    }

    @Test
    public void eachPartIsPlayedThenTypedLetterByLetterToTheEnd() {
        ActivityController<TypingActivity> c = Robolectric.buildActivity(TypingActivity.class).setup();
        TypingActivity a = c.get();
        // Keys stay disabled until the first sound has played.
        assertTrue(!key(a, 'А').isEnabled());
        Ear.after(500);
        assertEquals("А", Ear.heard.toString());
        assertTrue(key(a, 'А').isEnabled());
        int[] perRow = new int[4];
        for (int i = 0; i < 4; i++) perRow[i] = ((LinearLayout) a.findViewById(ROWS[i])).getChildCount();
        // 33 letters spread over rows of 9, 8, 8 and 8 keys.
        assertEquals("[9, 8, 8, 8]", Arrays.toString(perRow));

        // A wrong key plays nothing and clears the input.
        assertEquals("", type(a, "Б"));
        assertEquals("", typed(a));
        // Typing the played А plays it one letter longer, АБ.
        assertEquals("АБ", type(a, "А"));
        // A right but incomplete input plays nothing and stays shown.
        assertEquals("", type(a, "А"));
        assertEquals("А", typed(a));
        assertEquals("", type(a, "В"));
        assertEquals("", typed(a));
        a.findViewById(R.id.ImageButtonSay).performClick();
        Ear.after(1000);
        assertEquals("АБ", Ear.heard.toString());
        a.findViewById(R.id.ImageButtonRepeat).performClick();
        Ear.after(1000);
        // Repeat restarts the part from its first letter, so only А is added.
        assertEquals("АБА", Ear.heard.toString());

        // Typing what was played plays it one letter longer, or the next part's first letter, or
        // nothing at the end.
        List<String> parts = new ArrayList<>();
        // Each pass types the whole sequence last played, starting from the А that Repeat left.
        for (String part = "А"; ShadowDialog.getLatestDialog() == null; ) {
            String next = type(a, part);
            // At most one letter heard means the part was complete: one letter starts the next
            // part, none ends the alphabet.
            if (next.length() <= 1) parts.add(part);
            part = next;
        }
        // Parts of 7, 7, 7, 6 and 6 letters, 33 in all.
        assertEquals("[АБВГДЕЁ, ЖЗИЙКЛМ, НОПРСТУ, ФХЦЧШЩ, ЪЫЬЭЮЯ]", parts.toString());
        AlertDialog end = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(end.isShowing());
        // The end dialog offers no positive button.
        assertEquals(View.GONE, end.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());

        c.pause();
        TypingActivity.Statistics counts = TypingActivity.getStatistics(a);
        // Each right key counts: the prefixes of a 7-letter part total 1+2+…+7 = 28 keys, of a
        // 6-letter part 21, plus the two right А keys at the start.
        assertEquals(2 + 3 * 28 + 2 * 21, counts.good);
        // The wrong Б and В keys.
        assertEquals(2, counts.bad);
    }

    @Test
    public void splitGivesPartsOfNearlyEqualLengthUpToEight() throws Exception {
        // Called with the letters, an output list and the maximum part length.
        Method split = TypingActivity.class.getDeclaredMethod("splitAlphabet", ArrayList.class, ArrayList.class, int.class);
        split.setAccessible(true);
        // Built but not created.
        TypingActivity a = Robolectric.buildActivity(TypingActivity.class).get();
        // Letter count and expected sizes at most 8 long: 33 needs five parts, 7, 7, 7, 6, 6 with
        // longer parts first; 0 letters give none.
        String[][] cases = {{"33", "[7, 7, 7, 6, 6]"}, {"26", "[7, 7, 6, 6]"}, {"16", "[8, 8]"}, {"5", "[5]"}, {"0", "[]"}};
        for (String[] sizes : cases) {
            ArrayList<String> letters = new ArrayList<>();
            for (int i = 0; i < Integer.parseInt(sizes[0]); i++) letters.add(String.valueOf(Ear.ABC.charAt(i)));
            ArrayList<ArrayList<String>> parts = new ArrayList<>();
            split.invoke(a, letters, parts, 8);
            List<Integer> lengths = new ArrayList<>();
            List<String> joined = new ArrayList<>();
            for (ArrayList<String> part : parts) {
                lengths.add(part.size());
                joined.addAll(part);
            }
            assertEquals(sizes[1], lengths.toString());
            // The parts joined in order give back the letters unchanged.
            assertEquals(letters, joined);
        }
    }

    @Test
    public void recreateKeepsTheInputOrPlaysThePartAgain() {
        ActivityController<TypingActivity> c = Robolectric.buildActivity(TypingActivity.class).setup();
        Ear.after(500);
        type(c.get(), "А");
        type(c.get(), "А");
        // Recreated with А typed toward АБ.
        c.recreate();
        Ear.heard.setLength(0);
        Ear.after(5000);
        // Recreating keeps the input and does not replay the part.
        assertEquals("", Ear.heard.toString());
        assertEquals("А", typed(c.get()));
        // Finishing АБ after the recreate plays АБВ.
        assertEquals("АБВ", type(c.get(), "Б"));

        c.get().findViewById(R.id.ImageButtonSay).performClick();
        // Recreated while Say is playing.
        c.recreate();
        // Keys are disabled again while the part replays.
        assertTrue(!key(c.get(), 'А').isEnabled());
        Ear.after(1000);
        assertTrue(Ear.heard.toString().endsWith("АБВ"));
        // The part still continues: typing АБВ plays АБВГ.
        assertEquals("АБВГ", type(c.get(), "АБВ"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRestoreInANewProcessKeepsTheTyping() {
        ActivityController<TypingActivity> c = Robolectric.buildActivity(TypingActivity.class).setup();
        Ear.after(500);
        Bundle saved = new Bundle();
        c.saveInstanceState(saved);
        // A new process has other identity hash codes; quiz is the second state in every process.
        saved.putInt("state", 1);
        TypingActivity a = Robolectric.buildActivity(TypingActivity.class).setup(saved).get();
        assertNull(ShadowDialog.getLatestDialog());
        // The keys are enabled right after the restore, and typing А plays АБ.
        assertTrue(key(a, 'А').isEnabled());
        assertEquals("АБ", type(a, "А"));
    }
}
