/*
 * The writing menu page starts the typing lesson, opens the lesson list, and shows typing
 * statistics: lessons passed, error rate, a progress bar and a pie chart. It fills in hooks of
 * MenuFragmentBaseTest (hookUI, updateLesson, updateStatistics and defaultActionImpl), and the
 * base class decides when they are called. Only the new-style layout, recognized by the writing_v2
 * view, gets listeners, a lesson preview and statistics; in other layouts those hooks change
 * nothing on screen.
 */
package com.obnovia.likekids.menu.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnovia.likekids.R;
import com.obnovia.likekids.lessons.model.AppMode;
import com.obnovia.likekids.lessons.ui.LessonsList;
import com.obnovia.likekids.lessons.ui.Type;

public class MenuFragmentWriting extends MenuFragmentBaseTest {
    /**
     * Like defaultActionImpl, this listener records the typing mode first and stops when the main
     * activity's package check fails.
     */
    private View.OnClickListener m_listenerLessonsList = v -> {
        putMode();

        if(!getMainActivity().checkPackage()) return;

        Intent it = new Intent(getActivity().getApplicationContext(), LessonsList.class);
        startActivity(it);
    };
    private View.OnClickListener m_listenerLessonStart = v -> defaultActionImpl();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_fragment_writing, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void hookUI()
    {
        if(isNewStyle()) {
            getView().findViewById(R.id.ImagePreviews).setOnClickListener(m_listenerLessonsList);
            getView().findViewById(R.id.quizLessons).setOnClickListener(m_listenerLessonsList);
            getView().findViewById(R.id.lessonImage).setOnClickListener(m_listenerLessonStart);
        }
    }

    @Override
    protected void updateLesson() {
        if(!isNewStyle()) return;

        Type.SavedState ss = new Type.SavedState();
        // The current lesson index comes from the typing activity's saved state in the "Type"
        // preferences.
        ss.load(getActivity().getSharedPreferences("Type", Context.MODE_PRIVATE));
        updateLessonImpl(ss.lesson_idx);
    }

    @Override
    protected void defaultActionImpl() {
        putMode();

        if(!getMainActivity().checkPackage()) return;

        Intent it = new Intent(getActivity().getApplicationContext(), Type.class);
        startActivity(it);
    }

    private void putMode() { super.putMode(AppMode.ModeType.getModeCode()); }

    @Override
    protected void updateStatistics() {
        Type.DB.Stats s = Type.DB.get(getMainActivity()).getStats();

        if(isNewStyle()) {
            TextView tv = getView().findViewById(R.id.statsLessons);
            // Appending an empty string turns the passed-lesson count into text.
            tv.setText(s.passed + "");
            tv = getView().findViewById(R.id.statsErrorRate);
            tv.setText(String.format("%.2f", s.error));
            ProgressBar pb = getView().findViewById(R.id.quizProgressBar);
            if(null != pb)
            {
                // A maximum of 1 is taken to mean not yet set, so the lesson count is computed
                // once for the bar and then kept.
                if(1 == pb.getMax())
                {
                    pb.setMax(calcLessonCount());
                }
                pb.setProgress(s.passed);
            }

            // The chart shows the success ratio; for example, an error rate of 12.5 gives
            // (100−12.5)/100 = 0.875.
            setPieChartProgress(R.id.statisticsChart, s.passed, (100f-s.error)/100.0);

        }

    }
    private boolean isNewStyle() {
        return null != getView().findViewById(R.id.writing_v2);
    }
}
