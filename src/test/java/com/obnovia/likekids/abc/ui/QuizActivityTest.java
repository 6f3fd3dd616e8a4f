/*
 * Drives the letter quiz under Robolectric. A quiz alternates a show phase, where a popup plays
 * cards of letters one by one, and an ask phase, where the popup is gone and the spoken card must
 * be tapped among six. The tests check what is heard, which cards appear, the good and bad counts,
 * and that recreation or a restore from a saved Bundle keeps the phase, cards and pause. The last
 * test draws the card view on its own.
 */
package com.obnovia.likekids.abc.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.obnovia.likekids.R;
import com.obnovia.likekids.abc.views.LettersField;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {
    /**
     * The six card views of the ask phase.
     */
    private static final int[] CARDS = {R.id.txt_view0, R.id.txt_view1, R.id.txt_view2, R.id.txt_view3, R.id.txt_view4, R.id.txt_view5};

    @Before
    public void setUp() throws Exception {
        Ear.listen();
    }

    /** A finger's tap on the screen where the view is. */
    private static void tap(Activity a, View v) {
        // Window coordinates, so the tap lands on the view's centre through the activity's own
        // touch dispatch.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            a.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
    }

    /** What is heard in the five seconds after the step. */
    private static String hear(Runnable step) {
        // Cleared first so only sounds caused by step count.
        Ear.heard.setLength(0);
        step.run();
        Ear.after(5000);
        return Ear.heard.toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Matches the whole card text, not a prefix.
     */
    private static View card(Activity a, String letters) {
        for (int id : CARDS)
            if (text(a, id).equals(letters)) return a.findViewById(id);
        fail("no card " + letters);
        return null;
    }

    /** The cards shown, in the alphabet's order. */
    private static List<String> cards(Activity a) {
        List<String> res = new ArrayList<>();
        for (int id : CARDS) res.add(text(a, id));
        // Orders by each card's first letter in ABC, so cards covering the alphabet join back into
        // ABC.
        res.sort((x, y) -> Ear.ABC.indexOf(x.charAt(0)) - Ear.ABC.indexOf(y.charAt(0)));
        return res;
    }

    private static boolean showing(Activity a) {
        // The popup is visible only in the show phase.
        return a.findViewById(R.id.alphabet_popup_view).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsTheCardsThenAsksForTheSpokenOne() {
        ActivityController<QuizActivity> c = Robolectric.buildActivity(QuizActivity.class).setup();
        QuizActivity a = c.get();
        assertTrue(showing(a));
        assertEquals("АБВГДЕ", text(a, R.id.txt));
        Ear.after(3500);
        // The first card's six letters are heard within 3.5 s.
        assertEquals("АБВГДЕ", Ear.heard.toString());
        // 33 letters on six cards give АБВГДЕ, ЁЖЗИЙ, КЛМНОП and so on; next jumps to ЁЖЗИЙ and
        // the pause 0.7 s later stops it after Ж.
        assertEquals("ЁЖ", hear(() -> {
            a.findViewById(R.id.btn_next).performClick();
            Ear.after(700);
            a.findViewById(R.id.btn_pause).performClick();
        }));
        // Unpausing plays Ж again and runs on into the third card.
        assertTrue(hear(() -> a.findViewById(R.id.btn_pause).performClick()).startsWith("ЖЗИЙК"));
        assertEquals("КЛМНОП", text(a, R.id.txt));

        // Skip ends the show and speaks the first card to find; task holds its letters.
        String task = hear(() -> a.findViewById(R.id.btn_skip).performClick());
        assertTrue(!showing(a));
        assertEquals(Ear.ABC, String.join("", cards(a)));
        // Takes the first card in alphabet order, or the second when the first is the task, so
        // wrong is never the asked card.
        View wrong = card(a, cards(a).get(cards(a).get(0).equals(task) ? 1 : 0));
        // A wrong tap plays nothing and leaves the asked card on screen.
        assertEquals("", hear(() -> tap(a, wrong)));
        assertTrue(card(a, task).isShown());
        assertEquals(task, hear(() -> a.findViewById(R.id.ImageButtonSay).performClick()));
        String next = hear(() -> tap(a, card(a, task)));
        // A right tap speaks the next card to find, another of the shown cards.
        assertTrue(!next.equals(task) && cards(a).contains(next));

        c.pause();
        QuizActivity.Statistics counts = QuizActivity.getStatistics(a);
        // One wrong and one right tap give one good and one bad answer.
        assertEquals(1, counts.good);
        assertEquals(1, counts.bad);
        c.resume();
        // Repeat returns to the show phase from the first card.
        assertTrue(hear(() -> a.findViewById(R.id.ImageButtonRepeat).performClick()).startsWith("АБВГДЕЁ"));
        assertTrue(showing(a));
    }

    /** Skips each show and picks the spoken cards, for the given number of shows or to the end; gives each show's cards. */
    private static List<List<String>> answerPages(Activity a, int shows) {
        List<List<String>> seen = new ArrayList<>();
        // 100 only bounds the loop; any dialog also stops it.
        while (seen.size() < shows && ShadowDialog.getLatestDialog() == null) {
            String task = hear(() -> a.findViewById(R.id.btn_skip).performClick());
            seen.add(cards(a));
            // Within a show, keeps tapping the card just spoken until the popup returns or a
            // dialog appears.
            while (!showing(a) && ShadowDialog.getLatestDialog() == null) {
                // Copied into a local the lambda can capture.
                String asked = task;
                task = hear(() -> tap(a, card(a, asked)));
            }
        }
        return seen;
    }

    @Test
    public void eachPageSplitsTheAlphabetIntoShorterCardsUntilNoneIsLeft() {
        QuizActivity a = Robolectric.buildActivity(QuizActivity.class).setup().get();
        List<List<String>> shows = answerPages(a, 100);
        // The quiz ends after 15 shows.
        assertEquals(15, shows.size());
        // Round k has k shows, starting at 0, 1, 3, 6 and 10; 1+2+3+4+5 is 15.
        for (int pages = 1, at = 0; pages <= 5; at += pages++) {
            StringBuilder all = new StringBuilder();
            int shortest = 99, longest = 0;
            for (List<String> show : shows.subList(at, at + pages))
                for (String card : show) {
                    all.append(card);
                    shortest = Math.min(shortest, card.length());
                    longest = Math.max(longest, card.length());
                }
            // Each round's cards, in show order, spell the alphabet exactly once.
            assertEquals(Ear.ABC, all.toString());
            // 33 letters on 6 cards give lengths 6 and 5; on 30 cards, 2 and 1.
            assertTrue(longest - shortest <= 1);
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Every card answered right once: 6 cards per show times 15 shows is 90.
        assertEquals(90, QuizActivity.getStatistics(a).good);
        assertEquals(0, QuizActivity.getStatistics(a).bad);
    }

    @Test
    public void recreateKeepsThePageTheCardAndThePause() {
        ActivityController<QuizActivity> c = Robolectric.buildActivity(QuizActivity.class).setup();
        // Leaves the quiz at the start of the third show, which skip then ends, asking for a card.
        answerPages(c.get(), 2);
        hear(() -> c.get().findViewById(R.id.btn_skip).performClick());
        List<String> shown = cards(c.get());
        // Recreating in the ask phase keeps that phase and its cards.
        c.recreate();
        assertTrue(!showing(c.get()));
        assertEquals(shown, cards(c.get()));
        String task = hear(() -> c.get().findViewById(R.id.ImageButtonSay).performClick());
        assertTrue(cards(c.get()).contains(task));

        // Repeat replays the show, paused partway through before the recreate.
        c.get().findViewById(R.id.ImageButtonRepeat).performClick();
        Ear.after(3700);
        c.get().findViewById(R.id.btn_pause).performClick();
        String card = text(c.get(), R.id.txt);
        c.recreate();
        // Recreating while paused in the show phase keeps the popup, its card and the pause.
        assertTrue(showing(c.get()));
        assertEquals(card, text(c.get(), R.id.txt));
        // Nothing plays while paused.
        assertEquals("", hear(() -> {}));
        // Unpausing goes on inside that card, from its second letter.
        assertTrue(hear(() -> c.get().findViewById(R.id.btn_pause).performClick()).startsWith(card.substring(1)));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRestoreInANewProcessKeepsTheQuiz() {
        ActivityController<QuizActivity> c = Robolectric.buildActivity(QuizActivity.class).setup();
        hear(() -> c.get().findViewById(R.id.btn_skip).performClick());
        List<String> shown = cards(c.get());
        Bundle saved = new Bundle();
        // The state a system restore would hand to a new activity.
        c.saveInstanceState(saved);
        // A new process has other identity hash codes; quiz is the second state in every process.
        saved.putInt("state", 1);
        QuizActivity a = Robolectric.buildActivity(QuizActivity.class).setup(saved).get();
        // The restored activity is in the ask phase with the same cards and no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(!showing(a));
        assertEquals(shown, cards(a));
    }

    private static Bitmap drawn(LettersField field, int width) {
        // Height is fixed at 100 px; only the width varies.
        field.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        field.layout(0, 0, width, 100);
        Bitmap picture = Bitmap.createBitmap(width, 100, Bitmap.Config.ARGB_8888);
        field.draw(new Canvas(picture));
        return picture;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCardsLettersAreOutlinedAndFitANewWidth() {
        LettersField resized = new LettersField(RuntimeEnvironment.getApplication());
        LettersField fresh = new LettersField(RuntimeEnvironment.getApplication());
        resized.setSequence(new ArrayList<>(Arrays.asList("АБ", "В", "Г")));
        fresh.setSequence(new ArrayList<>(Arrays.asList("АБ", "В", "Г")));
        drawn(resized, 400);
        Bitmap picture = drawn(fresh, 150);
        // A field resized from 400 to 150 px draws exactly like one first drawn at 150, so nothing
        // of the wider layout remains.
        assertTrue(picture.sameAs(drawn(resized, 150)));
        boolean outlined = false; // the border is far darker than the fill
        // Looks for any mostly opaque pixel with blue below 0x80.
        for (int x = 0; x < 150; x++)
            for (int y = 0; y < 100; y++)
                outlined |= Color.alpha(picture.getPixel(x, y)) > 128 && Color.blue(picture.getPixel(x, y)) < 0x80;
        assertTrue(outlined);
    }
}
