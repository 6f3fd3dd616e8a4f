/*
 * Robolectric tests of the main menu's quiz and writing pages, plus one drawing test of
 * FadeImageView. Each page test first stores a lesson result through the lesson's DB and writes
 * its saved state to SharedPreferences. It then builds Main and runs the main looper with idle(),
 * and reads captions, icons, the progress bar, the chart and started activities back from the
 * views. setUp, idle and text come from the static import of LessonTesting, and before() calls
 * setUp ahead of every test. The last test turns on native graphics so that drawing into a Bitmap
 * gives real pixels.
 */
package com.obnovia.likekids.menu.fragments;

import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.*;

import com.obnovia.likekids.R;
import com.obnovia.likekids.lessons.ui.*;
import com.obnovia.likekids.menu.Main;
import com.obnovia.widget.FadeImageView;
import com.obnovia.widget.PieChart;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import static com.obnovia.likekids.lessons.ui.LessonTesting.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuPagesTest {
    /**
     * The application context. The tests seed the lesson DBs and SharedPreferences through it
     * before Main is built, so the activity reads that data when it starts.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void before() throws Exception {
        setUp();
    }

    /**
     * Gives the resource id that the ImageView's drawable was inflated from, as Robolectric's
     * shadow records it, so it can be compared with entries of LessonsList.sLessonsIcons. A view
     * that is not an ImageView throws ClassCastException.
     */
    private static int icon(Main m, int id) {
        return shadowOf(((ImageView) m.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Clicks the view, then takes the intent from the activity shadow's queue of started
     * activities. Taking it removes it from the queue, so consecutive calls each see only their
     * own click. If the click started nothing, the call gets null and this throws
     * NullPointerException.
     */
    private static String started(Main m, int id) {
        m.findViewById(id).performClick();
        return shadowOf(m).getNextStartedActivity().getComponent().getClassName();
    }

    /** Lesson 15 as the current one, the three demo lessons as previews, one lesson of three passed. */
    private static void checkLessonAndProgress(Main m, String percent) {
        assertEquals("Lesson 15 Transport", text(m, R.id.lessonNoCaption) + " " + text(m, R.id.lessonThemeCaption));
        // The array is zero-based, so index 14 holds lesson 15's icon and index 29 holds the
        // thirtieth.
        assertEquals(LessonsList.sLessonsIcons[14], icon(m, R.id.lessonImage));
        assertEquals(LessonsList.sLessonsIcons[0], icon(m, R.id.ImagePreview01));
        assertEquals(LessonsList.sLessonsIcons[14], icon(m, R.id.ImagePreview02));
        assertEquals(LessonsList.sLessonsIcons[29], icon(m, R.id.ImagePreview03));
        assertEquals(View.GONE, m.findViewById(R.id.ImagePreview05).getVisibility());
        ProgressBar bar = m.findViewById(R.id.quizProgressBar);
        // Progress and max are joined into one string, so a failure shows both values: 1 of 3
        // lessons passed.
        assertEquals("1/3", bar.getProgress() + "/" + bar.getMax());
        assertEquals(2, ((PieChart) m.findViewById(R.id.statisticsChart)).getSectorCount());
        assertEquals(percent, text(m, R.id.statisticsProgress));
    }

    @Test
    public void quizPageShowsQuizResultsAndStartsTheQuizOrTheList() {
        // One stored result with 9 good and 3 bad answers gives the "75%" checked later: 9 / (9 +
        // 3) = 0.75.
        Quiz.SavedState s = new Quiz.SavedState();
        s.good = 9; s.bad = 3;
        Quiz.DB.get(app).saveResult(s);
        // lesson_idx is set only after the result is saved, so it reaches the "Quiz" preferences
        // but not the DB row.
        s.lesson_idx = 1;
        SharedPreferences.Editor e = app.getSharedPreferences("Quiz", Context.MODE_PRIVATE).edit();
        s.save(e);
        // commit() writes synchronously, so the state is stored before Main is built and reads it.
        e.commit();

        // setup() takes the activity through create, start, resume and the first layout.
        Main m = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        assertEquals("1 9 3", text(m, R.id.statsLessons) + " " + text(m, R.id.statsCorrect) + " " + text(m, R.id.statsWrong));
        checkLessonAndProgress(m, "75%");
        assertEquals(Quiz.class.getName(), started(m, R.id.lessonImage));
        assertEquals(LessonsList.class.getName(), started(m, R.id.quizLessons));
        assertEquals(LessonsList.class.getName(), started(m, R.id.ImagePreviews));
    }

    @Test
    public void writingPageShowsWritingResultsAndStartsWriting() {
        // A default SavedState holds no errors, which is why the error rate is expected as "0.00"
        // and the percentage as "100%".
        Type.SavedState s = new Type.SavedState();
        Type.DB.get(app).saveResult(s);
        s.lesson_idx = 1;
        SharedPreferences.Editor e = app.getSharedPreferences("Type", Context.MODE_PRIVATE).edit();
        s.save(e);
        e.commit();

        Main m = Robolectric.buildActivity(Main.class).setup().get();
        // The writing tab is chosen before idle(), so the page's work posted to the looper runs
        // for the writing page.
        m.findViewById(R.id.menu_tab_writing).performClick();
        idle();
        assertEquals("1 0.00", text(m, R.id.statsLessons) + " " + text(m, R.id.statsErrorRate));
        checkLessonAndProgress(m, "100%");
        assertEquals(Type.class.getName(), started(m, R.id.lessonImage));
        // After the writing page has been used, the "General" preferences are expected to hold
        // mode 1. The default of 0 passed here would show that nothing was stored.
        assertEquals(1, app.getSharedPreferences("General", Context.MODE_PRIVATE).getInt("mode", 0));
    }

    @Test
    public void aDefaultActionWaitsForItsPageButNotPastItsReplacement() {
        Main m = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        m.findViewById(R.id.menu_tab_writing).performClick();
        // Both clicks come before idle(), so the second one asks for the page's default action
        // while the page has no view yet. The started Type activity shows that the action waited
        // for the view.
        m.findViewById(R.id.menu_tab_writing).performClick(); // before the page has its view
        idle(200);
        assertEquals(Type.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

        m.findViewById(R.id.menu_tab_quiz).performClick();
        m.findViewById(R.id.menu_tab_quiz).performClick();
        idle();
        m.findViewById(R.id.menu_tab_writing).performClick(); // the quiz page goes before the action's turn
        idle(200);
        m.findViewById(R.id.menu_tab_quiz).performClick();
        idle(200);
        assertEquals(null, shadowOf(m).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFadingPreviewKeepsTheOutgoingImageInPlace() {
        FadeImageView preview = new FadeImageView(app);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The source is 200x100, red on its left half and blue on its right half, because the clip
        // limits drawColor to x 100..200.
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        Canvas right = new Canvas(wide);
        right.clipRect(100, 0, 200, 100);
        right.drawColor(Color.BLUE);
        preview.setImageDrawable(new BitmapDrawable(app.getResources(), wide));
        // Measure and layout give the view its 100x100 size before the swap, so the first image
        // already has its crop when the fade starts. With CENTER_CROP the scale is max(100/200,
        // 100/100) = 1, so the 200-wide bitmap is shifted left by 50. View x 25 shows bitmap x 75
        // (red) and view x 75 shows bitmap x 125 (blue).
        preview.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        preview.layout(0, 0, 100, 100);
        // A fresh ARGB_8888 bitmap is fully transparent, so the incoming image adds no colour. The
        // pixels read later come only from the outgoing image, and they show whether it kept its
        // crop position.
        preview.setImageDrawable(new BitmapDrawable(app.getResources(), Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888))); // the fade starts
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(picture));
        assertEquals(Color.RED, picture.getPixel(25, 50));
        assertEquals(Color.BLUE, picture.getPixel(75, 50));
    }
}
