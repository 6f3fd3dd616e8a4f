/*
 * Seeds one Quiz result for lesson index 1 and one Type result for index 2. It then checks that
 * the lessons list shows a row per demo lesson with its icon, number, title and the result of the
 * current mode only. It also checks that the title follows the mode and that a tap opens the
 * lesson overview.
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
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LessonsListTest {
    @Before
    public void before() throws Exception {
        setUp();
    }

    private static String row(ListView list, int position) {
        // Besides joining the row's three texts with bars, the helper checks the icon against the
        // real lesson id, mapping positions 0 to 2 onto 0, 14 and 29.
        View v = list.getAdapter().getView(position, null, list);
        int icon = shadowOf(((ImageView) v.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
        assertEquals(LessonsList.sLessonsIcons[new int[] { 0, 14, 29 }[position]], icon);
        return ((TextView) v.findViewById(R.id.text_big)).getText() + "|" + ((TextView) v.findViewById(R.id.text_small)).getText()
                + "|" + ((TextView) v.findViewById(R.id.text_stat)).getText();
    }

    @Test
    public void rowPerLessonWithTheModesResultAndATapOpensTheOverview() {
        Quiz.SavedState q = new Quiz.SavedState();
        // A quiz result shows as good/bad, so 10 and 2 appear as "10/2"; the Type error rate 12.5
        // appears as "12.5".
        q.lesson_idx = 1; q.good = 10; q.bad = 2;
        Quiz.DB.get(RuntimeEnvironment.getApplication()).saveResult(q);
        Type.SavedState t = new Type.SavedState();
        t.lesson_idx = 2; t.errorrate = 12.5f;
        Type.DB.get(RuntimeEnvironment.getApplication()).saveResult(t);

        LessonsList l = Robolectric.buildActivity(LessonsList.class).setup().get();
        ListView list = l.getListView();
        assertEquals("Quiz", l.getTitle());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Lesson 1|Animals|", row(list, 0));
        assertEquals("Lesson 15|Transport|10/2", row(list, 1));
        assertEquals("Lesson 30|Days of the week|", row(list, 2));
        // The overview receives the demo index 1, not the real id 14.
        list.performItemClick(null, 1, 0);
        Intent overview = shadowOf(l).getNextStartedActivity();
        assertEquals(LessonOverview.class.getName(), overview.getComponent().getClassName());
        assertEquals(1, overview.getIntExtra("lesson", -1));

        // Mode 1 retitles the list and shows Type results instead, so lesson 15's quiz result no
        // longer appears.
        setGeneral("mode", 1);
        l = Robolectric.buildActivity(LessonsList.class).setup().get();
        assertEquals("Writing", l.getTitle());
        assertEquals("Lesson 15|Transport|", row(l.getListView(), 1));
        assertEquals("Lesson 30|Days of the week|12.5", row(l.getListView(), 2));
    }
}
