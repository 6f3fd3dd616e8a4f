/*
 * Runs a tense quiz in which the learner rebuilds a translated phrase word by word from a grid of
 * eight word buttons. findTask picks the next task by tags weighted through Loader and Statistics,
 * and takes it out of a pool that is refilled when its group runs low. showTask fills the grid
 * with words for the current position, including the word the phrase needs there. Each click
 * appends a word, and once the phrase is full checkAnswer judges it, either at once or after the
 * last word has been spoken. Quiz state lives in the fragment rather than in the view, so a
 * rebuilt view is redrawn instead of restarting the quiz.
 */
package com.obnovia.likekids.grammar.ui.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obnovia.likekids.grammar.R;
import com.obnovia.likekids.grammar.UISounds;
import com.obnovia.likekids.grammar.model.Loader;
import com.obnovia.likekids.grammar.model.Statistics;
import com.obnovia.likekids.grammar.model.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class TensesQuizFragment extends Fragment implements TextToSpeech.OnUtteranceCompletedListener {

    // Internals
    private Map<List<String>, List<Task>> mTasks;
    /**
     * Pool of tasks not yet asked, keyed by tag list like the full set loaded in start. findTask
     * removes each task it picks and refills the pool when the chosen group has three or fewer
     * tasks left.
     */
    private Map<List<String>, List<Task>> mTasksRemain;

    /**
     * Words placed so far, in order. Its size is the position of the next word, and
     * getAnswerString joins it for judging.
     */
    private List<String> mUsedWords = new ArrayList<String>();
    /**
     * The eight grid words. Entry i is shown on the label s_IDsLabels[i], so a showTask call with
     * regeneration must run before any redraw that reuses the grid.
     */
    private List<String> mGridItems = new ArrayList<String>();
    private Task mCurrentTask;
    /**
     * Set once the current task is judged and cleared by nextTask. It blocks a second judging,
     * hides Undo and stops the grid from being rebuilt.
     */
    private boolean mIsTaskCompleted = false;
    private final Handler mHandler = new Handler();
    /**
     * A single Runnable instance, so the delayed move to the next task can be cancelled through
     * removeCallbacks.
     */
    private final Runnable mNextTask = () -> nextTask();

    private final static int GRID_ITEMS_COUNT = 8;

    /**
     * Label index i is the tag that mOnClick uses to find mGridItems[i]. The order of this array,
     * not the numbering of the view ids, decides which label shows which word.
     */
    private final static int s_IDsLabels[] = {R.id.txt_view0, R.id.txt_view2, R.id.txt_view1,
                                                R.id.txt_view3, R.id.txt_view4, R.id.txt_view5,
                                                R.id.txt_view6, R.id.txt_view7};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tenses_quiz, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hookUI();

        // An empty grid means the quiz never started. Otherwise a rebuilt view is redrawn: a
        // judged task through checkAnswer in redraw mode, and an open task with its current grid
        // kept.
        if (mGridItems.size() == 0) {
            start();
        } else {
            if (mIsTaskCompleted) {
                checkAnswer(true,false);
            } else {
                showTask(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The move to the next task needs the view; a redraw of the judged task posts it again.
        mHandler.removeCallbacks(mNextTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visibility and listeners are set again on every resume.
        hookUI();
    }

    TensesQuizActivity getParentActivity() {
        return (TensesQuizActivity)getActivity();
    }

    public void start() {
        // Nothing is started while the parent activity is still loading tasks.
        if (getParentActivity().isLoadingTasks()) return;

        mTasks = Loader.getLoadedTasks(null);
        resetRemainTasks();
        reset();
        nextTask();
    }

    private void checkVisibility() {
        View view = getView();
        view.findViewById(R.id.cnt_line1).setVisibility(View.VISIBLE);
        view.findViewById(R.id.cnt_line2).setVisibility(View.VISIBLE);
        // The third and fourth lines may be absent from the inflated layout, which is why they are
        // checked for null.
        if (view.findViewById(R.id.cnt_line3) != null)
            view.findViewById(R.id.cnt_line3).setVisibility(View.VISIBLE);
        if (view.findViewById(R.id.cnt_line4) != null)
            view.findViewById(R.id.cnt_line4).setVisibility(View.VISIBLE);
        view.findViewById(R.id.btn_info_layout).setVisibility(View.VISIBLE);
        view.findViewById(R.id.btn_info).setVisibility(View.VISIBLE);
        view.findViewById(R.id.btn_next_layout).setVisibility(View.GONE);
    }

    private void hookUI() {
        checkVisibility();

        for (int i = 0; s_IDsLabels.length != i; i++) {
            View view = getView().findViewById(s_IDsLabels[i]);
            view.setTag(i);
            view.setOnClickListener(mOnClick);
        }

        getButtonUndo().setOnClickListener(view -> undoLastWord());
        getButtonInfo().setOnClickListener(view -> {
            if (mCurrentTask == null ) return;
            // Padding with empty words makes isFinished true, so checkAnswer judges the task now.
            // The trailing empties trim away, so an incomplete phrase fails and the right answer
            // and tense are shown.
            while ( mUsedWords.size() < mCurrentTask.getTranslatedWordCount())
                mUsedWords.add("");
            checkAnswer(false, false);
        });
        getButtonNext().setOnClickListener(v -> nextTask());
        getButtonNextSample().setOnClickListener(v -> nextTask());
    }

    private boolean isFinished() {
        return getCurrentPosition() == mCurrentTask.getTranslatedWordCount();
    }

    /**
     * processed=true only redraws an already judged task, with no sound, statistics or save.
     * fSayPhrase speaks the whole phrase when phrase speech is on.
     */
    private void checkAnswer(boolean processed, boolean fSayPhrase) {
        // Clicks made before the last word is placed fall through here unjudged, and a task
        // already judged is judged only once.
        if (!isFinished() || (!processed && mIsTaskCompleted))
            return;

        if (getParentActivity().mPhraseTTS && fSayPhrase) {
            getParentActivity().speak(mCurrentTask.getTranslatedWithoutPunctuationMarks(), false, this, "phrase");
        }

        getButtonUndo().setVisibility(View.INVISIBLE);

        // Judged case-insensitively against the phrase without punctuation. The punctuated phrase
        // is only displayed.
        boolean passed = getAnswerString().equalsIgnoreCase(mCurrentTask.getTranslatedWithoutPunctuationMarks());

        if (passed) {
            getAnswerLabel().setText(mCurrentTask.getTranslated());
            getAnswerLabel().setTextColor(getResources().getColor(R.color.tenses_text_color_right));

            if (!processed) {
                UISounds.playGood();
                addCorrect();
            }
            // A correct answer moves on by itself after one second, also when it is redrawn in a
            // recreated view, since onDestroyView cancels the move. A wrong one waits for Next.
            mHandler.postDelayed(mNextTask,1000  /*1sec*/ );
        } else {
            getButtonNext().setVisibility(View.VISIBLE);

            getAnswerLabel().setTextColor(getResources().getColor(R.color.tenses_text_color_wrong));
            showUserInput();
            getCorrectedAnswerLabel().setTextColor(getResources().getColor(R.color.tenses_text_color_right));
            getCorrectedAnswerLabel().setText(mCurrentTask.getTranslated());
            getCorrectedAnswerLabel().setVisibility(View.VISIBLE);

            if (mCurrentTask  != null) {
                getTenseLabel().setText(mCurrentTask.getTense(getActivity()));
                getTenseLabel().setVisibility(View.VISIBLE);
            }

            if (!processed) {
                UISounds.playBad();
                addWrong();
            }
        }

        // The info button shows the result mark until nextTask restores the help icon.
        getButtonInfo().setImageResource(passed ? R.drawable.btn_ok : R.drawable.btn_error);

        showWordButtons(false);

        mIsTaskCompleted = true;
        // Statistics are saved only on a real judging, never on a redraw.
        if (!processed)
            Statistics.getInstance().save(getActivity());
    }

    private void addCorrect() {
        Statistics.getInstance().addLearned(mCurrentTask);
    }

    private void addWrong() {
        Statistics.getInstance().addWrong(mCurrentTask);
    }

    private void reset() {
        getCorrectedAnswerLabel().setText("");
        findTask();
    }

    public void nextTask() {
        getButtonUndo().setVisibility(View.INVISIBLE);
        getButtonNext().setVisibility(View.INVISIBLE);
        getAnswerLabel().setVisibility(View.GONE);
        showWordButtons(true);
        getButtonInfo().setImageResource(R.drawable.btn_help);
        getCorrectedAnswerLabel().setVisibility(View.GONE);
        getTenseLabel().setVisibility(View.GONE);
        getAnswerLabel().setTextColor(getResources().getColor(R.color.tenses_text_color_default));

        // The judged flag and the placed words are cleared before findTask, so that showTask
        // builds the grid for word zero of the new task.
        mIsTaskCompleted = false;
        mUsedWords.clear();
        findTask();

        showTask(true);
    }

    public void undoLastWord() {
        // Removing the last word moves the position back by one, and the grid is rebuilt for that
        // word.
        if (getCurrentPosition() > 0) {
            mUsedWords.remove(getCurrentPosition() - 1);
            showTask(true);
        }
    }

    private int getCurrentPosition() { return mUsedWords.size(); }

    /**
     * For placed words "She", "has" and "gone" the result is "She has gone". trim drops the final
     * space, and also any trailing empty padding words.
     */
    private String getAnswerString() {
        StringBuilder res = new StringBuilder();
        for (String word : mUsedWords) {
            res.append(word);
            res.append(" ");
        }
        return res.toString().trim();
    }

    TextView getTaskLabel() {
        return (TextView)getView().findViewById(R.id.text_task);
    }

    TextView getAnswerLabel() {
        return (TextView)getView().findViewById(R.id.text_answer);
    }

    TextView getCorrectedAnswerLabel() {
        return (TextView)getView().findViewById(R.id.text_right_answer);
    }

    TextView getTenseLabel() {
        return (TextView)getView().findViewById(R.id.text_tense);
    }

    ImageButton getButtonUndo() {
        return (ImageButton)getView().findViewById(R.id.btn_undo);
    }

    ImageButton getButtonNext() {
        return (ImageButton)getView().findViewById(R.id.btn_next);
    }

    ImageButton getButtonNextSample() {
        return (ImageButton)getView().findViewById(R.id.btn_next_sample);
    }

    ImageButton getButtonInfo() {
        return (ImageButton)getView().findViewById(R.id.btn_info);
    }

    private void showUserInput() {

        String answer = getAnswerString();

        getAnswerLabel().setText(answer);
        // An empty answer hides the label but keeps its space in the layout.
        getAnswerLabel().setVisibility(answer.length() == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * With fRegenerate false the existing grid is reused, so it must already hold eight words. A
     * judged task returns early and keeps its grid unchanged.
     */
    private void showTask(boolean fRegenerate) {
        String text = mCurrentTask == null ? "" : mCurrentTask.getSource();
        getTaskLabel().setText(text);
        showUserInput();

        final int undoVisibility = !mIsTaskCompleted && getAnswerString().length() != 0 ? View.VISIBLE
                : View.INVISIBLE;
        getButtonUndo().setVisibility(undoVisibility);

        if (mIsTaskCompleted)
            return;

        if (fRegenerate) {
            Random random = new Random();

            mGridItems.clear();

            // Each distractor is the word at the current position of a random task from a random
            // group of the full set. With no groups at all, the grid is filled with empty strings.
            Object values[] = mTasks.values().toArray();
            while (mGridItems.size() != GRID_ITEMS_COUNT) {
                if (values.length == 0) {
                    mGridItems.add("");
                    continue;
                }

                // Pick random words until a new one is found; after 50 retries accept a duplicate
                String word;
                for (int n = 0; ; n++) {
                    List<Task> list = (List<Task>)values[random.nextInt(values.length)];
                    word = list.get(random.nextInt(list.size())).getTranslatedWord(getCurrentPosition(), true);
                    if (n > 50 || !mGridItems.contains(word))
                        break;
                }

                mGridItems.add(word);
            }

            Collections.shuffle(mGridItems);

            String currentWord = mCurrentTask == null ? ""
                    : mCurrentTask.getTranslatedWord(getCurrentPosition(), true);

            // If the needed word is absent after the shuffle, it overwrites a random slot at index
            // 0 to 6, so the phrase can always be completed from the grid.
            if (!mGridItems.contains(currentWord))
                mGridItems.set(random.nextInt(mGridItems.size() - 1), currentWord);
        }

        for (int i = 0; s_IDsLabels.length != i; i++) {
            ((TextView)getView().findViewById(s_IDsLabels[i])).setText(mGridItems.get(i));
        }
    }

    private void findTask() {
        // Makes up to ten tries. Each try builds a tag list with one tag per level of
        // Loader.getTags, chosen by Statistics.getBest: level 0 is weighted by tense weights,
        // level 1 by tense-type weights for the tag just picked, and later levels get no weights.
        // The first list that names a group in the pool wins.
        List<Set<String>> rootTags = Loader.getTags();
        int randomCount = 10;

        List<String> curTags = new ArrayList<String>();
        List<Task> currentTasks = null;

        for (int i = 0; i < randomCount; ++i) {
            curTags.clear();
            for (int j = 0; j < rootTags.size(); ++j) {
                String[] tags = rootTags.get(j).toArray(new String[0]);
                Double[] priors = null;
                if (0 == j) {
                    priors = Loader.getTensesWeights(tags);
                }
                if (1 == j) {
                    priors = Loader.getTenseTypeWeights(curTags.get(0), tags);
                }
                String tag = Statistics.getInstance().getBest(tags, priors);
                curTags.add(tag);
            }

            // List keys compare by content, so the freshly built ArrayList finds an equal key.
            if (mTasksRemain.containsKey(curTags)) {
                currentTasks = mTasksRemain.get(curTags);
                break;
            }
        }

        if (null == currentTasks) {
            // For current tags tasks couldn't be found
            Set<List<String>> keys = mTasksRemain.keySet();
            // Takes whichever key the HashMap iterates first.
            for (List<String> key : keys) {
                currentTasks = mTasksRemain.get(key);
                curTags = key;
                break;
            }
        }

        // Check if tasks are too few for requested tags
        if ((null != currentTasks) && (currentTasks.size() <= 3)) {
            // The whole pool is refilled and the group looked up again. For example, a group down
            // to three tasks is replenished before one is taken.
            resetRemainTasks();
            currentTasks = mTasksRemain.get(curTags);
        }

        // If current tasks is still null, avoid NPE
        if (null == currentTasks)
            return;

        // Get random task from tasks
        Random random = new Random();
        int index = random.nextInt(currentTasks.size());
        mCurrentTask = currentTasks.get(index);
        // The picked task is removed, so it is not asked again until the pool is refilled.
        currentTasks.remove(index);
    }

    private View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mCurrentTask == null)
                return;

            final int index = (Integer)view.getTag();

            final int pos = getCurrentPosition();

            if (index >= GRID_ITEMS_COUNT)
                return;

            // Clicks made after the last word has been placed are ignored.
            if (pos < mCurrentTask.getTranslatedWordCount()) {
                String curWord = mGridItems.get(index);
                mUsedWords.add(curWord);

                boolean isFirstWord = pos == 0;
                boolean isLastWord = pos == mCurrentTask.getTranslatedWordCount() - 1;

                boolean fFailedWordTTS = true;
                if (getParentActivity().mWordTTS) {
                    // Only the last word's utterance is tagged "word", so only its completion
                    // triggers judging in onUtteranceCompleted. Other words use "-" and are
                    // ignored there.
                    String speechUTID = isLastWord ? "word" : "-";
                    fFailedWordTTS = !getParentActivity().speak(curWord, isFirstWord, TensesQuizFragment.this, speechUTID);
                }

                // The grid is rebuilt for the next position.
                showTask(true);
                if (isLastWord) {
                    showWordButtons(false);
                }

                // Руками проверяем, если TTS выключен или не сработал
                if (fFailedWordTTS) {
                    checkAnswer(false, true);
                }

                return;
            }
        }
    };

    void showWordButtons(boolean visible) {
        for (int i = 0; s_IDsLabels.length != i; i++) {
            View view = getView().findViewById(s_IDsLabels[i]);
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void resetRemainTasks() {
        // There is nothing to refill before start has loaded mTasks. The pool map is created once
        // and then filled in place by Loader.
        if (mTasks == null) return;

        if (mTasksRemain == null)
            mTasksRemain = new HashMap<List<String>, List<Task>>();
        Loader.getLoadedTasks(mTasksRemain);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.detach(this);
        fragmentTransaction.attach(this);    // Calling onActivityCreated
        fragmentTransaction.commit();

        // While tasks are loading, or before start has filled the grid, there is no task or grid
        // to show.
        if (getParentActivity().isLoadingTasks() || mGridItems.isEmpty()) return;
        // Listeners and grid text are applied again, keeping the current grid rather than
        // regenerating it.
        hookUI();
        showTask(false);
    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {
        // checkAnswer changes views, so the speech callback hands it to the UI thread.
        if ("word".equals(utteranceId)) {
            getParentActivity().runOnUiThread(()->checkAnswer(false, true));
        }
    }
}
