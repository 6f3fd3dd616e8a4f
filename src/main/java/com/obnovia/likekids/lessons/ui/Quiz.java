/*
 * Runs a picture quiz over lessons, each lesson a list of tasks with six entries shown as six
 * image buttons. In the Show state each entry's card pops up in order. In the Quiz state the
 * entries are asked in shuffled order, and the user must tap the matching image. A SavedState
 * holding lesson index, task index and correct/wrong counts is kept in the "Quiz" preferences
 * between runs. When a lesson's last task is done, the nested DB stores its counts and the saved
 * state moves on to the next lesson.
 */
package com.obnovia.likekids.lessons.ui;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obnovia.likekids.R;
import com.obnovia.likekids.grammar.UISounds;
import com.obnovia.likekids.lessons.IResultDB;
import com.obnovia.likekids.lessons.model.Task;
import com.obnovia.likekids.lessons.model.TaskEntry;
import com.obnovia.likekids.utility.Utility;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

public class Quiz extends BaseTest {

	/**
	 * Progress that survives restarts. Each field is stored under the class name plus a dot and
	 * the field name, so with the shown prefix the keys become "...Quiz$SavedState.lesson_idx" and
	 * so on.
	 */
	public static class SavedState {
		private static final String sSavePrefix = SavedState.class.getName() + '.';
		public int lesson_idx = 0;
		public int task_idx = 0;
		public int good = 0;
		public int bad = 0;

		public void save(SharedPreferences.Editor editor) {
			editor.putInt(sSavePrefix + "lesson_idx", lesson_idx);
			editor.putInt(sSavePrefix + "task_idx", task_idx);
			editor.putInt(sSavePrefix + "good", good);
			editor.putInt(sSavePrefix + "bad", bad);
		}

		/**
		 * Missing keys read as 0, so a first run starts at lesson 0, task 0, with no counts.
		 */
		public void load(SharedPreferences pref) {
			lesson_idx = pref.getInt(sSavePrefix + "lesson_idx", 0);
			task_idx = pref.getInt(sSavePrefix + "task_idx", 0);
			good = pref.getInt(sSavePrefix + "good", 0);
			bad = pref.getInt(sSavePrefix + "bad", 0);
		}
	}

	/**
	 * Show walks the six cards one at a time; Quiz plays an entry's sound and waits for a tap on
	 * its image.
	 */
	public enum eState {
		Quiz,
		Show
	}

	/**
	 * One-shot mode armed by the action buttons or the long-press dialog. The next image tap
	 * performs it instead of answering. Repeat is never stored in mAction, because onActionClick
	 * restarts the show for it instead.
	 */
	private enum eAction {
		See,
		Say,
		Text,
		Repeat
	}

	private SavedState mSavedState = new SavedState();
	private eState mState = eState.Show;
	private eAction mAction = null;
	/**
	 * Position in mIdxs of the entry being shown or asked. It reaches 6 once all six are answered.
	 */
	private int mEntry = 0;
	/**
	 * Order in which entries are shown or asked: the identity order in Show, a shuffled
	 * permutation in Quiz. It assumes every task has six entries.
	 */
	private int[] mIdxs = { 0, 1, 2, 3, 4, 5 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.quiz);
		hookUI();
	}

	@Override
	public void onResume() {
		super.onResume();

		// With a lesson already loaded, the current show or quiz resumes. Otherwise progress is
		// rebuilt from preferences.
		if (null != mLesson) {
			if (eState.Show == mState)
				continueShow();
			else if (eState.Quiz == mState)
				continueQuiz();
		}
		else {
			mSavedState.load(getSharedPreferences("Quiz", Context.MODE_PRIVATE));

			// an explicitly requested lesson and page override the saved state
			Bundle ex = getIntent().getExtras();
			// Extras replace the whole saved state, so the good and bad counts restart at zero for
			// the requested lesson and page.
			if (null != ex) {
				mSavedState = new SavedState();
				mSavedState.lesson_idx = ex.getInt("lesson", 0);
				mSavedState.task_idx = ex.getInt("page", 0);
			}

			// make sure we have this lesson
			try {
				String[] lessons = getAssets().list("lessons");
				// Clamps to the last lesson asset, e.g. with 12 files under "lessons" a saved
				// index of 15 becomes 11.
				if (mSavedState.lesson_idx >= lessons.length)
					mSavedState.lesson_idx = lessons.length - 1;
			} catch (IOException e) {
				e.printStackTrace();
			}

			// A lesson that cannot be loaded is treated as finished, so its result is recorded and
			// the saved index moves to the next lesson.
			if (!loadLesson(mSavedState.lesson_idx)) {
				onLessonFinished();
			}
		}
	}

	@Override
	public void onPause() {
		saveState();
		super.onPause();
	}


	/**
	 * Attaches listeners to the six images, the shared action buttons and each holder's own action
	 * buttons. It must run again after every setContentView, because the views are new.
	 */
	private void hookUI() {
		ImageButton[] btns = getImages();
		for (int i=0; btns.length != i; i++)
			setupButton(btns[i], i);

		setupActionButton(R.id.ImageButtonSay, eAction.Say, null, null);
		setupActionButton(R.id.ImageButtonSee, eAction.See, null, null);
		setupActionButton(R.id.ImageButtonText, eAction.Text, null, null);
		setupActionButton(R.id.ImageButtonRepeat, eAction.Repeat, null, null);

		View[] holders = getImageHolders();
		for (int i=0; holders.length > i; i++) {
			// The Single buttons inside a holder arm their action and then click that holder's
			// image, so the action applies to that image at once.
			setupActionButton(R.id.ImageButtonSaySingle, eAction.Say, holders[i], btns[i]);
			setupActionButton(R.id.ImageButtonSeeSingle, eAction.See, holders[i], btns[i]);
			setupActionButton(R.id.ImageButtonTextSingle, eAction.Text, holders[i], btns[i]);
		}

		boolean show_text = getSharedPreferences("General", Context.MODE_PRIVATE).getBoolean("quiz_show_text", true);
		TextView view = (TextView)findViewById(R.id.TextView01);
		view.setVisibility(show_text ? View.VISIBLE : View.GONE);
		setupFont(view);
		// Tapping the text replays the current entry's sound. The bound check covers the stretch
		// after the sixth answer, when mEntry is 6.
		view.setOnClickListener(v -> {
			Task task = getTask();
			if (null == task)
				return;
			if (mEntry < mIdxs.length)
				playSound(task.mEntries.get(mIdxs[mEntry]).audio0, task.mEntries.get(mIdxs[mEntry]).audio1, null);
		});
	}

	/**
	 * Rebuilds the layout, then restores images, caption and, in Show, the open card onto the new
	 * views.
	 */
	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
		setContentView(R.layout.quiz);
		hookUI();

		if (isUnpacking())
			return;

		bindImages();

		Task task = getTask();
		if (null != task && mEntry < mIdxs.length)
			((TextView)findViewById(R.id.TextView01)).setText(task.mEntries.get(mIdxs[mEntry]).getRomanizedText(this));

		if (eState.Show == mState) {
			showPopup(task, mEntry, true, true, false, true);
		}
	}

	@Override
	public void onStop() {
		saveState();
		// Drops the pending delayed popup or question so it does not fire after the activity
		// stops.
		clearDelayedCall();
		super.onStop();
	}

	private void saveState() {
		SharedPreferences.Editor editor = getSharedPreferences("Quiz", Context.MODE_PRIVATE).edit();
		mSavedState.save(editor);
		editor.apply();
	}

	/**
	 * Returns null when no lesson is loaded or task_idx is past the end, as it is right after the
	 * last task is counted.
	 */
	private Task getTask() {
		if (null != mLesson && null != mLesson.mTasks)
			return mLesson.mTasks.size() > mSavedState.task_idx ? mLesson.mTasks.get(mSavedState.task_idx) : null;
		else
			return null;
	}

	/**
	 * Empties the three rows and refills them with the six holders. With a third row present, each
	 * row gets two (row 1 gets holders 2 and 3). Otherwise the first two rows get three each (row
	 * 1 gets holders 3, 4 and 5).
	 */
	private void rearrange() {

		stopImagesAnimation();

		View[] imgs = getImageHolders();

		ViewGroup[] groups = {
				(ViewGroup)findViewById(R.id.TableRow01),
				(ViewGroup)findViewById(R.id.TableRow02),
				(ViewGroup)findViewById(R.id.TableRow03) };
		for (int i=0; groups.length != i; i++)
			if (null != groups[i])
				groups[i].removeAllViews();

		// Only on-screen positions are shuffled. Holder i still shows bitmap i and reports index i
		// on click, so answers stay matched to entries.
		if (eState.Quiz == mState)
			Utility.shuffle(imgs);

		if (null != groups[2]) {
			for (int i = 0; groups.length != i; i++) {
				groups[i].addView(imgs[i * 2 + 0]);
				groups[i].addView(imgs[i * 2 + 1]);
			}
		}
		else {
			for (int i = 0; groups.length - 1 != i; i++) {
				groups[i].addView(imgs[i * 3 + 0]);
				groups[i].addView(imgs[i * 3 + 1]);
				groups[i].addView(imgs[i * 3 + 2]);
			}
		}
	}

	private void startShow() {
		mEntry = 0;
		mState = eState.Show;
		rearrange();

		// Identity order makes the cards appear as entries 0 through 5.
		for (int i=0; mIdxs.length != i; i++)
			mIdxs[i] = i;

		delayedCall(() -> showPopup(mEntry, true), 1000);
	}

	private void continueShow() {
		delayedCall(() -> showPopup(mEntry, true), 1000);
	}

	private void startQuiz() {
		mEntry = 0;
		mState = eState.Quiz;
		rearrange();

		// Shuffling mIdxs randomises which entry is asked first, independently of where the images
		// sit.
		Utility.shuffle(mIdxs);

		delayedCall(() -> continueQuiz(), 1000);
	}

	private void continueQuiz() {
		// After the sixth correct answer mEntry equals 6 until the next task starts.
		if (mEntry < mIdxs.length)
			showTask(mIdxs[mEntry]);
	}

	/**
	 * Shows the entry's romanized text, if "quiz_show_text" is on, and plays its quiz sound. While
	 * Say is armed it does nothing, because only See and Text, or no action, pass the first check.
	 */
	protected void showTask(int entry) {

		if (null != mAction) {
			if (eAction.Text != mAction && eAction.See != mAction)
				return;
		}

		Task task = getTask();
		if (null == task)
			return;

		TaskEntry t = task.mEntries.get(entry);

		boolean kid_mode = getSharedPreferences("General", Context.MODE_PRIVATE).getBoolean("quiz_show_text", true);
		if (kid_mode)
			((TextView)findViewById(R.id.TextView01)).setText(t.getRomanizedText(this));

		playQuizSound(t.audio0, t.audio1, null);
	}

	/**
	 * Passes four flags to the inherited popup, derived from state and armed action. For example,
	 * in Quiz with See armed the flags are true, false, false, false. In Show with no action and
	 * text enabled they are true, true, true, true.
	 */
	protected void showPopup(int entry, boolean show_text) {

		if (null != mAction) {
			if (eAction.Text != mAction && eAction.See != mAction)
				return;
		}

		Task task = getTask();
		boolean kid_mode = getSharedPreferences("General", Context.MODE_PRIVATE).getBoolean("quiz_show_text", true);
		showPopup(
				task,
				entry,
				null == mAction && eState.Quiz != mState || eAction.See == mAction,
				kid_mode && null == mAction || eAction.Text == mAction,
				null == mAction,
				eState.Show == mState);

		if (show_text && kid_mode)
			((TextView)findViewById(R.id.TextView01)).setText(task.mEntries.get(entry).getRomanizedText(this));
	}

	@Override
	protected void onPopupDismissed(boolean skipped) {
		if (null == mLesson)
			return;
		if (isUnpacking())
			return;

		if (eState.Show == mState) {
			// A skipped popup ends the show at once and starts the quiz.
			// Otherwise each dismissal advances to the next card, and the quiz starts after the
			// sixth.
			if (skipped || ++mEntry >= mIdxs.length)
				startQuiz();
			else
				showPopup(mEntry, true);
		}
	}

	/**
	 * Image taps count only in Quiz. An armed action is performed on the tapped entry and then
	 * cleared, without touching the counts.
	 */
	public void onImageClick(int idx) {
		if (eState.Quiz != mState)
			return;
		if (isUnpacking())
			return;

		Task task = getTask();
		if (null == task)
			return;

		stopImagesAnimation();

		if (null != mAction) {
			if (eAction.Say == mAction) {
				playSound(task.mEntries.get(idx).audio0, task.mEntries.get(idx).audio1, this);
			}
			else if (eAction.See == mAction || eAction.Text == mAction) {
				showPopup(idx, false);
			}
			mAction = null;
		}
		else {
			// ignore clicks that come too quickly after the previous one
			long now_time = System.currentTimeMillis();
			// Taps less than 350 ms after the last accepted one are ignored, e.g. taps at 1000 and
			// 1200 ms count once. Ignored taps do not move mLastTime.
			if (now_time < mLastTime + 350)
				return;
			mLastTime = now_time;

			// Once all six are answered and the task has not yet changed, further taps show the
			// lesson end message.
			if (mEntry >= mIdxs.length)
				showLessonEndMsg(mSavedState.lesson_idx);
			else if (mIdxs[mEntry] == idx)
				onCorrectAnswer();
			else
				onWrongAnswer(idx);
		}
	}

	private long mLastTime;
	/**
	 * Counts a correct answer and moves to the next entry, reshuffling positions before asking it.
	 * The sixth correct answer finishes the task.
	 */
	private void onCorrectAnswer() {
		UISounds.playGood();
		mSavedState.good++;
		if (++mEntry < mIdxs.length) {
			rearrange();
			showTask(mIdxs[mEntry]);
		}
		else
			onEntryFinished();
	}

	/**
	 * Progress is saved before task_idx is incremented, so preferences keep the finished task
	 * until the next save. "quiz_confirm_next_page", false by default, is handed to the inherited
	 * goToNextTask.
	 */
	private void onEntryFinished() {
		saveState();

		SharedPreferences prefs = getSharedPreferences("General", Context.MODE_PRIVATE);
		boolean confirm_next = prefs.getBoolean("quiz_confirm_next_page", false);

		if (++mSavedState.task_idx < mLesson.mTasks.size()) {
			goToNextTask(confirm_next, getTask());
		}
		else
			onLessonFinished();
	}

	/**
	 * Stores the lesson's counts, e.g. lesson 3 with 6 good and 2 bad becomes row (3, 6, 2).
	 * Progress then resets to lesson 4, task 0 with zero counts and is saved. Clearing mLesson
	 * makes the next onResume reload from preferences.
	 */
	private void onLessonFinished() {
		DB.get(this).saveResult(mSavedState);

		int next_idx = mSavedState.lesson_idx + 1;
		mSavedState = new SavedState();
		mSavedState.lesson_idx = next_idx;
		saveState();

		mLesson = null;
		showLessonEndMsg(mSavedState.lesson_idx);

		clearDelayedCall();
	}

	@Override
	protected void startLesson() {
		loadLesson(mSavedState.lesson_idx);
	}

	/**
	 * Keeps lesson_idx in step with whatever lesson is loaded, so later saves and results name
	 * that lesson.
	 */
	@Override
	protected boolean loadLesson(int index) {
		// The skips of the lesson end dialog load another lesson than the saved one.
		mSavedState.lesson_idx = index;
		return super.loadLesson(index);
	}

	/**
	 * Counts the miss and shakes the tapped image. mEntry stays, so the same entry remains the
	 * question.
	 */
	private void onWrongAnswer(int idx) {
		UISounds.playBad();
		mSavedState.bad++;

		ImageButton[] btns = getImages();
		btns[idx].startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
	}

	/**
	 * A new lesson always begins in Show at its first entry, with the task at the saved task_idx.
	 */
	@Override
	public void onLessonReady() {
		mState = eState.Show;
		mEntry = 0;
		prepareTask(getTask());
	}

	/**
	 * On success "quiz_show_cards", true by default, decides between showing the cards first and
	 * going straight to the quiz. On failure only the title is updated.
	 */
	@Override
	public void onTaskReady(boolean success) {
		setTitle(mSavedState.lesson_idx, mSavedState.task_idx);
		if (success) {
			bindImages();
			boolean show_cards = getSharedPreferences("General", Context.MODE_PRIVATE).getBoolean("quiz_show_cards", true);
			if (show_cards)
				startShow();
			else
				startQuiz();
		}
	}

	private void bindImages() {
		ImageButton[] btns = getImages();
		for (int i=0; btns.length != i; i++)
			btns[i].setImageBitmap(mBmp[i]);
	}

	/**
	 * Works only in Quiz. Pressing any action button while one is armed just disarms it, even
	 * Repeat. Otherwise See, Say and Text arm themselves and Repeat restarts the show. An armed
	 * action makes all images pulse with img_scale until cleared.
	 */
	protected void onActionClick(eAction act) {
		if (eState.Quiz != mState)
			return;

		if (null != mAction)
			mAction = null;

		else if (eAction.See == act) {
			mAction = act;
		}
		else if (eAction.Say == act) {
			mAction = act;
		}
		else if (eAction.Text == act) {
			mAction = act;
		}
		else if (eAction.Repeat == act) {
			startShow();
		}

		if (null == mAction) {
			stopImagesAnimation();
		}
		else {
			ImageButton[] btns = getImages();
			for (ImageButton img : btns) {
				img.startAnimation(AnimationUtils.loadAnimation(this, R.anim.img_scale));
			}
		}
	}

	private void stopImagesAnimation() {
		ImageButton[] btns = getImages();
		for (ImageButton img : btns)
			img.setAnimation(null);
	}

	protected void onImageLongClick(int idx) {
		if (eState.Quiz != mState)
			return;

		// Offers See, Say and Text for the long-pressed image. Choosing one arms it and applies it
		// to that image through onImageClick.
		CharSequence[] items = { getString(R.string.StrView), getString(R.string.StrSay), getString(R.string.StrText) };
		final eAction[] acts = { eAction.See, eAction.Say, eAction.Text };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, (d, i) -> {
					if (acts.length > i) {
						mAction = acts[i];
						onImageClick(idx);
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void setupButton(ImageButton btn, int idx) {
		if (null == btn)
			return;

		btn.setOnClickListener(v -> onImageClick(idx));
		btn.setOnLongClickListener(v -> {
					onImageLongClick(idx);
					return true;
				});
	}

	private void setupActionButton(int id, eAction act, View root, ImageButton img) {
		ImageButton b = (ImageButton)(null == root ? findViewById(id) : root.findViewById(id));
		if (null == b)
			return;
		b.setOnClickListener(v -> {
					onActionClick(act);
					if (null != img)
						img.performClick();
				});
	}

	/**
	 * Each id is either the button itself or a holder view that contains a QuizImage button.
	 */
	private ImageButton getImage(int id) {
		View v = findViewById(id);
		if (v instanceof ImageButton)
			return (ImageButton) v;
		else
			return v.findViewById(R.id.QuizImage);
	}

	private ImageButton[] getImages() {
		return new ImageButton[] {
				getImage(R.id.ImageButton00),
				getImage(R.id.ImageButton01),
				getImage(R.id.ImageButton02),
				getImage(R.id.ImageButton03),
				getImage(R.id.ImageButton04),
				getImage(R.id.ImageButton05) };
	}

	/**
	 * Returns the views by id themselves, which rearrange moves between rows.
	 */
	private View[] getImageHolders() {
		return new View[] {
				findViewById(R.id.ImageButton00),
				findViewById(R.id.ImageButton01),
				findViewById(R.id.ImageButton02),
				findViewById(R.id.ImageButton03),
				findViewById(R.id.ImageButton04),
				findViewById(R.id.ImageButton05) };
	}

	/**
	 * During Show with "quiz_autoadvance" off, a finished sound presses the pause button instead
	 * of getting the inherited handling.
	 */
	@Override
	public void onCompletion() {
		if (eState.Show != mState)
			super.onCompletion();
		else {
			boolean autoAdvance = getSharedPreferences("General", Context.MODE_PRIVATE).getBoolean("quiz_autoadvance", true);
			if (autoAdvance)
				super.onCompletion();
			else
				findViewById(R.id.btn_pause).performClick();
		}
	}

	@Override
	protected boolean showPopupRomanization() {
		return true;
	}

	/**
	 * SQLite helper with one row per lesson: lesson index as primary key, plus the last recorded
	 * good and bad counts. The database file takes the table's name.
	 */
	public static class DB extends SQLiteOpenHelper implements IResultDB {
		/**
		 * passed is the number of lessons that have a stored row.
		 */
		public static class Stats {
			public int passed;
			public int good;
			public int bad;
			Stats(int _passed, int _good, int _bad) {
				passed = _passed; good = _good; bad = _bad;
			}
		}
		public static class Result {
			public int good;
			public int bad;
			Result(int _good, int _bad) {
				good = _good; bad = _bad;
			}
			@Override
			public String toString() {
				// Formats as good slash bad, e.g. "6/2".
				return good + "/" + bad;
			}
		}
		private static DB instance;
		private static final int DATABASE_VERSION = 1;
		private static final String TABLE_NAME = "quiz_resdb";
		private static final String KEY_LESSON = "KEY_LESSON";
		private static final String KEY_GOOD = "KEY_GOOD";
		private static final String KEY_BAD = "KEY_BAD";

		/**
		 * Sums every lesson's row, e.g. rows (0, 6, 1) and (1, 5, 3) give passed 2, good 11, bad
		 * 4.
		 */
		public Stats getStats() {
			TreeMap<Integer, Result> res = getResult(-1);
			if (null == res)
				return new Stats(0, 0, 0);
			int good = 0, bad = 0;
			for (Result r : res.values()) {
				good += r.good;
				bad += r.bad;
			}
			return new Stats(res.size(), good, bad);
		}

		@Override
		public TreeMap<Integer, String> getResultStrings(int lesson) {
			TreeMap<Integer, Result> res = getResult(lesson);
			if (null == res)
				return null;
			TreeMap<Integer, String> list = new TreeMap<>();
			for (Map.Entry<Integer, Result> r:
					res.entrySet()) {
				list.put(r.getKey(), r.getValue().toString());
			}
			return list;
		}

		/**
		 * Lesson -1 selects all rows. Rows come sorted by lesson. Null is returned when nothing
		 * matches or the query throws, and the cursor and database are closed on every path.
		 */
		public TreeMap<Integer, Result> getResult(int lesson) {
			SQLiteDatabase db = null;
			Cursor csr = null;
			try {
				db = getReadableDatabase();
				String where = -1 == lesson ? null : KEY_LESSON + " = " + lesson;
				csr = db.query(TABLE_NAME, new String[] { KEY_LESSON, KEY_GOOD, KEY_BAD }, where, null, null, null, KEY_LESSON, null);
				if (0 != csr.getCount()) {
					TreeMap<Integer, Result> res = new TreeMap<>();
					while (csr.moveToNext())
						res.put(csr.getInt(0), new Result(csr.getInt(1), csr.getInt(2)));
					return res;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				if (null != csr)
					csr.close();
				if (null != db)
					db.close();
			}
			return null;
		}

		/**
		 * Because lesson is the primary key and conflicts replace, replaying a lesson overwrites
		 * its earlier counts rather than adding a row.
		 */
		public void saveResult(SavedState res) {
			ContentValues values = new ContentValues();
			values.put(KEY_LESSON, res.lesson_idx);
			values.put(KEY_GOOD, res.good);
			values.put(KEY_BAD, res.bad);

			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				db.beginTransaction();
				db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != db) {
					db.endTransaction();
					db.close();
				}
			}
		}

		/**
		 * One helper is shared by all callers. The application context of the first caller
		 * creates it.
		 */
		public static DB get(Context c) {
			if (null == instance)
				instance = new DB(c.getApplicationContext());
			return instance;
		}

		private DB(Context c) {
			super(c, TABLE_NAME, null, DATABASE_VERSION);
		}

		@Override public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + KEY_LESSON + " INTEGER PRIMARY KEY, " + KEY_GOOD + " INTEGER , " + KEY_BAD + " INTEGER);");
		}

		@Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
