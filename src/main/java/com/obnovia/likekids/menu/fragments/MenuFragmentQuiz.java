/*
 * Quiz tab built on MenuFragmentBaseTest. The large lesson image starts the quiz, the previews and
 * the lessons area open the lessons list, and quiz database statistics appear as counts, a
 * progress bar and a pie chart. Wiring, lesson display and the statistics views are skipped unless
 * the inflated layout contains the quiz_v2 view. Both launch paths first record quiz as the
 * current app mode and stop if the main activity's package check fails.
 */
package com.obnovia.likekids.menu.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnovia.likekids.R;
import com.obnovia.likekids.lessons.model.AppMode;
import com.obnovia.likekids.lessons.ui.LessonsList;
import com.obnovia.likekids.lessons.ui.Quiz;

public class MenuFragmentQuiz extends MenuFragmentBaseTest {

    /**
     * The mode is recorded before the package check, so it is saved even when the list does not
     * open.
     */
    private View.OnClickListener m_listenerLessonsList = ((View v) -> {
        putMode();
        if (!getMainActivity().checkPackage())
            return;

        startActivity(new Intent(getActivity().getApplicationContext(), LessonsList.class)); });

    private View.OnClickListener m_listenerLessonStart = ((View v) -> { defaultActionImpl(); });

    public MenuFragmentQuiz() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_fragment_quiz, container, false);
    }

    public void onActivityCreated (Bundle s) {
        super.onActivityCreated(s);
    }

    @Override
    protected void hookUI() {
        if (isNewStyle()) {
            getView().findViewById(R.id.ImagePreviews).setOnClickListener(m_listenerLessonsList);
            getView().findViewById(R.id.quizLessons).setOnClickListener(m_listenerLessonsList);
            getView().findViewById(R.id.lessonImage).setOnClickListener(m_listenerLessonStart);
        }
    }

    @Override
    protected void updateLesson() {
        if (!isNewStyle())
            return;

        Quiz.SavedState state = new Quiz.SavedState();
        SharedPreferences prefs = getActivity().getSharedPreferences("Quiz", Context.MODE_PRIVATE);
        state.load(prefs);

        // The saved quiz position decides which lesson the large image shows; updateLessonImpl
        // maps -1 to the first lesson.
        updateLessonImpl(state.lesson_idx);
    }

    private void putMode() {
        putMode(AppMode.ModeQuiz.getModeCode());
    }

    @Override
    protected void updateStatistics() {
        Quiz.DB.Stats stats = Quiz.DB.get(getMainActivity()).getStats();

        if (isNewStyle()) {
            View view = getView();
            ((TextView)view.findViewById(R.id.statsLessons)).setText("" + stats.passed);
            ((TextView)view.findViewById(R.id.statsCorrect)).setText("" + stats.good);
            ((TextView)view.findViewById(R.id.statsWrong)).setText("" + stats.bad);

            ProgressBar bar = (ProgressBar)view.findViewById(R.id.quizProgressBar);
            // A maximum of 1 is taken as the layout's untouched value and is replaced by the
            // lesson count, which also fills the cache that setPieChartProgress needs.
            if (null != bar && 1 == bar.getMax()) {  // Backward-compatibility: If progress bar has initial default values
                bar.setMax(calcLessonCount());
            }
            bar.setProgress(stats.passed);

            double proportion = 0;
            // Share of correct answers among all answers, so 6 good and 2 bad give 0.75; with no
            // answers it stays 0.
            if (0 != stats.good || 0 != stats.bad)
                proportion = (double)stats.good / (stats.good + stats.bad);
            setPieChartProgress(R.id.statisticsChart, stats.passed, proportion);
        }
    }

    private boolean isNewStyle() {
        // The quiz_v2 view exists only in the newer layout and serves as its marker.
        return null != getView().findViewById(R.id.quiz_v2);
    }

    @Override
    protected void defaultActionImpl() {
        putMode();
        if (!getMainActivity().checkPackage())
            return;

        startActivity(new Intent(getActivity().getApplicationContext(), Quiz.class));
    }
}
