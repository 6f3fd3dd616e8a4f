/*
 * Drives the letter-listening screen under Robolectric, checking the three letters shown and the
 * letters heard as time passes, across pause, stepping, the end dialog and recreation. Time moves
 * only through Ear.after, so each assertion follows an explicit wait.
 */
package com.obnovia.likekids.abc.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obnovia.likekids.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListeningActivityTest {

    @Before
    public void setUp() throws Exception {
        Ear.listen();
    }

    private static String shown(Activity a) {
        // An empty side shows as nothing, e.g. "|А|Б" at the start.
        return text(a, R.id.letterLeft) + "|" + text(a, R.id.letterMid) + "|" + text(a, R.id.letterRight);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs what the click posted before the next assertion.
        Ear.after(0);
    }

    @Test
    public void playsTheLettersOneByOneWithPauseStepsAndFinish() {
        ListeningActivity a = Robolectric.buildActivity(ListeningActivity.class).setup().get();
        Ear.after(0);
        assertEquals("|А|Б", shown(a));
        // Within 2.1 s the screen moves one letter on and the second letter has been heard.
        Ear.after(2100);
        assertEquals("А|Б|В", shown(a));
        assertEquals("АБ", Ear.heard.toString());

        click(a, R.id.btn_pause);
        // While paused nothing plays, however long time runs.
        Ear.after(10000);
        assertEquals("АБ", Ear.heard.toString());
        click(a, R.id.btn_next);
        click(a, R.id.btn_next);
        click(a, R.id.btn_prev);
        assertEquals("Б|В|Г", shown(a));
        // Each step plays its new middle letter even while paused: next, next, prev add В, Г, В.
        assertEquals("АБВГВ", Ear.heard.toString());

        click(a, R.id.btn_pause);
        // Unpaused, the rest plays from В, ABC from index 2, until Я is in the middle.
        Ear.after(100000);
        assertEquals("Ю|Я|", shown(a));
        assertEquals("АБВГВ" + Ear.ABC.substring(2), Ear.heard.toString());

        AlertDialog end = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(end.isShowing());
        // Confirming the end dialog finishes the activity with RESULT_OK.
        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ear.after(0);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void recreateKeepsTheLetterThePauseAndTheEnd() {
        ActivityController<ListeningActivity> c = Robolectric.buildActivity(ListeningActivity.class).setup();
        Ear.after(2100);
        click(c.get(), R.id.btn_pause);
        // Recreating while paused keeps both the letter and the pause.
        c.recreate();
        Ear.after(10000);
        assertEquals("А|Б|В", shown(c.get()));
        assertEquals("АБ", Ear.heard.toString());
        ImageButton pause = c.get().findViewById(R.id.btn_pause);
        // The pause button shows the play icon while paused.
        assertEquals(R.drawable.ic_media_play, shadowOf(pause.getDrawable()).getCreatedFromResId());

        click(c.get(), R.id.btn_pause);
        assertEquals(R.drawable.ic_media_pause, shadowOf(pause.getDrawable()).getCreatedFromResId());
        Ear.after(100000);
        // Resuming after the recreate plays Б again before going on from В.
        assertEquals("АББ" + Ear.ABC.substring(2), Ear.heard.toString());
        Dialog end = ShadowDialog.getLatestDialog();
        c.recreate();
        Ear.after(10000);
        // A recreate at the end shows a new end dialog and plays nothing more.
        assertTrue(ShadowDialog.getLatestDialog() != end && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("АББ" + Ear.ABC.substring(2), Ear.heard.toString());
    }
}
