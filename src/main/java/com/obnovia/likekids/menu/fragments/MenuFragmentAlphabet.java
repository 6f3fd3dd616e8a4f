/*
 * Shows the alphabet tab of the menu. Three small buttons pick one of three exercises (listening,
 * quiz or typing), and the choice is kept in the "abc" preferences under "mode". The large lesson
 * image, or the default action, starts the chosen exercise. onResume wires the buttons and
 * restores the saved choice through putViewAbcMode, which leads into setPressed; setPressed stores
 * the mode and then refreshes the statistics and captions, and both of those reread the mode from
 * preferences instead of taking it as an argument. A finished exercise comes back through
 * onActivityResult, which starts the next one in the chain.
 */
package com.obnovia.likekids.menu.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovia.likekids.R;
import com.obnovia.likekids.abc.ui.AlphabetActivity;
import com.obnovia.likekids.abc.ui.ListeningActivity;
import com.obnovia.likekids.abc.ui.QuizActivity;
import com.obnovia.likekids.abc.ui.TypingActivity;
import com.obnovia.likekids.lessons.model.AppMode;
import com.obnovia.widget.FontFitTextView;

public class MenuFragmentAlphabet extends MenuFragment {
    /**
     * Success-rate thresholds for the smiley: a rate above 0.6 shows the good face, below 0.2 the
     * bad one, and anything in between, or exactly 0, the normal one.
     */
    static final double GOOD_STATISTICS_RATE = 0.6;
    static final double BAD_STATISTICS_RATE = 0.2;

    /**
     * These values are stored in preferences and also match, by number, the request codes used in
     * startExercise and onActivityResult.
     */
    static final int LESSON_ALPHABET = 1;
    static final int LESSON_QUIZ = 2;        // TODO: Move to lessons, i.e. App modes
    static final int LESSON_TYPING = 3;      // TODO: Move to lessons, i.e. App modes

    /**
     * Filled by hookUI on every resume; setPressed dereferences all three without null checks, so
     * the layout is expected to contain each of them.
     */
    ImageButton mBtnListening, mBtnQuiz, mBtnTyping;

    public MenuFragmentAlphabet() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_fragment_alphabet, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // hookUI runs here because it needs getView(), and it ends by restoring the saved mode
        // into the buttons, which also refreshes the screen.
        hookUI();
        updateStatistics();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    private void hookUI() {
        View view = getView().findViewById(R.id.lessonImage);
        if (null != view)
            view.setOnClickListener(v -> defaultActionImpl());

        mBtnListening = (ImageButton) getView().findViewById(R.id.btnListening);
        if (null != mBtnListening) {
            // The touch listener consumes every event, including the down event, so selection
            // happens on the first touch and no click is ever delivered to these buttons.
            mBtnListening.setOnTouchListener((v, e) -> {
                setPressed(v);
                return true;
            });
        }

        mBtnQuiz = (ImageButton) getView().findViewById(R.id.btnQuiz);
        if (null != mBtnQuiz) {
            mBtnQuiz.setOnTouchListener((v, e) -> {
                setPressed(v);
                return true;
            });
        }

        mBtnTyping = (ImageButton) getView().findViewById(R.id.btnTyping);
        if (null != mBtnTyping) {
            mBtnTyping.setOnTouchListener((v, e) -> {
                setPressed(v);
                return true;
            });
        }

        // Restores the last chosen exercise into the buttons; this writes the same mode back to
        // preferences and redraws captions and statistics.
        putViewAbcMode(getAbcMode());
    }

    /**
     * Makes the three buttons behave like radio buttons: only the touched one is pressed and shows
     * its selected icon. The mode comes from which button was touched: the quiz button gives
     * LESSON_QUIZ, the typing button overrides it with LESSON_TYPING, and any other view gives
     * LESSON_ALPHABET. The mode is saved before updateStatistics and updateUI run, because both of
     * them read it from preferences.
     */
    private void setPressed(View view) {
        if (null == view)
            return;

        mBtnListening.setPressed(view == mBtnListening);
        mBtnListening.setImageResource(view == mBtnListening ? R.drawable.ico_alphabet_small_selected : R.drawable.ico_alphabet_small);

        mBtnQuiz.setPressed(view == mBtnQuiz);
        mBtnQuiz.setImageResource(view == mBtnQuiz ? R.drawable.ico_quiz_small_selected : R.drawable.ico_quiz_small);

        int mode = view == mBtnQuiz ? LESSON_QUIZ : LESSON_ALPHABET;

        mBtnTyping.setPressed(view == mBtnTyping);
        mBtnTyping.setImageResource(view == mBtnTyping ? R.drawable.ico_writing_small_selected : R.drawable.ico_writing_small);

        if (view == mBtnTyping)
            mode = LESSON_TYPING;

        view.setPressed(true);
        putAbcMode(mode);

        updateStatistics();
        updateUI();
    }

    private void putMode() {
        // Records in the "General" preferences that the alphabet tab is the current app mode.
        putMode(AppMode.ModeAlphabet.getModeCode());
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    private int getAbcMode() {
        SharedPreferences prefs = getActivity().getSharedPreferences("abc", Context.MODE_PRIVATE);
        // Defaults to listening when nothing has been stored yet.
        return prefs.getInt("mode", LESSON_ALPHABET);
    }

    private void putAbcMode(int curMode) {
        SharedPreferences prefs = getActivity().getSharedPreferences("abc", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("mode", curMode);
        // apply updates the in-memory preferences at once and writes to disk later, so the
        // getAbcMode calls that follow in setPressed already see the new value.
        editor.apply();
    }

    private void putViewAbcMode(int curMode) {
        // Any value other than quiz or typing, including an unknown stored value, selects the
        // listening button.
        View btn = LESSON_QUIZ == curMode ? mBtnQuiz : mBtnListening;
        if (LESSON_TYPING == curMode)
            btn = mBtnTyping;

        setPressed(btn);

        updateStatistics();
        updateUI();
    }

    private void startExercise(int curMode) {
        // Saved first, so that returning to the menu shows the exercise started last, for example
        // quiz after the chain has moved on from listening.
        putAbcMode(curMode);

        // An unknown mode starts nothing.
        switch (curMode) {
            case LESSON_ALPHABET:
                // Each request code is the exercise's LESSON_* value, which onActivityResult
                // checks to continue the chain.
                startActivityForResult(new Intent(getActivity().getApplicationContext(), ListeningActivity.class), LESSON_ALPHABET);
                break;
            case LESSON_QUIZ:
                startActivityForResult(new Intent(getActivity().getApplicationContext(), QuizActivity.class), LESSON_QUIZ);
                break;
            case LESSON_TYPING:
                startActivityForResult(new Intent(getActivity().getApplicationContext(), TypingActivity.class), LESSON_TYPING);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Backing out of an exercise stops the chain, and the stored mode stays at the cancelled
        // exercise.
        if (Activity.RESULT_CANCELED == resultCode) {
            return;
        }

        // Chain is listening, then quiz, then typing. A typing result ends it.
        if (LESSON_ALPHABET == requestCode) {
            // Listening was finished
            startExercise(LESSON_QUIZ);
        }
        else if (LESSON_QUIZ == requestCode) {
            startExercise(LESSON_TYPING);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    private void updateUI() {
        int mode = getAbcMode();
        View view = getView();
        if (null == view)
            return;

        // The caption, the large image and the mode icon each pick one of three resources by mode;
        // any mode that is neither listening nor quiz is treated as typing.
        TextView  modeCaption = (TextView)view.findViewById(R.id.modeCaption);
        if (modeCaption != null)
            modeCaption.setText(
                    getString(LESSON_ALPHABET == mode ?  R.string.StrAlphabetListen : LESSON_QUIZ == mode ? R.string.StrAlphabetQuiz : R.string.StrAlphabetType));
        ImageView img = (ImageView)view.findViewById(R.id.lessonImage);
        if (img != null)
            img.setImageResource(LESSON_ALPHABET == mode ?  R.drawable.alphabet_listen : LESSON_QUIZ == mode ? R.drawable.alphabet_quiz : R.drawable.alphabet_writing);
        img = (ImageView)view.findViewById(R.id.modeIcon);
        if (img != null)
            img.setImageResource(LESSON_ALPHABET == mode ?  R.drawable.ico_alphabet_small_selected : LESSON_QUIZ == mode ? R.drawable.ico_quiz_small_selected : R.drawable.ico_writing_small_selected);

        FontFitTextView tv = (FontFitTextView)view.findViewById(R.id.alphabet);
        // The letter strip is shown only in listening mode and is filled only while it is empty,
        // so later calls keep the text already set.
        if (null != tv) {
            // TODO: make button and move characters to separate activity to get rid out of fontfit!?
            tv.setVisibility(mode == LESSON_ALPHABET ? View.VISIBLE : View.GONE);
            // TODO: Show current alphabet page!
            if (mode == LESSON_ALPHABET && 0 == tv.getText().length())
                tv.setText(AlphabetActivity.getAlphabet(getActivity(), -1));
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    private void updateStatistics() {
        View view = getView();
        if (null == view)
            return;

        View layout = view.findViewById(R.id.statisticsLayout);
        if (null == layout)  // TODO: Could happen just after switch to quiz screen. How?
            return;

        // Quiz shows correct and wrong counts in two rows. Typing shows only the success rate, in
        // one row.
        int curMode = getAbcMode();

        // Listening has no statistics, so this block is skipped and the layout is hidden at the
        // end.
        if (curMode != LESSON_ALPHABET) {
            float statistics = 0;
            ImageView smile = (ImageView) view.findViewById(R.id.alphabetStatSmile);

            if (curMode == LESSON_QUIZ) {
                view.findViewById(R.id.statisticsRow1).setVisibility(View.VISIBLE);
                view.findViewById(R.id.statisticsRow2).setVisibility(View.VISIBLE);

                ((TextView) view.findViewById(R.id.statisticsRow1Name)).setText(getString(R.string.StatQCorrect));
                ((TextView) view.findViewById(R.id.statisticsRow2Name)).setText(getString(R.string.StatQWrong));

                // The row values are the quiz's own good and bad counters, while the smiley uses
                // its success rate.
                QuizActivity.Statistics qz = QuizActivity.getStatistics(getActivity());
                statistics = qz.getSuccessRate();

                ((TextView) view.findViewById(R.id.statisticsRow1Value)).setText("" + qz.good);
                ((TextView) view.findViewById(R.id.statisticsRow2Value)).setText("" + qz.bad);
            } else {
                view.findViewById(R.id.statisticsRow1).setVisibility(View.VISIBLE);
                view.findViewById(R.id.statisticsRow2).setVisibility(View.GONE);

                ((TextView) view.findViewById(R.id.statisticsRow1Name)).setText(getString(R.string.StatWErrorRate));

                // Formatted with two decimals in the default locale, so a rate of 0.5 prints as
                // 0.50.
                statistics = TypingActivity.getStatistics(getActivity()).getSuccessRate();
                ((TextView) view.findViewById(R.id.statisticsRow1Value)).setText(String.format("%.2f", statistics));
            }

            int imageId = R.drawable.abc_stat_normal;
            // A rate of exactly 0 keeps the normal face; otherwise 0.7 gives the good face, 0.1
            // the bad one and 0.4 the normal one.
            if (0 != statistics) {
                if (statistics > GOOD_STATISTICS_RATE)
                    imageId = R.drawable.abc_stat_good;
                if (statistics < BAD_STATISTICS_RATE)
                    imageId = R.drawable.abc_stat_bad;
            }

            if (null != smile)
                smile.setImageResource(imageId);
        }

        layout.setVisibility(curMode != LESSON_ALPHABET ? View.VISIBLE : View.GONE); // Do not show statistics when lesson playing
    }


    @Override
    protected void defaultActionImpl() {
        // Marks alphabet as the current app mode, then starts whichever exercise is saved, so the
        // large image and the menu's default action behave the same way.
        putMode();
        startExercise(getAbcMode());
    }
}
