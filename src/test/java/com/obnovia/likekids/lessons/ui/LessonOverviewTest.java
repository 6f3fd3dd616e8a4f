/*
 * Opens the overview of demo lesson index 1 and checks its list, which puts a header row before
 * each page's six entry rows. Tapping an entry shows it in a popup, which closes after its sounds.
 * The go button starts the quiz for the lesson, while a page's start button opens the activity
 * chosen by the "mode" preference. It also covers a lesson the provider lacks and the arithmetic
 * that maps rows to pages and entries.
 */
package com.obnovia.likekids.lessons.ui;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.obnovia.likekids.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static com.obnovia.likekids.lessons.ui.LessonTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonOverviewTest {
    @Before
    public void before() throws Exception {
        setUp();
    }

    private static LessonOverview open() {
        return Robolectric.buildActivity(LessonOverview.class, new Intent().putExtra("lesson", 1)).setup().get();
    }

    private static Intent started(LessonOverview o, View v) {
        v.performClick();
        return shadowOf(o).getNextStartedActivity();
    }

    @Test
    public void pagesListTheirEntriesWhichPlayInThePopupAndStartTheTest() {
        LessonOverview o = open();
        assertEquals("Lesson 15. Transport", text(o, R.id.lbl_title));
        ListView list = o.findViewById(R.id.list);
        // Two pages of six entries plus one header each give 14 rows, so row 7 is the second
        // page's header and row 8 its first entry.
        assertEquals(14, list.getAdapter().getCount());
        View page2 = list.getAdapter().getView(7, null, list);
        assertEquals("Page 2", ((TextView) page2.findViewById(R.id.title)).getText());
        View entry = list.getAdapter().getView(8, null, list);
        // An entry row keeps its group view gone and shows the romanization and the entry's image.
        assertEquals(View.GONE, entry.findViewById(R.id.group).getVisibility());
        assertEquals("tramvay", ((TextView) entry.findViewById(R.id.text)).getText());
        assertNotNull(((ImageView) entry.findViewById(R.id.image)).getDrawable());

        // In the overview the popup offers skip but no pause.
        list.performItemClick(null, 8, 0);
        assertTrue(shown(o, R.id.popup_image));
        assertEquals("трамвай", text(o, R.id.popup_text));
        assertEquals("tramvay", text(o, R.id.popup_text_romanized));
        assertFalse(shown(o, R.id.btn_pause));
        assertTrue(shown(o, R.id.btn_skip));
        // The two waits bracket when the popup closes: it is still up after twice SOUND_MS plus
        // 500 ms, and gone 500 ms later.
        idle(2 * SOUND_MS + 500);
        assertTrue(shown(o, R.id.popup_view));
        idle(500);
        assertFalse(shown(o, R.id.popup_view));

        // The go button sends only the lesson, so the quiz starts from its own position; with mode
        // 1 a page's start button opens Type with that page's index.
        Intent quiz = started(o, o.findViewById(R.id.btn_go));
        assertEquals(Quiz.class.getName(), quiz.getComponent().getClassName());
        assertEquals(1, quiz.getIntExtra("lesson", -1));
        assertFalse(quiz.hasExtra("page"));
        setGeneral("mode", 1);
        Intent type = started(o, page2.findViewById(R.id.btn_start));
        assertEquals(Type.class.getName(), type.getComponent().getClassName());
        assertEquals(1, type.getIntExtra("page", -1));
    }

    @Test
    public void pageHeaderRowsOpenNoEntry() {
        LessonOverview o = open();
        ListView list = o.findViewById(R.id.list);
        // Rows 0 and 7 are page headers, so clicking them shows no popup.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 7, 0);
        assertFalse(shown(o, R.id.popup_view));
    }

    @Test
    public void aLessonTheProviderLacksOpensNoList() {
        // Index 3 lies beyond the demo's three lessons, so the list stays empty.
        LessonOverview o = Robolectric.buildActivity(LessonOverview.class, new Intent().putExtra("lesson", 3)).setup().get();
        assertEquals(0, ((ListView) o.findViewById(R.id.list)).getCount());
    }

    @Test
    public void rowsMapToPagesOfSixEntries() {
        // rowToPosition skips header rows: row 8 is entry 6, because 8 minus the two headers is 6.
        // rowToSection puts row 6 on page 0 and row 7 on page 1.
        assertEquals(0, LessonOverview.rowToPosition(1));
        assertEquals(5, LessonOverview.rowToPosition(6));
        assertEquals(6, LessonOverview.rowToPosition(8));
        assertEquals(11, LessonOverview.rowToPosition(13));
        assertEquals(0, LessonOverview.rowToSection(6));
        assertEquals(1, LessonOverview.rowToSection(7));
    }
}
