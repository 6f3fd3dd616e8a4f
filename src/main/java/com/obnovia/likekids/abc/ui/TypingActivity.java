/*
 * Runs a typing game over the alphabet. The letters are split into parts of at most eight, and for
 * each part the player hears a growing prefix (the first letter, then the first two, and so on)
 * and must tap the same letters in order on shuffled letter buttons. mState switches between show,
 * while letters play and the buttons are disabled, and quiz, while taps are checked; finish ends
 * the game. mCurrentPart and mCurrentLetter mark the part and the last letter of the prefix to
 * type, and mInput holds the taps so far. Delayed feedback runs through Handler callbacks that
 * check mActivityIsRunning, and Statistics counts are saved on pause.
 */
package com.obnovia.likekids.abc.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnovia.likekids.R;
import com.obnovia.likekids.grammar.UISounds;
import com.obnovia.likekids.lessons.ui.Quiz;
import com.obnovia.likekids.utility.Utility;

import java.util.ArrayList;
import java.util.List;

public class TypingActivity extends AlphabetActivity
{
	/**
	 * Counts of right and wrong taps, saved under the same keys as the quiz statistics but in the
	 * "abc.typing" file.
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
		public float getSuccessRate()
		{
			if (good+bad == 0)
				return 0;
			return (float) good / (good+bad);
		}
	}
	private enum eState { show, quiz, finish };
    /**
     * Longest part the alphabet is split into; ROWS is the number of button rows.
     */
    private static final int MAX_PART_LENGTH = 8;
    private static final int ROWS = 4;
    /**
     * Delays in milliseconds: sDelay between played letters, afterLetterDelay before the sound
     * that follows a completed or wrong input, and newPartDelay before the next prefix plays.
     */
    private static final int sDelay = 100;
    private static final int afterLetterDelay = 500;
    private static final int newPartDelay = 1000;
    
	// IDs of Buttons containers
	private static final int[] btnIDs = {R.id.letters_1, R.id.letters_2, R.id.letters_3, R.id.letters_4};

	private static final String KEY_STATE = "state";
	private static final String KEY_CURRENT = "current";
	private static final String KEY_CURRENT_LETTER = "currentLetter";
	private static final String KEY_INPUT = "input";

	private Statistics mStatistics = new Statistics();
	private ArrayList<ArrayList<String>> mParts = new ArrayList<ArrayList<String>>();
	private ArrayList<String> mInput = new ArrayList<String>();
	/**
	 * mCurrentLetter is the index of the last letter the player must type in the current part, so
	 * the prefix to type has mCurrentLetter+1 letters.
	 */
	private int mCurrentPart = 0, mCurrentLetter = 0;
	/**
	 * Shuffled alphabet indexes giving the order of the letter buttons.
	 */
	private int[] mBtnIdxs;
	private eState mState = eState.show;
	/**
	 * True between onResume and onPause; delayed callbacks check it, so they do nothing while the
	 * activity is paused.
	 */
	private boolean mActivityIsRunning = false;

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
        setContentView(R.layout.alphabet_typing);
        // create chunks
        splitAlphabet(mAlphabet, mParts, MAX_PART_LENGTH);
        // create buttons
        mBtnIdxs = new int[mAlphabet.size()];
        for (int i = 0; i < mAlphabet.size(); i++)
        	mBtnIdxs[i] = i;
    	// prepare toolbar: remove useless buttons 
        LinearLayout toolbar = (LinearLayout)findViewById(R.id.toolbar);
		toolbar.findViewById(R.id.ImageButtonSee).setVisibility(View.GONE);
		toolbar.findViewById(R.id.delim0).setVisibility(View.GONE);
		toolbar.findViewById(R.id.ImageButtonText).setVisibility(View.GONE);
		toolbar.findViewById(R.id.delim2).setVisibility(View.GONE);
		// set toolbar listeners
		toolbar.findViewById(R.id.ImageButtonSay).setOnClickListener(	new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Replays the current prefix from its first letter.
				playPart(0);
			}
		});
		toolbar.findViewById(R.id.ImageButtonRepeat).setOnClickListener(	new OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// Restarts the current part from its first letter with empty input.
				mCurrentLetter = 0;
				mInput.clear();
				newPart();
			}
		});
		// create UI
		makeButtons();
		// The buttons stay disabled until playback of a prefix completes and switches to quiz.
		enableButtons(false);
        // restore state
        if (savedInstanceState != null)
        {
        	int state = savedInstanceState.getInt(KEY_STATE);
        	mState = (eState.show.ordinal() == state) ? eState.show
        			: (eState.quiz.ordinal() == state) ? eState.quiz : eState.finish;
        	mCurrentPart = savedInstanceState.getInt(KEY_CURRENT);
        	mCurrentLetter = savedInstanceState.getInt(KEY_CURRENT_LETTER);
            mInput = savedInstanceState.getStringArrayList(KEY_INPUT);
            showCurrentTyping();
        	// In the show phase onResume replays the prefix, which enables the buttons itself, so
        	// only the quiz phase needs them enabled here.
        	if (mState.equals(eState.quiz))
        		enableButtons(true); 
        }
        else
        {
            showCurrentTyping();
            // set up
            mCurrentPart = 0;
            mCurrentLetter = 0;
        }
    }

    @Override
    protected void onSaveInstanceState (Bundle outState)
    {
    	super.onSaveInstanceState(outState);
    	outState.putInt(KEY_STATE, mState.ordinal());
    	outState.putInt(KEY_CURRENT, mCurrentPart);
    	outState.putInt(KEY_CURRENT_LETTER, mCurrentLetter);
    	outState.putStringArrayList(KEY_INPUT, mInput);
    }

	@Override
	protected void onPause()
	{
		super.onPause();
		saveState();
		mActivityIsRunning = false;
		mPlayer.stop();
	}
    
    @Override
	protected void onResume()
	{
		super.onResume();
		// restore state
        loadState(this, mStatistics);
        // In the show phase the current prefix plays again; in the quiz phase the screen keeps
        // waiting for taps.
        mActivityIsRunning = true;    
		// show last state 
		if (mState.equals(eState.show))
			newPart();
		else if (mState.equals(eState.finish))
			finishTyping();
	}

    /**
     * Splits letters into consecutive parts of nearly equal length;
     * no part is longer than perPart.
     * @param letters letters to split
     * @param parts receives the parts
     * @param perPart maximum part length
     */
    private void splitAlphabet(ArrayList<String> letters, ArrayList<ArrayList<String>> parts, int perPart)
    {
    	parts.clear();
    	final int size = letters.size();
    	if (size == 0)
    		return;
    	// find length for inner part
    	int rem = 0, len =  size;
    	// Searches down from perPart for a base length i whose quotient can take the remainder as
    	// one extra letter per part. At perPart itself only an exact split is accepted, since an
    	// extra letter would exceed the limit. For 33 letters, 8 leaves 1, 7 gives 4 parts with
    	// remainder 5, and 6 gives 5 parts with remainder 3, so len is 6. At i = 1 the remainder
    	// is 0, so len is never 0.
    	if (perPart < size)
    	{
    		int i = perPart;
    		while (i > 0)
    		{
    			int count = size / i;
    			rem = size % i;
    			if (rem == 0 || (count >= rem && i != perPart)) 
    				break;
    			i--;
    		}
    		len = i;
    	}
    	// Builds size/len parts of len letters, the first rem of them getting one extra, so 33
    	// letters give 7, 7, 7, 6 and 6; when size is at most perPart, one part holds every
    	// letter.
    	int from = 0;
    	for (int i = 0; i < size / len ; i++)
    	{
    		parts.add(new ArrayList<String>());
    		int j = 0;
    		while (from < size && j < len)
    		{
    			parts.get(i).add(letters.get(from++));
    			j++;
    		}
    		if (rem > 0 && from < size)
    		{
    			rem--;
    			parts.get(i).add(letters.get(from++));
    		}
    	}
    }

    /**
     * Spreads the shuffled letters over four rows, with the first size%4 rows getting one more, so
     * 33 letters give rows of 9, 8, 8 and 8. Each button's tag is the letter's index in mAlphabet.
     */
    private void makeButtons()
    {
        Utility.shuffle(mBtnIdxs);
        final int size = mAlphabet.size();
        if (size == 0)
        	return;
        final int nCol = size / ROWS;
        int extraLetters = size % ROWS; 
    	LinearLayout.LayoutParams btnLay = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
    	int letNdx = 0;
    	for (int row = 0; row < ROWS; row++)
    	{
    		// Take all letters in the same line
            LinearLayout lLayout = (LinearLayout)findViewById(btnIDs[row]);
            int rowLetters = nCol;
            if (extraLetters != 0)
            {
            	extraLetters--;
            	rowLetters = nCol + 1;
            }
            int letCnt = 0;
            while (letNdx < size && letCnt++ < rowLetters)
            {
            	// create a button for a letter
            	Button btl = new Button(this);
                btl.setText(mAlphabet.get(mBtnIdxs[letNdx]));
                btl.setTag(mBtnIdxs[letNdx]);
                btl.setOnClickListener(mOnClick);
                // define appearance
                btl.setLayoutParams(btnLay);
                btl.setTextAppearance(this, android.R.style.TextAppearance_Large);
                lLayout.addView(btl);
                letNdx++;
            }
        }
    }

    private OnClickListener mOnClick = new OnClickListener()
    {
		@Override
		public void onClick(View clicked)
		{
       		// Taps count only in the quiz phase, which also ignores taps while a prefix plays or
       		// feedback is pending.
       		if (eState.quiz != mState)
       			return;
       		mPlayer.stop();
       		// stop all feedbacks
       		int letNum = (Integer)clicked.getTag();
       		playLetter(letNum);
       		final String letter = mAlphabet.get(letNum);
       		mInput.add(letter);
       		// check
    		boolean rightLetter = true;
            // Compares every tap so far against the start of the current part, so one wrong letter
            // anywhere fails the whole input.
            for (int i = 0; i < mInput.size(); i++)
            {
            	if (!mInput.get(i).equals(mParts.get(mCurrentPart).get(i)))
            	{
            		rightLetter = false;
            		break;
            	}
            }
            // A wrong tap clears the input, and the player retypes the prefix from its first
            // letter without hearing it again; the state stays quiz.
            if (!rightLetter)
            {
            	// error
       			mStatistics.bad++;
       			// invoke feedbacks
       			delayedCall(new Runnable(){ @Override public void run()
       			{    
       				if (mActivityIsRunning)
       					UISounds.playBad();
   				}},afterLetterDelay);
       			// remove all letters
       			mInput.clear();
       			showCurrentTyping();
            	return;
            }
            // good
   			mStatistics.good++;
            showCurrentTyping();
            // Once the whole prefix is typed, the buttons lock and the prefix grows by one. After
            // afterLetterDelay the good sound plays, and after newPartDelay newPart plays the
            // longer prefix or moves to the next part.
            if (mInput.size() == mCurrentLetter + 1)
            {
            	enableButtons(false);
            	mCurrentLetter++;
            	// hold all
       			mInput.clear();
       			mState = eState.show;
       			delayedCall(new Runnable()
       			{
					@Override
					public void run()
					{
	           			if (!mActivityIsRunning)
	           				return;
	           			// speak and show
       	           		showCurrentTyping();
	           			UISounds.playGood();
	        			delayedCall(new Runnable()
	        			{
	    					@Override
	    					public void run()
	    					{
	    						if (mActivityIsRunning)
	    							newPart();
	    					}
	        			},newPartDelay);
					}
       			},afterLetterDelay);
            }
		}
    };
    
    private void enableButtons(boolean enable)
    {
    	for (int i = 0; i < btnIDs.length; i++)
    	{
    		LinearLayout buttonsBar = (LinearLayout) findViewById(btnIDs[i]);
    		for (int j = 0; j < buttonsBar.getChildCount(); j++)
    			buttonsBar.getChildAt(j).setEnabled(enable);
    	}
    }

    private void showCurrentTyping()
    {
       	StringBuilder text = new StringBuilder();
       	for (String s : mInput)
       		text.append(s);
       	((TextView)findViewById(R.id.txt_view)).setText(text.toString());
    }

    /**
     * A Handler created here posts to the looper of the calling thread, which is the main thread
     * for these UI callbacks; the delay is in milliseconds.
     */
    private void delayedCall(Runnable call, int delay)
    {
        new Handler().postDelayed(call, delay);
    }

    /**
     * Ends the game after the last part, and moves past a finished part by recursing with the next
     * part and letter 0; otherwise it shows the input and plays the current prefix.
     */
    private void newPart()
    {
    	if (mCurrentPart >= mParts.size())
    	{
    		finishTyping();
    		return;
    	}
    	List<String> part = mParts.get(mCurrentPart);
    	if (mCurrentLetter >= part.size())
    	{
			mCurrentPart++;
			mCurrentLetter = 0;
			mInput.clear();
			newPart();
			return;
    	}
        // Show and speak
    	showCurrentTyping();
    	playPart(0);
    }

    private void playPart(int from)
    {
    	mState = eState.show;
       	List<String> part = mParts.get(mCurrentPart);
       	// make playlist
       	ArrayList<String> letters = new ArrayList<String>(mCurrentLetter + 1);
        for (int i = from; i < mCurrentLetter + 1; i++)
        	letters.add(part.get(i));
    	// when play done
        OnCompletionListener onCompletion = new OnCompletionListener()
    	{
    		@Override
			public void onCompletion(MediaPlayer mp)
    		{
    			// Taps are accepted only once the whole prefix has played.
    			mState = eState.quiz;
    			enableButtons(true); 
    		}
    	};
    	// delay after each letter
    	LettersPlaybackInterface onLetter = new LettersPlaybackInterface()
    	{
    		@Override
    		public int getNewPlaybackDelay(int lettersLeft)
    		{
    			return sDelay;
    		}
    	};
        // start new
    	mPlayer.stop();
   		enableButtons(false);
    	playLetters(letters, onCompletion, onLetter, 0);
	}

    void finishTyping()
    {
    	mState = eState.finish;
    	showFinishMessage(R.string.StrAllLessonsFinishedMessage, 0);
    }
    
    /**
     * Reads stored typing statistics without an activity instance.
     */
    public static Statistics getStatistics(Context context)
    {
    	Statistics res = new Statistics();
    	loadState(context, res);
    	return res;
    }
    
	private static void loadState(Context context, Statistics s)
	{
		SharedPreferences prefs = context.getSharedPreferences("abc.typing", MODE_PRIVATE);
		s.load(prefs);
	}
	/**
	 * apply writes the statistics in the background, unlike the commit used by the quiz screen.
	 */
	private void saveState()
	{
		SharedPreferences.Editor editor = getSharedPreferences("abc.typing", MODE_PRIVATE).edit();
		mStatistics.save(editor);
		editor.apply();
	}
}
