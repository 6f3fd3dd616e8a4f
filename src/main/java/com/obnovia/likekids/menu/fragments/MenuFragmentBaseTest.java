/*
 * Base for menu tabs that show a current lesson beside a rotating set of lesson preview images.
 * onActivityCreated builds the lesson provider and calls the subclass hookUI. onResume asks the
 * subclass to refresh its statistics and lesson, then starts a repeating three-second timer that
 * reshuffles the previews until onPause removes it. Subclasses pass a saved lesson index to
 * updateLessonImpl, which fills the captions and the large image and tags views with lesson
 * indices; shuffleImages reads those tags so that it does not repeat pictures. setPieChartProgress
 * draws progress against the lesson count cached by calcLessonCount.
 */
package com.obnovia.likekids.menu.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovia.likekids.R;
import com.obnovia.likekids.lessons.model.ILessonProvider;
import com.obnovia.likekids.lessons.model.Lesson;
import com.obnovia.likekids.lessons.ui.LessonsList;
import com.obnovia.likekids.menu.Main;
import com.obnovia.likekids.utility.FSUtil;
import com.obnovia.widget.FadeImageView;
import com.obnovia.widget.PieChart;

import java.util.Random;

public abstract class MenuFragmentBaseTest extends MenuFragment {
    private static final int IMG_REFRESH_INTERVAL = 3000;

    private ILessonProvider mLessonProvider;
    /**
     * -1 means no shuffle has happened since the view was set up, so the next shuffleImages fills
     * every preview without fading.
     */
    private int lastShuffled = -1;
    /**
     * Cache where 0 means not counted yet; setPieChartProgress only sizes its sectors once
     * calcLessonCount has filled it.
     */
    protected int m_lessonsCount = 0;
    /**
     * Non-null only between onResume and onPause; it also serves as the running flag that the
     * runnable checks before it reposts itself.
     */
    private Handler handler = null;

    abstract protected void hookUI();
    abstract protected void updateStatistics();
    abstract protected void updateLesson();

    @Override
    public void onActivityCreated (Bundle s) {
        super.onActivityCreated(s);

        mLessonProvider = FSUtil.createLessonProvider(getActivity(), null);

        hookUI();

        // Reset after hookUI so that the first shuffle for this view fills all previews at once.
        lastShuffled = -1;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateStatistics();
        updateLesson();
        // The null check stops a second resume without a pause from starting a second timer chain.
        if (null == handler) {// Just to ensure we have some screen refresh timer
            handler = new Handler();
            handler.postDelayed(runnable, IMG_REFRESH_INTERVAL);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (null != handler) {
            handler.removeCallbacks(runnable);
            handler = null;
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (handler != null) {
                shuffleImages();
                handler.postDelayed(this, IMG_REFRESH_INTERVAL);
            }
        }
    };

    protected void updateLessonImpl(int lessonIdx) {
        // The provider maps the saved index to a lesson id; -1 (no lesson yet) shows the first
        // lesson, captioned "Lesson 1" because the caption is 1-based.
        int realID = mLessonProvider.realID(lessonIdx);
        if (-1 == realID)
            realID = 0;  // Initial state is No idx. Set to the 1st one.

        View view = getView();
        if (null == view)
            return;

        TextView tv = (TextView) view.findViewById(R.id.lessonNoCaption);
        tv.setText(getString(R.string.StrLesson) + " " + (realID + 1));
        tv = (TextView) view.findViewById(R.id.lessonThemeCaption);
        // The topic and icon arrays are bounds-checked separately: an id past the topic array gets
        // an empty theme, and an id past the icon array keeps the previous image and tag.
        if (LessonsList.sLessonsTopics.length > realID) {
            tv.setText(getString(LessonsList.sLessonsTopics[realID]));
        }
        else { // TODO: check needed now??
            tv.setText("");
        }
        if (LessonsList.sLessonsIcons.length > realID) {
            ((ImageView) view.findViewById(R.id.lessonImage)).setImageResource(LessonsList.sLessonsIcons[realID]);
            // shuffleImages reads this tag so that no preview repeats the large lesson icon.
            view.findViewById(R.id.lessonImage).setTag(realID);   // Save icon id of displayed lesson
        }

        // Called after the large icon is tagged, so its new lesson is excluded from the previews.
        shuffleImages();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    protected void shuffleImages() {
        int imgViewIds[] = {R.id.ImagePreview01, R.id.ImagePreview02, R.id.ImagePreview03, R.id.ImagePreview04, R.id.ImagePreview05 };

        View view = getView();
        if (null == view)
            return;

        // Demo mode shows the fixed icons of the first three lessons without fading and hides the
        // other two previews; nothing is random and lastShuffled stays unchanged.
        if (getMainActivity().isDemo()) {
            for (int i = 0; i < 3; ++i) {
                int lessonId = mLessonProvider.realID(i);
                View v = view.findViewById(imgViewIds[i]);
                if (null != v && v instanceof FadeImageView)
                    ((FadeImageView)v).setImageResource(LessonsList.sLessonsIcons[lessonId], false);
            }
            for (int i = 3; i < imgViewIds.length; ++i)
                view.findViewById(imgViewIds[i]).setVisibility(View.GONE);

            return;
        }

        // Holds the lesson index now shown in each preview, taken from its tag, with the large
        // image's index last; a missing or untagged view gives -1. New picks must differ from
        // every entry.
        int numbers[] = new int[imgViewIds.length + 1];  // +1 for current lesson icon
        for (int i = 0; i < imgViewIds.length; ++i) {
            View imgView = view.findViewById(imgViewIds[i]);
            Object tag=(null == imgView ? null : imgView.getTag());
            numbers[i] = tag == null ? -1 : (int) tag;
        }

        View imgView = view.findViewById(R.id.lessonImage);
        Object tag = (null == imgView ? null : imgView.getTag());
        numbers[imgViewIds.length] = (null != imgView && null != tag) ? (int) tag : -1;
        boolean firstRun = (-1 == lastShuffled);

        Random rand = new Random();
        // On the first run all five previews get new pictures; after that one random k in 0..4 is
        // drawn and the loop runs once, so k = 2 replaces only the third preview.
        lastShuffled = rand.nextInt(imgViewIds.length);

        for (int i = firstRun ? 0 : lastShuffled; (firstRun ? i < imgViewIds.length : i < lastShuffled + 1); ++i) {
            int pickedImgId = shuffleImage(imgViewIds[i], numbers, rand, !firstRun);
            // The pick is written back so that later previews in the same first run avoid it.
            numbers[i] = pickedImgId;
        }
    }

    /**
     * Draws random lesson indices until one is absent from oldPictures, shows its icon and tags
     * the view with it. A view that is missing or not a FadeImageView is left as it is and gives
     * -1. The loop ends only if the icon array has more entries than the distinct indices in
     * oldPictures.
     */
    private int shuffleImage(int viewId, int oldPictures[], Random rand, boolean fadeInOut) {
        View view = getView().findViewById(viewId);
        if (null == view || !(view instanceof FadeImageView))
            return -1;

        FadeImageView ctrl = (FadeImageView)view;

        int newId = 0;
        while (true) {
            newId = rand.nextInt(LessonsList.sLessonsIcons.length);
            // WARNING: We do not check if generated newId is equal to newid assign to neighbour controls (i.e. assign programmatically, previous event!)
            boolean sameFound = false;
            for (int p : oldPictures) {
                if (p == newId) {
                    sameFound = true;
                    break;
                }
            }
            if (!sameFound)
                break; // While-loop
        }

        ctrl.setImageResource(LessonsList.sLessonsIcons[newId], fadeInOut);
        ctrl.setTag(newId);

        return newId;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    // Counts total amount of existing lessons. Just to show statistics
    protected int calcLessonCount() {
        // Counted once from the assets; a count of 0 is recomputed on every call.
        if (0 == m_lessonsCount) {
            m_lessonsCount = Lesson.getCount(getActivity().getAssets());
        }
        return m_lessonsCount;
    }

    // We assume that parts are: first - good; second - bad. Angles are from -90 (top point (MINUS 90!))
    protected void setPieChartProgress(int id, int passed, double goodRateNotPercents) {
        View view = getView();
        View pieChart = view.findViewById(id);
        if (null == pieChart || !(pieChart instanceof PieChart))
            return;

        PieChart chart = (PieChart)pieChart;

        // The chart is cleared when it does not have exactly two sectors or when nothing has been
        // passed; with passed at 0 or below it stays empty and the label shows 0%.
        if ((2 != chart.getSectorCount()) || (0 >= passed)) // Reset pie-chart if need to re-calculate and view was initialized earlier
            chart.deleteAll();

        if (2 != chart.getSectorCount() && 0 < passed) {
            chart.addSector(0, 0, 0);
            chart.addSector(0, 0, 0);
        }

        int percentage = 0; // here and below - better to simplify to 360 angle by calculation below!
        if (chart.getSectorCount() > 0 && m_lessonsCount > 0) {
            // The arithmetic is done in integers before widening: 3 passed of 10 lessons gives
            // 1080 / 10 = 108 degrees. With a good rate of 0.75 the good sector then spans 81
            // degrees and the bad one 27, starting from the top at -90.
            double mainArea = 360 * passed / m_lessonsCount; // full progress area
            double goodArea = goodRateNotPercents * mainArea;        // we assume this is totalgood/totaltested

            PieChart.Sector sGood = chart.getSector(0);
            sGood.start = -90;
            sGood.width = (float) goodArea;
            sGood.color = getResources().getColor(R.color.quiz_progress_good);
            sGood.setBrushResId(R.drawable.brush_pattern_good);

            PieChart.Sector sBad = chart.getSector(1);
            sBad.start = sGood.start + sGood.width;
            sBad.width = (float) (mainArea - goodArea);
            sBad.color = getResources().getColor(R.color.quiz_progress_bad);
            sBad.setBrushResId(R.drawable.brush_pattern_bad);

            // The label shows the good rate rather than lesson progress: 0.756 truncates to 75%,
            // and the value is capped at 100.
            percentage = (int)(goodRateNotPercents * 100.0);
            if (percentage > 100)
                percentage = 100;

        }
        chart.invalidate();
        // just present
        ((TextView)view.findViewById(R.id.statisticsProgress)).setText(percentage + "%");  //// TODO: use tolocalestring
    }

}
