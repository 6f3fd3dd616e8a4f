/*
 * The tenses menu page lets the user choose a practice or challenge mode, shows that mode's
 * caption and picture, starts the matching activity, and fills a table of per-tense star ratings.
 * The chosen mode is not kept in a field: it lives in the "tenses" shared preferences under
 * "mode", which getTensesMode, putTensesMode, setPressed and updateUI all read or write. buildMenu
 * runs when the activity is created and again on every resume, so a change of user language is
 * noticed. It shows the mode buttons only when Loader reports theory for that language. Layouts
 * without the tenses_v2 view get no mode buttons and no mode display.
 */
package com.obnovia.likekids.menu.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obnovia.likekids.R;
import com.obnovia.likekids.grammar.model.Loader;
import com.obnovia.likekids.grammar.model.Statistics;
import com.obnovia.likekids.grammar.ui.Lessons;
import com.obnovia.likekids.grammar.ui.fragments.TensesQuizActivity;
import com.obnovia.likekids.lessons.model.AppMode;

import java.util.Map;

public class MenuFragmentTenses extends MenuFragment {
    /**
     * Mode codes stored in the "tenses" preferences; practice is the default when nothing has been
     * stored yet.
     */
    static final int MODE_CHALLENGE = 1;
    static final int MODE_PRACTICE = 2;
    /**
     * The language for which m_hasTheory was last computed; it is null before the first buildMenu,
     * so the asset check runs on the first call and after each language change.
     */
    String m_userLanguage;
    /**
     * True when Loader finds theory for m_userLanguage; it decides whether the practice/challenge
     * choice is shown at all.
     */
    boolean m_hasTheory;
    /**
     * Both buttons stay null in layouts without tenses_v2, because hookUI returns before assigning
     * them.
     */
    ImageButton mBtnPractice;
    ImageButton mBtnChallenge;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_fragment_tenses, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hookUI();
        buildMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The menu is rebuilt on each resume because the user language may have changed while
        // another screen was open; statistics are then refreshed.
        buildMenu();
        updateStatistics();
    }

    @Override
    protected void defaultActionImpl() {
            // The tenses section is recorded as the current app mode before any activity is
            // launched.
            putMode();

            // buildMenu makes the button row visible only when theory exists, so this visibility
            // doubles as the has-theory test.
            boolean isShowingChoice = getView().findViewById(R.id.tenses_buttons).getVisibility() == View.VISIBLE;

            if(isShowingChoice) {
                // Practice opens Lessons; challenge opens the quiz, with both TTS extras set from
                // the single "tenses_tts" flag in the "General" preferences, which defaults to
                // true.
                if(MODE_PRACTICE == getTensesMode()) {
                    Intent it = new Intent(getActivity().getApplicationContext(), Lessons.class);
                    startActivity(it);
                } else {
                    Intent it = new Intent(getActivity().getApplicationContext(), TensesQuizActivity.class);
                    boolean enable_tts = getActivity().getSharedPreferences("General", Context.MODE_PRIVATE).getBoolean("tenses_tts", true);
                    it.putExtra("tts_word", enable_tts);
                    it.putExtra("tts_phrase", enable_tts);
                    startActivity(it);
                }
            } else {
                // Without the mode choice the quiz starts with no TTS extras.
                startActivity(new Intent(getActivity().getApplicationContext(), TensesQuizActivity.class));
            }
    }

    private void hookUI() {
        // Without tenses_v2 nothing is wired, including the lessonImage click that starts a
        // lesson.
        if(null == getView().findViewById(R.id.tenses_v2)) return;

        mBtnPractice = (ImageButton) getView().findViewById(R.id.btnPractice);
        mBtnChallenge = (ImageButton) getView().findViewById(R.id.btnChallenge);

        // Returning true consumes every touch event, so the button's own press handling and any
        // click listener never run; each event, down, move or up, selects this button's mode
        // again.
        mBtnPractice.setOnTouchListener((v, event) -> {
            setPressed(v);
            return true;
        });
        mBtnChallenge.setOnTouchListener((v, event) -> {
            setPressed(v);
            return true;
        });

        View.OnClickListener action = v ->defaultActionImpl();
        getView().findViewById(R.id.lessonImage).setOnClickListener(action);
    }
    private void buildMenu()
    {
        String userLanguage = Loader.getDefaultUserLanguage();
        // The theory check reads assets, so it is repeated only when the language differs from the
        // cached one.
        if(null == m_userLanguage || ! m_userLanguage.equals(userLanguage))
        {
            m_userLanguage = userLanguage;
            m_hasTheory = Loader.hasTheory(getMainActivity().getAssets(), userLanguage);
        }

        // In older layouts the theory flag is still cached, but no views are changed.
        if(null == getView().findViewById(R.id.tenses_v2)) return;

        getView().findViewById(R.id.tenses_buttons).setVisibility(m_hasTheory? View.VISIBLE : View.GONE);

        if (m_hasTheory) {
            // Re-applies the stored mode to the buttons; through setPressed this writes the same
            // mode back and refreshes the caption and image.
            putViewTensesMode(getTensesMode());
        }
    }
    private void setPressed(View v) {
        if (v == null) return;

        // Exactly one of the two buttons ends up pressed with its selected icon, and the other is
        // reset to its plain icon.
        mBtnPractice.setPressed(v == mBtnPractice);
        mBtnPractice.setImageResource(v == mBtnPractice ? R.drawable.ico_tenses_practice_small_selected : R.drawable.ico_tenses_practice_small);
        mBtnChallenge.setPressed(v == mBtnChallenge);
        mBtnChallenge.setImageResource(v == mBtnChallenge ? R.drawable.ico_tenses_challenge_small_selected : R.drawable.ico_tenses_challenge_small);

        // Any view other than mBtnChallenge maps to practice.
        int newmode = v == mBtnChallenge ? MODE_CHALLENGE : MODE_PRACTICE;

        // update
        v.setPressed(true);
        // The mode is stored first because updateUI reads it back from the preferences rather than
        // taking it as an argument.
        putTensesMode(newmode);
        updateUI();
    }
    private void updateUI() {
        int mode = getTensesMode();
        ImageView ivStartLesson = getView().findViewById(R.id.lessonImage);

        TextView tvModeCaption = getView().findViewById(R.id.modeCaption);
        // Without theory the caption says continue and the generic tenses image is shown, whatever
        // mode is stored.
        if (m_hasTheory) {
            if(null != tvModeCaption) tvModeCaption.setText(getString(MODE_PRACTICE == mode ? R.string.StrBtnPractice : R.string.StrBtnChallenge));
            if(null != ivStartLesson) ivStartLesson.setImageResource(MODE_PRACTICE == mode ? R.drawable.tenses_practice : R.drawable.tenses_challenge);
        } else {
            if(null != tvModeCaption) tvModeCaption.setText(getString(R.string.StrBtnContinue));
            if(null != ivStartLesson) ivStartLesson.setImageResource(R.drawable.tenses);
        }
    }

    private int getTensesMode() { return getActivity().getSharedPreferences("tenses", Context.MODE_PRIVATE).getInt("mode", MODE_PRACTICE); }
    private void putTensesMode(int mode) {
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("tenses", Context.MODE_PRIVATE).edit();
        editor.putInt("mode", mode);
        editor.apply();
    }
    private void putViewTensesMode(int m) {
        setPressed(m == MODE_CHALLENGE ? mBtnChallenge : mBtnPractice);
    }

    private void putMode() { super.putMode(AppMode.ModeTenses.getModeCode()); }

    private void updateStatistics()
    {
        TableLayout tl = (TableLayout) getView().findViewById(R.id.statsTable);
        if(tl == null) return;

        // When the resume flag is set, the progress already loaded is reused and the flag cleared;
        // otherwise progress is reloaded from storage.
        if (!isResumingInMenu()) {
            Statistics.getInstance().loadProgress(getMainActivity());
        } else
            resetResumeFlag();

        Map<String, Integer> current = Statistics.getInstance().getProgress();
        int row_idx = 0;
        if(current != null) {
            // Entries fill table rows in the map's iteration order, one entry per row; entries
            // beyond the number of rows are dropped.
            for (Map.Entry<String, Integer> stat : current.entrySet())
            {
                if(row_idx >= tl.getChildCount()) break;

                boolean avail = Statistics.getInstance().isTenseAvailable(stat.getKey());

                TableRow tr = (TableRow) tl.getChildAt(row_idx);
                for(int i = 0; i< tr.getChildCount(); i++)
                {
                    View v = tr.getChildAt(i);
                    if(i == 0 && v instanceof  TextView) {
                        TextView tv = (TextView) v;
                        // The tense key is looked up as a string resource name; when no resource
                        // matches, the id is 0 and the raw key is shown.
                        int rid = getResources().getIdentifier(stat.getKey(), "string", getMainActivity().getPackageName());
                        tv.setText(rid != 0 ? getResources().getString(rid) : stat.getKey());
                        tv.setTextColor(getResources().getColor(avail ? R.color.statistics_color : R.color.statistics_color_na));
                    }

                    if(v instanceof RatingBar)
                    {
                        RatingBar rb = (RatingBar) v;
                        // For an unavailable tense the rating is left as it was, and the bar is
                        // made invisible rather than gone, so the row keeps its layout.
                        if (avail)
                            rb.setRating(progressValue(stat.getValue(), rb.getNumStars()));
                        rb.setVisibility(avail ? View.VISIBLE : View.INVISIBLE);
                    }
                }

                tr.setVisibility(View.VISIBLE);
                ++row_idx;
            }
        }

        // hide the rest
        for(int i = row_idx; i<tl.getChildCount(); ++i) {
            // Rows after the last filled one are set to gone; when the progress map is null, every
            // row is hidden.
            View v = tl.getChildAt(i);
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a 0–100 percentage to stars, so that 0 gives 0 and any positive value gives at least
     * one star. With 5 stars, 50 gives 4·0.5+1 = 3, 100 gives 5, and 1 gives 1.04, which truncates
     * to 1.
     */
    private int progressValue(int v, int numStars) {
        if(0 == v) return 0;

        return (int) ((numStars - 1) * (v / 100.0) + 1.0);
    }

}
