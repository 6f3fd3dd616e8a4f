/*
 * Runs an alphabet quiz in rounds of pages. The letters are split into six cards per page, and
 * each card's letters are first played and highlighted in a popup slide show. The cards are then
 * shuffled on screen, and the player must touch the card whose sound is played. Each round splits
 * the alphabet into one more page of shorter cards, and the quiz ends once a card would get fewer
 * than one letter. The phase lives in mState, mCurrent indexes the card being shown or asked, and
 * the paused flag is kept on the pause button. Right and wrong touches are counted in Statistics,
 * which is written to preferences on pause and at the end and read back on resume.
 */
package com.obnovia.likekids.abc.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnovia.likekids.R;
import com.obnovia.likekids.abc.views.LettersField;
import com.obnovia.likekids.grammar.UISounds;
import com.obnovia.likekids.lessons.ui.Quiz;
import com.obnovia.likekids.utility.Utility;

import java.util.ArrayList;

public class QuizActivity extends AlphabetActivity
{
	/**
	 * Counts of right and wrong answers, stored under two keys built from a class-name prefix; the
	 * typing screen uses the same keys but a different preference file.
	 */
	public static class Statistics
	{
		private static final String sSavePrefix = Quiz.SavedState.class.getName() + '.';
		public int good = 0;
		public int bad = 0;
		public void save(SharedPreferences.Editor editor)
		{
			editor.putInt(sSavePrefix + "good", good);
			editor.putInt(sSavePrefix + "bad", bad);
		}
		public void load(SharedPreferences prefs)
		{
			good = prefs.getInt(sSavePrefix + "good",0);
			bad = prefs.getInt(sSavePrefix + "bad",0);
		}
		/**
		 * Fraction of answers that were right, from 0 to 1; for example, 3 good and 1 bad give
		 * 0.75, and with no answers it returns 0 instead of dividing by zero.
		 */
		public float getSuccessRate()
		{
			if (good+bad == 0)
				return 0;
			return (float) good / (good+bad);
		}
	}
	private enum eState { show, quiz, finish };
	/**
	 * Card view ids by on-screen slot; onCreate sets slot number i as each view's tag,
	 * displayCards puts card mIdxs[i] into slot i, and the touch listener maps a touched view back
	 * to its card through that tag.
	 */
	private static final int[] s_CIDs = {R.id.txt_view0, R.id.txt_view2, R.id.txt_view1, R.id.txt_view3, R.id.txt_view4, R.id.txt_view5};
	private static final int cardsPerPage = s_CIDs.length;
    /**
     * Pauses in milliseconds returned after each letter; the Card values apply after a card's last
     * letter and the Ltts values after the others, with separate values for the show and quiz
     * phases.
     */
    private static final int sDelayLtts_show = 500, sDelayCard_show = 1000, sDelayLtts_quiz = 500, sDelayCard_quiz = 1500;

	private static final String KEY_CURRENT = "current";
	private static final String KEY_STATE = "state";
	private static final String KEY_PAUSED = "paused";
	private static final String KEY_CURRENT_LETTER = "currentLetter";
	private static final String KEY_IDX = "idxs";
	private static final String KEY_IDX_SOUND = "idxsSnd";
	private static final String KEY_NPAGES = "nPages";
	private static final String KEY_PAGE = "nPage";
	private static final String KEY_CURRENT_LEFT = "currentLeft";

	private Statistics mStatistics = new Statistics();
	private eState mState = eState.show;
	/**
	 * Index of the card being shown in the show phase, or the position in mIdxsSnd of the card
	 * being asked in the quiz phase.
	 */
	private int mCurrent = 0;
	/**
	 * Index of the last letter played and highlighted on the current card; -1 means none yet.
	 */
	private int mCurrentLetter = -1;
	/**
	 * Permutation giving which card of the page appears in each slot; it is shuffled for every
	 * question.
	 */
	private int[] mIdxs = {0,1,2,3,4,5};
	/**
	 * Permutation giving the order in which the page's cards are asked; it is shuffled when a quiz
	 * starts.
	 */
	private int[] mIdxsSnd = {0,1,2,3,4,5};
    /**
     * All cards of the current round; mCurLeft holds those not yet taken onto a page, and mCurTask
     * holds the cards of the page in use.
     */
    private ArrayList<ArrayList<String>> mCurSet = new ArrayList<ArrayList<String>>();
    private ArrayList<ArrayList<String>> mCurTask = new ArrayList<ArrayList<String>>();
    private ArrayList<ArrayList<String>> mCurLeft = new ArrayList<ArrayList<String>>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    	if (mAlphabet.isEmpty())
    	{
    		// should not happen
    		finish();
    		return;
    	}
        setContentView(R.layout.alphabet_quiz);
		// setup
        for (int i = 0; s_CIDs.length != i; ++i)
        {
        	View tv = findViewById(s_CIDs[i]);
        	tv.setTag(i);
        }
		LinearLayout buttonsBar = (LinearLayout) findViewById(R.id.buttons);
		buttonsBar.findViewById(R.id.btn_pause).setOnClickListener(pauseClickListener);
		buttonsBar.findViewById(R.id.btn_next).setOnClickListener(nextClickListener);
		buttonsBar.findViewById(R.id.btn_skip).setOnClickListener(skipClickListener);
		LinearLayout toolbar = (LinearLayout)findViewById(R.id.toolbar);
		toolbar.findViewById(R.id.ImageButtonSee).setVisibility(View.GONE);
		toolbar.findViewById(R.id.delim0).setVisibility(View.GONE);
		toolbar.findViewById(R.id.ImageButtonText).setVisibility(View.GONE);
		toolbar.findViewById(R.id.delim2).setVisibility(View.GONE);
		toolbar.findViewById(R.id.ImageButtonSay).setOnClickListener(sayListener);
		toolbar.findViewById(R.id.ImageButtonRepeat).setOnClickListener(repeatListener);
		// restore state
        if (savedInstanceState != null)
        {
        	int state = savedInstanceState.getInt(KEY_STATE);
        	// The state is stored as the enum's ordinal and matched back against each constant;
        	// any unmatched value becomes finish.
        	mState = (eState.show.ordinal() == state) ? eState.show
        			: (eState.quiz.ordinal() == state) ? eState.quiz : eState.finish;
        	// The saved page count rebuilds the same card split, and the saved page index tells
        	// how many full pages to drop from mCurLeft, so nextPage below shows the page that was
        	// on screen.
        	int nPages = savedInstanceState.getInt(KEY_NPAGES);
        	int nPage = savedInstanceState.getInt(KEY_PAGE);
        	calcPages(nPages);
            mCurLeft.addAll(mCurSet);
            // adjust current page
            for (int i = 0; i < nPage && !mCurLeft.isEmpty(); i++)
            {
        		for (int j = 0; j < cardsPerPage && !mCurLeft.isEmpty(); j++)
        			mCurLeft.remove(0);
            }
        	mCurrent = savedInstanceState.getInt(KEY_CURRENT);
        	mIdxs = savedInstanceState.getIntArray(KEY_IDX);
        	mIdxsSnd = savedInstanceState.getIntArray(KEY_IDX_SOUND);
        	// The pause flag and letter position are saved only in the show phase; onResume uses
        	// them to resume the slide show.
        	if (mState.equals(eState.show))
        	{
                boolean paused = savedInstanceState.getBoolean(KEY_PAUSED);
	        	mCurrentLetter = savedInstanceState.getInt(KEY_CURRENT_LETTER);
                setPaused(paused);
        	}
            // show new page
    		nextPage();
        }
        else
        	nextPage();
    }

    @Override
    protected void onSaveInstanceState (Bundle outState)
    {
    	super.onSaveInstanceState(outState);
    	outState.putInt(KEY_STATE, mState.ordinal());
    	// calcPages always builds pages*6 cards, so this division gives the page count exactly.
    	outState.putInt(KEY_NPAGES, mCurSet.size() / cardsPerPage);
    	// Zero-based index of the page on screen: with 12 cards and none left it is (12-0-1)/6 =
    	// 1, and with all 12 still left, (12-12-1)/6 truncates to 0.
    	outState.putInt(KEY_PAGE, (mCurSet.size() - mCurLeft.size() -1) / cardsPerPage);
    	outState.putInt(KEY_CURRENT, mCurrent);
    	outState.putInt(KEY_CURRENT_LEFT, mCurLeft.size());
    	outState.putIntArray(KEY_IDX, mIdxs);
    	outState.putIntArray(KEY_IDX_SOUND, mIdxsSnd);
    	if (eState.show.equals(mState))
    	{
        	outState.putBoolean(KEY_PAUSED, isPaused());
        	outState.putInt(KEY_CURRENT_LETTER, mCurrentLetter);
    	}
    }

	@Override
	protected void onPause()
	{
		super.onPause();
		// Statistics are written on every pause and read back in onResume.
		saveState();
		stopCurrentPopup();
	}
    
    @Override
	protected void onResume()
	{
		super.onResume();
		// restore state
        loadState(this, mStatistics);
		if (mState.equals(eState.show))
		{
        	// In the show phase a running slide show restarts playback of the interrupted card,
        	// while a paused one only redraws the card and its highlighted letter.
        	View popup = findViewById(R.id.alphabet_popup_view);
            popup.setVisibility(View.VISIBLE);
            if (!isPaused())
            {
                // continueCardPopup skips mCurrentLetter+1 letters and getNewPlaybackDelay increments
                // before highlighting, so stepping back one replays the interrupted letter: at 2
                // it becomes 1, two letters are skipped, and the third is counted as 2 again.
                if (mCurrentLetter != -1)
                    mCurrentLetter--;
            	continueCardPopup();
            }
            else
            {
            	showPopupSequence();
            	((LettersField)popup.findViewById(R.id.txt)).highlight(mCurrentLetter);
            }
		}
		// Shows the final message again; finishQuiz also saves the statistics again.
		if (mState.equals(eState.finish))
			finishQuiz();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		mPlayer.stop();
	}

	OnClickListener pauseClickListener = new OnClickListener()
    { 
		@Override
		public void onClick(View v)
		{
            if (!isPaused())
                pauseShow();
            else
                resumeShow();
		}
    };

	OnClickListener nextClickListener = new OnClickListener()
    { 
		@Override
		public void onClick(View v)
		{
			nextPopup();
		}
    };

	OnClickListener skipClickListener = new OnClickListener()
    { 
		@Override
		public void onClick(View v)
		{
			startQuiz();
		}
    };
    
    /**
     * Restarts the slide show from the first card of the current page; it runs after each solved
     * page and from the repeat button.
     */
    private void startShow()
    {
    	mState = eState.show;
    	mCurrent = 0;
    	showCardPopup();
    }
    
    private void pauseShow()
    {
		stopCurrentPopup();
    	// set state
        setPaused(true);
    }

    /**
     * Steps back one letter for the same reason as in onResume, so the letter that was cut off is
     * played again.
     */
    private void resumeShow()
    {
        if (mCurrentLetter != -1)
            mCurrentLetter--;
        continueCardPopup();
    }
    
    /**
     * Moves to the next card without waiting for playback to finish; after the last card it goes
     * straight to the quiz.
     */
    private void nextPopup()
    {
    	mCurrent++;
    	mCurrentLetter = -1;
    	if (mCurrent >= mCurTask.size())
    		startQuiz();
    	else
    	{
    		stopCurrentPopup();
        	continueCardPopup();
    	}
    }

	private void showCardPopup()
    {
    	mCurrentLetter = -1;
    	// show window
    	findViewById(R.id.alphabet_popup_view).setVisibility(View.VISIBLE);
        // start slide show
    	continueCardPopup();
    }

    /**
     * Plays the current card starting after mCurrentLetter. When playback completes, the popup
     * hides and, if still in the show phase, the next card or the quiz follows, so the cards chain
     * through completion callbacks.
     */
    void continueCardPopup()
    {
   		// set state
        setPaused(false);
    	ArrayList<String> seq = showPopupSequence();
        final View popup = findViewById(R.id.alphabet_popup_view);
        LettersField tvletters = (LettersField)popup.findViewById(R.id.txt);
    	// start playing
    	OnCompletionListener onCompletion = new OnCompletionListener()
    	{
    		@Override
			public void onCompletion(MediaPlayer mp)
    		{
    			popup.setVisibility(View.GONE);
    			// Playback can complete after the state has changed, for example when the quiz was
    			// started; then nothing advances.
    			if (eState.show != mState)
    				return;
    			mCurrent++;
    			if (mCurrent >= mCurTask.size())
    				startQuiz();
    			else
    				showCardPopup();
    		}
    	};
    	// skip the letters already played
    	ArrayList<String> rest = (ArrayList<String>) seq.clone();
        for (int i = 0; i < (mCurrentLetter +1) && !rest.isEmpty(); i++)
        	rest.remove(0);
    	play(rest, onCompletion, tvletters);
    }
    
    /**
     * Puts the current card's letters into the popup and returns them, or uses an empty sequence
     * when mCurrent is past the last card.
     */
    private ArrayList<String> showPopupSequence()
    {
        final View popup = findViewById(R.id.alphabet_popup_view);
        // prepare letters
        ArrayList<String> seq;
        if (mCurrent < mCurTask.size())
        	seq = mCurTask.get(mCurrent);
        else
        	seq = new ArrayList<String>();
    	((LettersField)popup.findViewById(R.id.txt)).setSequence(seq);
    	return seq;
    }

    private void stopCurrentPopup()
    {
    	mPlayer.stop();
    }
    
    /**
     * The paused flag is kept as a Boolean tag on the pause button, which shows play while paused
     * and pause while running; a missing tag reads as not paused.
     */
    private void setPaused(boolean state)
    {
		LinearLayout buttonsBar = (LinearLayout) findViewById(R.id.buttons);
		ImageButton btnPause = (ImageButton)buttonsBar.findViewById(R.id.btn_pause);
		btnPause.setImageResource(state ? R.drawable.ic_media_play : R.drawable.ic_media_pause);
		btnPause.setTag(state);
    }
    
    private boolean isPaused()
    {
		LinearLayout buttonsBar = (LinearLayout) findViewById(R.id.buttons);
		ImageButton btnPause = (ImageButton)buttonsBar.findViewById(R.id.btn_pause);
		Object o = btnPause.getTag();
		return (o == null) ? false : (Boolean)o;
    }
    
    /**
     * Shuffles the asking order once per page and resets mCurrent to the first question.
     */
    private void startQuiz()
    {
    	mPlayer.stop();
    	mState = eState.quiz;
    	mCurrent = 0;
    	Utility.shuffle(mIdxsSnd);
    	findViewById(R.id.alphabet_popup_view).setVisibility(View.GONE);
    	showTask();
    }

    OnClickListener sayListener = new OnClickListener()
    { 
		@Override
		public void onClick(View v)
		{
			playCurrentTask();
		}
    };

    OnClickListener repeatListener = new OnClickListener()
    { 
		@Override
		public void onClick(View v)
		{
			startShow();
		}
    };

    private void showTask()
    {
    	// recalculate current positions
    	Utility.shuffle(mIdxs);
    	// display cards to choose from
    	displayCards();
    	// speak the current letter pattern 
    	playCurrentTask();
    }
    
    /**
     * Plays the letters of the card being asked; it returns silently when mCurrent or the card
     * index is out of range, as after the last question of a page.
     */
    private void playCurrentTask()
    {
    	if (mCurrent < 0 || mCurrent >= mIdxsSnd.length)
    		return;
    	int idx = mIdxsSnd[mCurrent];
    	if (idx < 0 || idx >= mCurTask.size())
    		return;
		play(mCurTask.get(idx), null, null);
    }
    
    OnTouchListener mOnTouch = new OnTouchListener()
    {
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
       		if (eState.quiz != mState)
       			return false;
            mPlayer.stop();
    		// The touched view's tag is its slot, and mIdxs maps the slot to the card shown there.
    		int idx = mIdxs[(Integer)view.getTag()];
    		// A wrong touch only adds to the count and plays a sound; the same question stays
    		// open.
    		if (idx != mIdxsSnd[mCurrent])
    		{
    			UISounds.playBad();
    			mStatistics.bad++;
    		}
    		else
    		{
    			mStatistics.good++;
    			UISounds.playGood();
            	mCurrent++;
            	if (mCurrent < mCurTask.size())
            		showTask();
            	else
            	{
            		// After the last card of the page, the next page starts with its slide show,
            		// or the quiz ends when no finer split is possible.
            		if (!nextPage())
            			finishQuiz();
            		else
            			startShow();
            	}
    		}
			return false;
		}
    };
    
    /**
     * Splits the alphabet into pages*6 cards of about size/(pages*6) letters each, with card i
     * taking the letters below (i+1)*factor. It returns false, without changing mCurSet, when that
     * factor is below one. For 33 letters and 2 pages the factor is 2.75, so the bounds 2.75, 5.5,
     * 8.25 and 11 give the first cards 3, 3, 3 and 2 letters.
     */
    private boolean calcPages(int pages)
    {
    	final int size = mAlphabet.size();
    	// max 6 cards per page
    	double factor = ((double)size / pages) / cardsPerPage;
    	if (factor < 1)
    		return false;
        mCurSet.clear();
        int alPos = 0;
        for (int i = 0; i < pages * cardsPerPage; i++)
        {
        	if (mCurSet.size() < i + 1)
        		mCurSet.add(new ArrayList<String>());
            while (alPos < size && alPos < ((i + 1) * factor))
            	mCurSet.get(i).add(mAlphabet.get(alPos++));
        }
        return true;
    }

    /**
     * Takes up to six cards from mCurLeft into mCurTask and displays them. When every card of the
     * round is used, it rebuilds the set with one more page. For 33 letters that means 1 to 5
     * pages (factors 5.5 down to 1.1), and it returns false at 6 pages, where the factor 0.92 is
     * below one.
     */
    private boolean nextPage()
    {
    	if (mCurLeft.isEmpty())
    	{
			if (!calcPages(mCurSet.size() / cardsPerPage +1))
				return false;
			mCurLeft.addAll(mCurSet);
    	}
        // clean old task
        mCurTask.clear();
        // add new
        while (mCurLeft.size() != 0 && cardsPerPage > mCurTask.size())
        	mCurTask.add(mCurLeft.remove(0));
        // show
        displayCards();
        return true;
    }

    /**
     * Zero-based index of the page last taken from the round: the number of cards taken divided by
     * six, minus one, or 0 when none was taken.
     */
    int getCurrentTaskIndex()
    {
    	int k = (mCurSet.size() - mCurLeft.size()) / cardsPerPage;
    	return k > 0 ? (k - 1) : k;
    }

    // Fill info about available tasks
    private void displayCards()
    {
    	for (int i = 0; s_CIDs.length != i; ++i)
        {
        	TextView tv = (TextView)findViewById(s_CIDs[i]);
        	// Slots beyond the page's cards are hidden and lose the touch listener.
        	boolean visible = (i < mCurTask.size());
    		tv.setVisibility(visible ? View.VISIBLE : View.GONE);
    		tv.setOnTouchListener(visible ? mOnTouch : null);
           	if (visible)
           		tv.setText(getString(mCurTask.get(mIdxs[i])));
        }
    }

    /**
     * Plays the letters through playLetters. Each delay request first advances mCurrentLetter in
     * the show phase and highlights that letter on tvletters when one is given, then returns the
     * pause to use.
     */
    public void play(ArrayList<String> seq, OnCompletionListener onCompletion, final LettersField tvletters)
	{
    	playLetters(seq, onCompletion, new LettersPlaybackInterface()
    	{
    		@Override
    		public int getNewPlaybackDelay(int lettersLeft)
    		{
    			if (eState.show == mState)
    				mCurrentLetter++;
    			if (tvletters != null)
    				tvletters.highlight(mCurrentLetter);
    			int res = 500;
    			// The pause after a card's last letter is longer than after the others.
    			if (eState.show == mState)
    				res = (lettersLeft == 0 ? sDelayCard_show : sDelayLtts_show);
    			else
    				res = (lettersLeft == 0 ? sDelayCard_quiz : sDelayLtts_quiz);
    			return res;
    		}
    	}, 0);
	}

    void finishQuiz()
    {
    	saveState();
    	mState = eState.finish;
    	showFinishMessage(R.string.StrLessonFinishedMessage, R.string.Yes);
    }
    
    /**
     * Reads stored statistics without an activity instance, from the same preference file that
     * saveState writes.
     */
    public static Statistics getStatistics(Context context)
    {
    	Statistics res = new Statistics();
    	loadState(context, res);
    	return res;
    }
    
	private static void loadState(Context context, Statistics s)
	{
		SharedPreferences prefs = context.getSharedPreferences("abc.quiz", MODE_PRIVATE);
		s.load(prefs);
	}
	private void saveState()
	{
		SharedPreferences prefs = getSharedPreferences("abc.quiz", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		mStatistics.save(editor);
		// commit writes synchronously, unlike the apply used by the typing screen.
		editor.commit();
	}
}
