/*
 * Checks the lesson provider against the bundled lesson assets. With no key it runs as the demo,
 * which maps indexes 0 to 2 onto the real lessons 0, 14 and 29. Any other key gives the full
 * version, where an index is the real id.
 */
package com.obnovia.likekids.lessons.model;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LessonProviderTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void threeLessonsAreTheDemoOfLessons1And15And30() throws Exception {
        // A null second argument gives the demo, and the asset count of three lessons matches it.
        LessonProvider p = new LessonProvider(ctx, null);
        assertTrue(p.isDemo());
        assertEquals(3, Lesson.getCount(ctx.getAssets()));
        // Index 3 lies past the demo's three lessons, so realID gives -1 and loadByIndex(3) gives
        // null.
        int[] ids = { 0, 14, 29, -1 };
        for (int i = 0; i < ids.length; i++)
            assertEquals(ids[i], p.realID(i));
        Lesson l = p.loadByIndex(1);
        assertEquals(2, l.mTasks.size());
        TaskEntry e = l.mTasks.get(1).mEntries.get(0);
        assertEquals(6, l.mTasks.get(1).mEntries.size());
        assertEquals("трамвай|tramvay|media/15/tramvay_f.ogg|media/15/tramvay_m.ogg|media/15/tramvay.png",
                e.text + "|" + e.romanization + "|" + e.audio0 + "|" + e.audio1 + "|" + e.image);
        assertNull(p.loadByIndex(3));
    }

    @Test
    public void anotherCountIsTheFullVersion() throws Exception {
        // With "none", realID passes indexes through unchanged, yet no lesson loads for index 0,
        // and Lesson.load returns null for that asset path.
        LessonProvider p = new LessonProvider(ctx, "none");
        assertFalse(p.isDemo());
        assertEquals(5, p.realID(5));
        assertNull(p.loadByIndex(0));
        assertNull(Lesson.load(ctx, "lessons/none.xml"));
    }
}
