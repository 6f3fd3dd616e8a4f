/*
 * Runs a picture typing exercise: each task's entries are first shown one by one as cards (when
 * the "type_show_cards" preference is on), then quizzed in shuffled order, with the user typing
 * the text for each picture while afterTextChanged checks the input letter by letter or word by
 * word. Wrong input restores the last accepted text and raises a per-entry error percentage, which
 * nextTask folds into a running average in SavedState; SavedState is written to the "Type"
 * preferences on pause, stop and task end. After the last task of a lesson the average is stored
 * per lesson in a small SQLite table through DB, and the saved position moves on to the next
 * lesson. On the Samsung market, handwriting recognition can append text to the field for English
 * and Korean.
 */
package com.obnovia.likekids.lessons.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnovia.likekids.R;
import com.obnovia.likekids.grammar.Defines;
import com.obnovia.likekids.grammar.UISounds;
import com.obnovia.likekids.lessons.IResultDB;
import com.obnovia.likekids.lessons.model.Task;
import com.obnovia.likekids.lessons.model.TaskEntry;
import com.obnovia.likekids.lessons.samsung.PenView;
import com.obnovia.likekids.lessons.samsung.SamsungPen;
import com.obnovia.likekids.utility.Utility;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class Type extends BaseTest implements TextWatcher
{
    private enum eState{ Quiz, Show }
    /**
     * Punctuation and space characters the pen listener may insert ahead of recognized text; an
     * answer character outside this set stops the insertion.
     */
    private static final String s_MARKS	= " ,!?.¿¡;:";
    /**
     * Single helper over one table with one row per lesson index holding that lesson's average
     * error rate; saving a lesson again replaces its row because the lesson column is the primary
     * key.
     */
    public static class DB extends SQLiteOpenHelper implements IResultDB
	{
        /**
         * Number of lessons with a stored result and the mean of their error rates.
         */
        public static class Stats
        {
            public int	 passed;
            public float error;

            Stats(int p, float e){ passed = p; error = e; }
        }
        public static class Result
        {
            public float error;

            Result(float e){ error = e; }

            @Override
            public String toString(){ return error+""; }
        }

        /**
         * Reads all rows through getResult(-1) and averages the rates, e.g. rows 10.0 and 30.0
         * give Stats(2, 20.0). A null map, which getResult returns for an empty table or a failed
         * query, yields Stats(0, 0); the do-while needs at least one value, which the size check
         * guarantees.
         */
        public Stats getStats()
        {
            TreeMap<Integer, Result> res = getResult(-1);
            if(null == res) return new Stats(0,0);
            int size = res.size();
            if(0 == size) return new Stats(size,0);
            float err = 0;
            Iterator<Result> itr = res.values().iterator();
            do
            {
                err += itr.next().error;
            }while(itr.hasNext());
            return new Stats(size, err/size);
        }

        /**
         * Same rows as getResult for one lesson, each rate turned into text by Result.toString;
         * null passes through when no row exists.
         */
        @Override
        public TreeMap<Integer,String> getResultStrings(int lessonId)
        {
            TreeMap<Integer, Result> res = getResult(lessonId);
            if(null == res) return null;

            TreeMap<Integer,String> out = new TreeMap<>();
            Iterator<Map.Entry<Integer, Result>> i = res.entrySet().iterator();
            while( i.hasNext() )
            {
                Map.Entry<Integer, Result> e = i.next();
                out.put(e.getKey(), e.getValue().toString());
            }
            return out;
        }
        /**
         * Queries lesson and rate ordered by lesson, for one lesson or, with -1, for all lessons.
         * Returns null when nothing matches or on any exception, so callers must test for null
         * rather than an empty map. The cursor and database are closed in finally, even after the
         * early return.
         */
        public TreeMap<Integer,Result> getResult(int lessonId)
		{
			//Get the data repository in read mode
			SQLiteDatabase db = null;
			Cursor c = null;
			try
			{
				db = getReadableDatabase();
				String where = -1 == lessonId ? null : KEY_LESSON + " = " + lessonId;
				c = db.query(TABLE_NAME, new String[] {KEY_LESSON, KEY_ERRORR}, where, null, null, null, KEY_LESSON, null);
				if(0 == c.getCount()) return null;
				TreeMap<Integer,Result> out = new TreeMap<>();
				while(c.moveToNext())
				{
					out.put(c.getInt(0), new Result(c.getFloat(1)));
				}
				return out;
			}
			catch(Exception e)
			{
			 	e.printStackTrace();
			}
			finally 
			{
				if(null != c) 	c .close();
				if(null != db) 	db.close();
			}
			return null;
		}
        /**
         * Stores the lesson's average error rate, replacing any earlier row for that lesson. Once
         * the database is open, finally ends the transaction and closes it; if
         * setTransactionSuccessful was not reached the insert is rolled back. Exceptions are
         * printed, not thrown.
         */
        public void saveResult(SavedState res)
        {
			ContentValues values = new ContentValues();
	        values.put(KEY_LESSON, res.lesson_idx);
	        values.put(KEY_ERRORR, res.errorrate);
	        
			SQLiteDatabase db = null;
			try
			{
				db = getWritableDatabase();
				db.beginTransaction();
				db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			    db.setTransactionSuccessful();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(null != db)
				{
				    db.endTransaction();
				    db.close();
				}
			}
        }
		
		/**
		 * The database file is named after the table; callers obtain the instance through get().
		 */
		private DB(Context ctx)
		{
			super(ctx, TABLE_NAME, null, DATABASE_VERSION);
		}
		
		private static final String KEY_LESSON 	= "KEY_LESSON";
		private static final String KEY_ERRORR 	= "KEY_ERRORR";

	    @Override
	    public void onCreate(SQLiteDatabase db) 
	    {
	        db.execSQL(TABLE_CREATE);
	    }
	
	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	    {
	    }

		/**
		 * Creates the single instance on first use with the application context, so the helper
		 * holds no reference to the calling activity.
		 */
		public static DB get(Context ctx)
		{
			if(null == m_Instance) m_Instance = new DB(ctx.getApplicationContext());
			return m_Instance;
		}
	    private static final int 	DATABASE_VERSION= 1;
	    private static final String TABLE_NAME 		= "type_resdb";
	    private static final String TABLE_CREATE 	=
	            "CREATE TABLE "+TABLE_NAME+" ("+
	            KEY_LESSON + " INTEGER PRIMARY KEY, " +
	            KEY_ERRORR + " REAL);";

		private static DB 				m_Instance = null;
	}
    /**
     * Position and progress within the current lesson: lesson and task indices plus the running
     * average error of the entries typed so far.
     */
    public static class SavedState
    {
        public int	lesson_idx	= 0;
        public int  task_idx    = 0;
        
        public SavedState(){}
        
        /**
         * Writes the four fields under keys prefixed with this class's name; the caller must apply
         * or commit the editor.
         */
        public void save(SharedPreferences.Editor editor)
        {
        	editor.putInt	(sSavePrefix+"lesson_idx", 	lesson_idx);
        	editor.putInt	(sSavePrefix+"task_idx", 	task_idx);
	        editor.putFloat (sSavePrefix+"errorrate", 	errorrate);
	        editor.putInt   (sSavePrefix+"entries", 	entries);
        }
        /**
         * Reads the same keys back, using zero for any key not yet written, e.g. on first launch.
         */
        public void load(SharedPreferences preferences)
        {
        	lesson_idx	 = preferences.getInt	(sSavePrefix+"lesson_idx", 	0);
        	task_idx	 = preferences.getInt	(sSavePrefix+"task_idx",	0);
	        errorrate	 = preferences.getFloat	(sSavePrefix+"errorrate",	0f);
	        entries		 = preferences.getInt	(sSavePrefix+"entries",		0);
        }
        
        float errorrate = 0;	// проценты ошибок
        /**
         * The number of typed entries whose rates errorrate averages.
         */
        int entries = 0;

        private static final String sSavePrefix = SavedState.class.getName()+".";
    }
    
    /**
     * Pen support is set up only for the Samsung market and only when the target language has an
     * entry in sPenCodes; mPenEnabled then decides in hookUI, which runs later from onResume,
     * whether the pen panel appears.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.type);
		if(com.obnovia.likekids.Defines.s_market.equals(Defines.Market.SAMSUNG))
		{
			final	String lang		= Utility.getTargetLanguage(this);
			final String pencode	= sPenCodes.get(lang);
			if(null != pencode)
			{
				mPen = new SamsungPen();
				mPenEnabled = mPen.init(this, mPenListener, pencode);
			}
		}
    }
    /**
     * With no lesson loaded, restores the saved position, lets the "lesson" and "page" extras
     * override it, clamps the lesson index to the number of entries under assets/lessons and loads
     * that lesson, ending it at once if loading fails. With a lesson already loaded it resumes the
     * show or quiz phase instead.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if(null == mLesson)
        {
	        mSavedState.load(getSharedPreferences("Type", Context.MODE_PRIVATE));
            hookUI();
            Bundle extras = getIntent().getExtras();
            if(null != extras)
            {
                // Extras replace the whole restored state, so the average error and its entry
                // count start from zero for the requested lesson.
                mSavedState = new SavedState();
                mSavedState.lesson_idx  = extras.getInt("lesson", 0);
                mSavedState.task_idx    = extras.getInt("page", 0);
            }
			
			try
			{
				String[] lessons = getAssets().list("lessons");
				// E.g. with 5 lesson folders a saved index of 7 becomes 4.
				if(mSavedState.lesson_idx>=lessons.length) mSavedState.lesson_idx = lessons.length-1;
			}
			catch(IOException e) { e.printStackTrace(); }
			
	        if(!loadLesson(mSavedState.lesson_idx))
            {
                onLessonFinished();
            }
        }
        else 
        {
        	if(eState.Show == mState) continueShow();
        	else if(eState.Quiz == mState) continueQuiz();
        }
    }
    
    /**
     * Persists the position each time the screen leaves the foreground.
     */
    @Override
    public void onPause()
    {
        saveState();
        super.onPause();
    }

    /**
     * Binds the views of the current layout and attaches listeners; onConfigurationChanged calls
     * it again after re-inflating, so every view reference is refreshed here.
     */
    private void hookUI()
    {
        mField = (EditText)findViewById(R.id.TextField);
        mImage = (ImageView) findViewById(R.id.ImageView01);
        mLblErrors = (TextView)findViewById(R.id.lblErrorRate);
        mLocale = Utility.getTrgLocale(this);
        // hookUI runs again on the same field when onResume loads another lesson.
        mField.removeTextChangedListener(this);
        mField.addTextChangedListener(this);
        mField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Returning true for Enter consumes the key, so it never edits or submits the field.
        mField.setOnKeyListener(new View.OnKeyListener()
        {
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				return KeyEvent.KEYCODE_ENTER == keyCode;
			}
		});
        setupFont(mField);
        Utility.hookImageButton(this, R.id.ImageButtonSay,  new View.OnClickListener(){public void onClick(View v){ playAudio(); }});
        Utility.hookImageButton(this, R.id.ImageButtonText, new View.OnClickListener(){public void onClick(View v)
        {
        	// mEntry can equal mIdxs.length after the last entry; the button does nothing then.
        	if(mIdxs.length <= mEntry) return;
        	showPopup(getTask(), mIdxs[mEntry], false, true, false, false);
        }});
        Utility.hookImageButton(this, R.id.ImageButtonNext, new View.OnClickListener(){public void onClick(View v){ nextTask(); }});
		if(mPenEnabled)
		{
			findViewById(R.id.cntPen).setVisibility(View.VISIBLE);
			RelativeLayout canvas = (RelativeLayout)findViewById(R.id.cntPenArea);
			// An existing pen view in the layout is reused; otherwise one is created as the
			// canvas's first child.
			PenView pv = (PenView)canvas.getChildAt(0);
			if(null == pv)
			{
				pv = new PenView(this);
				canvas.addView(pv);
			}
			mPen.attach(pv);
			findViewById(R.id.btnRecognize).setOnClickListener(mPenOnRec);
			findViewById(R.id.btnClear)		.setOnClickListener(mPenOnClear);
		}
    }
    
    @Override
    public void onStop()
    {
        saveState();
        super.onStop();
    }
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(null != mPen) mPen.destroy();
	}
    /**
     * Re-inflates the layout for the new configuration and rebuilds listeners; unless the lesson
     * is still unpacking, restores the current picture, the accepted text with the cursor at its
     * end, and the open card in the show phase.
     */
    public void onConfigurationChanged(Configuration config)
    {
        super.onConfigurationChanged(config);
        setContentView(R.layout.type);
        hookUI();
        if(isUnpacking()) return;
        
        mImage.setImageBitmap(mBmp[mIdxs[mEntry]]);
        // Setting the text fires afterTextChanged; the restored text is an accepted prefix, so it
        // is not counted as an error.
        mField.setText(mPrevText);
        mField.setSelection(mPrevText.length());
        if(eState.Show == mState) showPopup(getTask(), mEntry, true, true, false, true);
    }

    /**
     * apply writes the preferences asynchronously.
     */
    private void saveState()
    {
        SharedPreferences.Editor editor = getSharedPreferences("Type", Context.MODE_PRIVATE).edit();
        mSavedState.save(editor);
        editor.apply();
    }

    /**
     * Returns null while no lesson is loaded or when task_idx is past the last task.
     */
    private Task getTask()
    {
        if(mLesson == null || mLesson.mTasks == null) return null;
        return (mLesson.mTasks.size() > mSavedState.task_idx) ? mLesson.mTasks.get(mSavedState.task_idx) : null;
    }

    /**
     * Resets mIdxs to identity order so cards come in sequence, disables typing and opens the
     * first card after one second; onPopupDismissed walks through the rest.
     */
    private void startShow()
    {
    	mEntry = 0;
    	mState = eState.Show;
        for(int i=0; mIdxs.length!=i; i++) mIdxs[i] = i;
        mField.setEnabled(false);
        Utility.hideKeyboard(this);
        delayedCall(new Runnable(){public void run(){showPopup(mEntry);}}, 1000);
    }
    /**
     * Reopens the card at the current mEntry after resuming, keeping the order and position.
     */
    private void continueShow()
    {
    	Utility.hideKeyboard(this);
    	mField.setEnabled(false);
    	delayedCall(new Runnable(){public void run(){showPopup(mEntry);}}, 1000);
    }
    /**
     * Shuffles the entry order so pictures appear in random order, enables the field and shows the
     * first picture.
     */
    private void startQuiz()
    {
    	mEntry = 0;
    	mState = eState.Quiz;
    	Utility.shuffle(mIdxs);
        mField.setEnabled(true);
        mField.requestFocus();
        showNextImage();
    }
    private void continueQuiz()
    {
    	mField.setEnabled(true);
    	// After the last entry mEntry equals 6 until the next task starts, and the task is already
    	// finished.
        if(mIdxs.length > mEntry) showNextImage();
    }
    

    /**
     * Does nothing when no task is available, e.g. after the lesson has been cleared.
     */
    protected void        showPopup(int entry_index)
    {
    	if(null == getTask()) return;
    	showPopup(getTask(), entry_index, true, true, true, true);
    }
    /**
     * Drives the show phase: each dismissed card opens the next until all have been shown, then
     * the quiz starts; in the quiz phase dismissals change nothing.
     */
    @Override
    protected void            onPopupDismissed(boolean skipped)
    {
    	if(null == mLesson) return;
        
    	if(eState.Show == mState)
        {
	        // A skipped card skips the remaining cards and goes straight to the quiz.
	        if(skipped || ++mEntry >= mIdxs.length) startQuiz();
	        else showPopup(mEntry);
        }
    }

    /**
     * Shows the current entry's errors per character of the expected text, capped at 100: 3 errors
     * on a 12-character text show 25%.
     */
    private void onWrongAnswer()
    {
        UISounds.playBad();
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake);
        mField.startAnimation(anim);
        
        mErrors++;

        int err = (int)((mErrors/(float)mText.length())*100);
        if(err>100) err=100;
        mLblErrors.setText(""+err+"%");
    }
    
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after){}
    @Override public void onTextChanged(CharSequence s, int start, int before, int count){}
    /**
     * Picks the check from the "type_check_mode" preference, read on every edit; a value other
     * than "Letters" or "Words" disables checking.
     */
    @Override public void afterTextChanged(Editable s)
    {
    	String checkMode = getSharedPreferences("General", Context.MODE_PRIVATE).getString("type_check_mode", "Letters");
    	if(checkMode.equals("Letters")) checkTextByLetter();
    	else if(checkMode.equals("Words")) checkTextByWord();
    }
    
    /**
     * Compares case-insensitively in the target locale. A full match finishes the entry, a prefix
     * of the answer becomes the accepted text, and anything else is reverted to the accepted text
     * and counted as one error: for answer "cat", "ca" is kept while "cb" reverts to "c".
     */
    private void checkTextByLetter()
    {
        String field = mField.getText().toString();
        if(field.length() == 0) return;

        String letters = field.toLowerCase(mLocale);
        String text = mText.toLowerCase(mLocale);

        if(text.equals(letters))
        {
            onCorrectAnswer();
        }
        else
        {
            if(text.startsWith(letters)) mPrevText = field;
            else
            {
                // Reverting re-enters afterTextChanged; the restored prefix passes the check, so
                // the nested call stops there and only one error is counted.
                mField.setText(mPrevText);
                mField.setSelection(mPrevText.length());
                onWrongAnswer();
            }
        }
    }
    
    /**
     * Judges input only at word ends: while the last character is not a space or listed
     * punctuation and the input is shorter than the answer, the text is left alone. At a word end
     * a matching prefix is accepted; otherwise the field reverts with one error, keeping the input
     * minus its last character if that still matches. For "hi there", "hi " is kept and "hi!"
     * becomes "hi".
     */
    private void checkTextByWord()
    {
    	 String field = mField.getText().toString();
         if(field.length() == 0) return;

         String letters = field.toLowerCase(mLocale);
         String text = mText.toLowerCase(mLocale);

         if(text.equals(letters))
         {
             onCorrectAnswer();
         }
         else
         {
        	 char endsym = letters.charAt(letters.length()-1);
        	 boolean endword =	Character.isWhitespace(endsym) ||
        			 					'.' == endsym ||
        			 					',' == endsym ||
        			 					'!' == endsym ||
        			 					'?' == endsym ||
        			 					'¿' == endsym ||
        			 					'¡' == endsym ||
        			 					';' == endsym ||
        			 					':' == endsym;
        	 if(endword || letters.length() >= text.length())
        	 {
        		 if(endword && text.startsWith(letters))
        		 {
        			 mPrevText = field;
        		 }
        		 else
        		 {
        			 if(endword && text.startsWith(letters.substring(0, letters.length()-1)))
        			 {
        				// This accepted text comes from the lowercased input, so the field then
        				// shows it in lower case.
        				mPrevText = letters.substring(0, letters.length()-1);
        			 }
        			mField.setText(mPrevText);
        			mField.setSelection(mPrevText.length());
                 onWrongAnswer();
        		 }
        	 }
         }
    }

    /**
     * After 200 ms, in the quiz phase folds the entry's error percentage into the running mean: an
     * average of 20 over 2 entries plus a new 50 gives (20*2+50)/3 = 30 with entries now 3. In
     * either phase it then shows the next picture or finishes the task.
     */
    private void nextTask()
    {
        delayedCall(new Runnable()
        {
            public void run()
            {
                // Each typed entry's rate joins the lesson's average.
                if(eState.Quiz == mState)
                {
                    float err = ((mErrors/(float)mText.length())*100f);
                    if(err>100) err = 100;
                    // entries is incremented inside the divisor, after its old value has weighted
                    // the old average in the numerator.
                    mSavedState.errorrate = ((mSavedState.errorrate*mSavedState.entries + err)/++mSavedState.entries);
                }
                if(++mEntry >= mIdxs.length) onEntryFinished();
                else showNextImage();
            }
        }, 200);
    }

    private void onCorrectAnswer()
    {
        UISounds.playGood();
        nextTask();
    }

    /**
     * Clears the per-entry error count, label, field and accepted text, then loads the picture and
     * answer for mIdxs[mEntry] and plays its audio; past the last entry it finishes the task
     * instead.
     */
    private void showNextImage()
    {
        mErrors = 0;
        mLblErrors.setText("0%");
        mField.setText("");
        mPrevText = "";

        int eidx = mIdxs.length > mEntry ? mIdxs[mEntry] : -1;
        if(0 > eidx) { onEntryFinished();return; }

        TaskEntry entry = getEntry(eidx);
        mImage.setImageBitmap(mBmp[eidx]);
        mText = entry.text;

        playQuizSound(entry.audio0, entry.audio1, null);
    }

    private void playAudio()
    {
        TaskEntry entry = mIdxs.length > mEntry ? getEntry(mIdxs[mEntry]) : null;
        if(null != entry)
        {
            playSound(entry.audio0, entry.audio1, null);
        }
    }

    /**
     * Runs when all entries of a task are done: hides the keyboard, saves progress, then advances
     * task_idx and hands the next task to goToNextTask with the "type_confirm_next_page"
     * preference, or ends the lesson after its last task.
     */
    private void onEntryFinished()
    {
        if(null == mLesson) return;

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mField.getWindowToken(), 0);

        saveState();

        boolean confirm = getSharedPreferences("General", Context.MODE_PRIVATE).getBoolean("type_confirm_next_page", false);

        if(++mSavedState.task_idx < mLesson.mTasks.size())
        {
            goToNextTask(confirm, getTask());
        }
        else
        {
            onLessonFinished();
        }
    }

    /**
     * Stores the lesson's average error in DB, then swaps in a fresh state pointing at the next
     * lesson so task index and average restart at zero, clears mLesson so a later onResume loads
     * anew, and cancels pending delayed calls.
     */
    private void onLessonFinished()
    {
        DB.get(this).saveResult(mSavedState);

        int nextLesson = mSavedState.lesson_idx+1;
        mSavedState = new SavedState();
        mSavedState.lesson_idx = nextLesson;

        saveState();

        mLesson = null;
        showLessonEndMsg(mSavedState.lesson_idx);
        clearDelayedCall();
    }
    @Override
	protected void        startLesson()
    {
        loadLesson(mSavedState.lesson_idx);
    }
    @Override
    protected boolean     loadLesson(int index)
    {
        // The skips of the lesson end dialog load another lesson than the saved one.
        mSavedState.lesson_idx = index;
        return super.loadLesson(index);
    }

    /**
     * Returns null without a task or when index is beyond the task's entries.
     */
    TaskEntry   getEntry(int index)
    {
        Task task = getTask();
        return (task != null && task.mEntries.size() > index) ? task.mEntries.get(index) : null;
    }

    /**
     * Resets to the show phase at the first entry and prepares the task at the saved task_idx.
     */
    @Override
    public void								onLessonReady()
    {
        mState = eState.Show;

        mEntry = 0;
        prepareTask(getTask());
    }
    /**
     * On success sets the title and starts with the cards or, when "type_show_cards" is off,
     * directly with the quiz; on failure nothing happens.
     */
    @Override
    public void 							onTaskReady(boolean success)
    {
        if(!success) return;
        setTitle(mSavedState.lesson_idx, mSavedState.task_idx);

        boolean showCards = getSharedPreferences("General", Context.MODE_PRIVATE).getBoolean("type_show_cards", true);
        if(showCards) startShow();
        else startQuiz();
    }
	private TextView		    mLblErrors	= null;
	private ImageView 		 	mImage 		= null;
    private EditText 			mField 		= null;

    private SavedState	mSavedState	= new SavedState();
    private eState 				mState 				= eState.Show;
    private int					mEntry 				= 0;	// Entry index
    /**
     * mEntry indexes this order; its values index the task's entries and mBmp.
     */
    private int[]				mIdxs 				= new int[] { 0,1,2,3,4,5 };	// Перед тестом перемешаем, но чтоб по порядку показать. Пока метка - это индексы
    /**
     * Errors made on the current entry; reset in showNextImage.
     */
    private int					mErrors				= 0;

    private String						mText 		= "";
    /**
     * Last input judged correct; the field is reverted to it after wrong input.
     */
    private String						mPrevText 	= "";
	private Locale					    mLocale		= Locale.getDefault();	// Важен для сравнения aAbC

	// -----------------------------Samsung Pen
	View.OnClickListener			mPenOnClear 	= new View.OnClickListener(){public void onClick(View v){ mPen.clear();}};
	View.OnClickListener			mPenOnRec 		= new View.OnClickListener(){public void onClick(View v){ mPen.recognize();}};
	/**
	 * Appends recognized handwriting to the field, which then goes through afterTextChanged like
	 * typed input. Before the trimmed text it inserts the spaces or punctuation the answer expects
	 * next, stopping at the first answer character outside s_MARKS or equal to the recognized
	 * character at that position. With answer "Hi, you", field "Hi" and result "you", it appends
	 * ", you".
	 */
	SamsungPen.IRecognitionListener mPenListener 	= new SamsungPen.IRecognitionListener()
	{
		@Override
		public void onRecognitionResult(String text)
		{
			if(null == text) return;
			text = text.trim();
			Editable field = mField.getText();
			String part = mText.substring(field.toString().length());
			StringBuilder prefix = new StringBuilder();
			for(int i=0;i<part.length();++i)
			{
				char sym = part.charAt(i);
				if
				(
					(i < text.length() && sym == text.charAt(i)) ||
					-1 == s_MARKS.indexOf(sym)
				) break;
				prefix.append(sym);
			}
			field.append(prefix.append(text));
		}
	};

	/**
	 * Target languages with pen recognition, mapped to the code passed to SamsungPen.init; other
	 * languages get no pen.
	 */
	private static final HashMap<String, String> sPenCodes 	= new HashMap<>();

	private boolean						mPenEnabled			= false;
	private SamsungPen					mPen 		    	= null;

	static
	{
		sPenCodes.put("en", "eng");
		sPenCodes.put("ko", "kor");
	}
}
