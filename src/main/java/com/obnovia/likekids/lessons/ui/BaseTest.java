/*
 * Shared base activity for lesson test screens. It loads a lesson through providers from FSUtil,
 * then extracts each task's entry images into mBmp, either at once or in a background PrepareTask
 * with a progress dialog, and hands control to subclasses through onLessonReady and onTaskReady.
 * Subclasses show entries with showPopup, which can schedule voice playback through the shared
 * delay handler. The popup closes on touch, on the next or skip buttons, or when audio completes,
 * and each of these routes ends in onPopupDismissed. After a lesson, showLessonEndMsg opens
 * DlgLessonEnd and onActivityResult turns its answer into finishing, buying, starting or loading a
 * lesson. loadLesson must run before prepareTask, resolve or setTitle(int,int), because those read
 * the providers it sets.
 */
package com.obnovia.likekids.lessons.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovia.likekids.R;
import com.obnovia.likekids.audio.AudioPlayer;
import com.obnovia.likekids.audio.IAudioPlayer;
import com.obnovia.likekids.grammar.UISounds;
import com.obnovia.likekids.lessons.model.IFileProvider;
import com.obnovia.likekids.lessons.model.ILessonProvider;
import com.obnovia.likekids.lessons.model.Lesson;
import com.obnovia.likekids.lessons.model.Task;
import com.obnovia.likekids.lessons.model.TaskEntry;
import com.obnovia.likekids.utility.FSUtil;
import com.obnovia.likekids.utility.Utility;

import java.io.IOException;

public abstract class BaseTest
		extends Activity
		implements IAudioPlayer.IListener
{
	/**
	 * Set from the lesson provider in loadLesson and passed to DlgLessonEnd, which uses it to
	 * choose its demo buttons and message.
	 */
	protected boolean		misDemo;
	protected static final int	MENU_TOGGLE_SOUND = 1;

	/**
	 * The only handler for delayed work. delayedCall clears every pending callback before posting,
	 * so at most one delayed action waits at a time.
	 */
	private Handler	mDelayer;

	//	data providers
	private IFileProvider		mFileProvider;
	private ILessonProvider 	mLessonProvider;

	//	data of current lesson and task
	protected Lesson		mLesson;
	/**
	 * One bitmap per entry of the current task, indexed like task.mEntries. The array is replaced
	 * with one of the matching size whenever a task is prepared.
	 */
	protected Bitmap[]		mBmp;

	protected IAudioPlayer	mAudio;
	/**
	 * Non-null only while the background preparation runs. stopUnpacking, onCancelled and
	 * onPostExecute all clear it, and isUnpacking depends on that.
	 */
	AsyncTask<Task,Integer,Boolean>	mUnzipTask;
	/**
	 * Passed as the delay argument of every mAudio.playSound call made by playSound and
	 * playQuizSound.
	 */
	private static final int	sSoundDelay = 1000;
	private Typeface			mTypeface;

	public BaseTest()
	{
		mDelayer	= new Handler();
		mTypeface	= null;
		mLesson		= null;
		mBmp		= new Bitmap[6];
		// The player turns file names into descriptors through resolve, which reads mFileProvider;
		// that field stays null until loadLesson runs.
		mAudio		= new AudioPlayer(this::resolve);
		mUnzipTask	= null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		UISounds.initialize(getApplicationContext());

		//	load typeface for Hebrew version on old platforms
		if (Build.VERSION_CODES.ECLAIR_MR1 >= Build.VERSION.SDK_INT &&
			getPackageName().contains(".he")) {
			mTypeface = Typeface.createFromAsset(getAssets(), "arial.ttf");
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// An interrupted preparation is cancelled and the lesson reference is cleared, since mBmp
		// would be only partly filled.
		if (isUnpacking())
		{
			stopUnpacking();
			mLesson	= null;
		}

		mAudio.stop();
		hidePopup();
		// Dropping the pending callbacks also cancels a voice playback that showPopup scheduled
		// but that has not started yet.
		mDelayer.removeCallbacksAndMessages(null);
	}

	@Override
	public void onStop()
	{
		super.onStop();

		mAudio.stop();
	}

	protected boolean isUnpacking()
	{
		return null != mUnzipTask;
	}

	protected void stopUnpacking()
	{
		// cancel(true) may interrupt the worker thread. The field is also cleared here, so
		// isUnpacking turns false at once instead of waiting for onCancelled.
		if (null != mUnzipTask)
			mUnzipTask.cancel(true);

		mUnzipTask		= null;
	}

	protected final void delayedCall(final Runnable task, int delay)
	{
		// Clearing first means a new delayed call replaces any earlier one that has not yet run.
		mDelayer.removeCallbacksAndMessages(null);
		mDelayer.postDelayed(task, delay);
	}

	protected final void clearDelayedCall()
	{
		mDelayer.removeCallbacksAndMessages(null);
	}

	/**
	 * 	result from lesson end dialog
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == DlgLessonEnd.sRequestCode)
		{
			if (Activity.RESULT_OK == resultCode)
			{
				// A missing "result" extra defaults to MainMenu, which finishes the activity.
				// Skip15 loads index 1 and Skip30 loads index 2.
				final int r = data.getIntExtra("result", DlgLessonEnd.Result.MainMenu.code);
				if (DlgLessonEnd.Result.MainMenu.code == r)
					finish();
				else if (DlgLessonEnd.Result.Buy.code == r)
					buyFull();
				else if (DlgLessonEnd.Result.Next.code == r)
					startLesson();
				else if (DlgLessonEnd.Result.Skip15.code == r)
					loadLesson(1);
				else if (DlgLessonEnd.Result.Skip30.code == r)
					loadLesson(2);
			}
		}
		// This check ignores the request code, so any canceled result finishes the test, including
		// the one DlgLessonEnd sends when it gets no extras.
		if (Activity.RESULT_CANCELED == resultCode)
			finish();
	}

	/**
	 * 	called by task whenever current task is finished
	 * @param	i	index of current task/lesson (0-based)
	 */
	protected void showLessonEndMsg(int i)
	{
		boolean isLast;
		try
		{
			// Compares the number of entries in the "lessons" asset folder with i. For example,
			// with 20 entries and i = 20 the dialog gets -1 as the next lesson; otherwise it gets
			// i itself. If listing the folder fails, the activity finishes.
			isLast = getAssets().list("lessons").length == i;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			finish();
			return;
		}
		final Intent dlg = new Intent(this, DlgLessonEnd.class);
		dlg.putExtra(DlgLessonEnd.sIsDemo, misDemo);
		dlg.putExtra(DlgLessonEnd.sNextLs, isLast ? -1 : i);
		startActivityForResult(dlg, DlgLessonEnd.sRequestCode);
	}

	/**
	 *	starts purchase of the full version and closes the test
	 */
	protected void buyFull()
	{
		Utility.buyFull(this);
		finish();
	}

	/**
	 * 	load and initialize lesson by index
	 * @param index 0-based index of the lesson (will be translated to real lesson ID by the provider)
	 * @return  true - success, false - otherwise
	 */
	protected boolean loadLesson(final int index)
	{
		// Both providers are created again on every call, and only the file provider depends on
		// the index. A null lesson provider or a null lesson makes the method return false before
		// onLessonReady runs.
		mFileProvider	= FSUtil.createFileProvider(this, index);
		mLessonProvider	= FSUtil.createLessonProvider(this, null);
		if (null == mLessonProvider)
			return false;
		misDemo = mLessonProvider.isDemo();

		mLesson = mLessonProvider.loadByIndex(index);
		if (null == mLesson)
			return false;

		// For example, a realID of 4 gives the lesson string followed by " 5".
		setTitle(getString(R.string.StrLesson) + " " + (mLessonProvider.realID(index) + 1));

		onLessonReady();

		return true;
	}

	/**
	 * 	go to next task
	 * @param forward   true - next, false - prev
	 * @param task      next/prev task
	 */
	final void goToNextTask(boolean forward, final Task task)
	{
		//	directly prepare/go to page (no confirm)?
		if (!forward)
		{
			// Moving backward prepares the task without asking for confirmation.
			prepareTask(task);
			return;
		}

		//	ask if want to continue?
		final AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setTitle(R.string.StrBtnContinue);

		// OK prepares the task and No finishes the activity. Because the dialog cannot be
		// cancelled, one of the two buttons must be chosen.
		final DialogInterface.OnClickListener clicker = (dialogInterface, which) -> {
			if (DialogInterface.BUTTON_POSITIVE == which)
				prepareTask(task);
			else if (DialogInterface.BUTTON_NEGATIVE == which)
				finish();
		};
		bld.setPositiveButton(getString(R.string.Ok), clicker);
		bld.setNegativeButton(getString(R.string.No), clicker);
		bld.setCancelable(false);
		bld.show();
	}

	/**
	 * 	prepares provided task, i.e., loads all required images and starts
	 * 	the initial page scene.
	 * @param task task to prepare
	 * @return  always true (prepared or in progress of being prepared)
	 */
	protected final boolean prepareTask(final Task task)
	{
		if (mFileProvider.isFast())
		{
			//	(sync case) prepare all bitmaps from the start
			mBmp	= new Bitmap[task.mEntries.size()];
			for(int i = 0; task.mEntries.size() != i; ++i)
				mBmp[i] = mFileProvider.extractZipBitmap(task.mEntries.get(i).image);

			onTaskReady(true);
			return true;
		}
		else
		{
			//	(async case) update through async task
			final ProgressDialog dlg = new ProgressDialog(this);
			dlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dlg.setTitle(R.string.StrDecompressing);
			dlg.setMessage(getString(R.string.StrPleaseWait));
			// The dialog cannot be cancelled by the user; PrepareTask dismisses it when it
			// finishes or is cancelled.
			dlg.setCancelable(false);
			dlg.show();

			// execute returns the task itself. Storing it makes isUnpacking true until the task
			// ends.
			mUnzipTask		= new PrepareTask(dlg).execute(task);
			return true;
		}
	}

	/**
	 * 	called when task is ready (all right files decompressed/extracted and ready)
	 * @param success true - task is ready, false - error happened
	 */
	protected abstract void onTaskReady(boolean success);

	/**
	 * 	called when lesson is ready
	 */
	protected abstract void onLessonReady();

	/**
	 * 	should be start the lesson with the first task
	 */
	protected abstract void startLesson();

	private AssetFileDescriptor resolve(final String fileName)
	{
		return mFileProvider.getAssetFileDescriptor(fileName);
	}

	protected void playSound(final String female, final String male, final IAudioPlayer.IListener listener)
	{
		final SharedPreferences ps = getSharedPreferences("General", Context.MODE_PRIVATE);
		final String mode = ps.getString("voices_mode", "Both");
		// voices_mode defaults to "Both", which passes both voices to the player. "Man" plays only
		// the male file, and any other value plays only the female file.
		if (mode.equals("Both"))
			mAudio.playSound(female, male, listener, sSoundDelay);
		else
			if (mode.equals("Man"))
				mAudio.playSound(male, listener, sSoundDelay);
			else
				mAudio.playSound(female, listener, sSoundDelay);
	}

	protected void playQuizSound(final String female, final String male, final IAudioPlayer.IListener listener)
	{
		final SharedPreferences ps = getSharedPreferences("General", Context.MODE_PRIVATE);
		final String mode = ps.getString("voices_mode", "Both");
		// Only one voice is ever played here: the male file for "Man" and the female file for
		// every other mode, including "Both".
		String s = female;
		if (mode.equals("Both"))
			s = female;
		else
			if (mode.equals("Man"))
				s = male;
			else
				s = female;
		mAudio.playSound(s, listener, sSoundDelay);
	}

	/**
	 * Extracts the task images on a worker thread and reports percent progress to the dialog. Its
	 * callbacks clear mUnzipTask so the activity knows extraction has stopped.
	 */
	private class PrepareTask
			extends AsyncTask<Task, Integer, Boolean>
	{
		private ProgressDialog	mProgressDialog;

		PrepareTask(ProgressDialog dlg)
		{
			mProgressDialog = dlg;
		}

		@Override
		protected void onCancelled()
		{
			if (null != mProgressDialog)
				mProgressDialog.dismiss();

			// After cancellation the framework calls this instead of onPostExecute, so onTaskReady
			// is not called on this path.
			mUnzipTask = null;
		}

		@Override
		protected void onProgressUpdate(Integer ... values)
		{
			if (null != mProgressDialog)
				mProgressDialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Boolean r)
		{
			if (null != mProgressDialog)
				mProgressDialog.dismiss();

			mUnzipTask = null;

			// Runs on the UI thread after extraction and passes the result of doInBackground on to
			// the subclass.
			onTaskReady(!isCancelled() && r);
		}

		@Override
		protected Boolean doInBackground(Task ... t)
		{
			final Task task = t[0];
			// One step is published per entry. With 6 entries c = 6, and the values sent are 16,
			// 33, 50, 66, 83 and 100.
			int c = task.mEntries.size(), done = 0;
			// mBmp is replaced from the worker thread, so the activity's earlier array is dropped
			// as soon as preparation starts.
			mBmp	= new Bitmap[task.mEntries.size()];
			for (int i = 0; task.mEntries.size() != i; ++i)
			{
				mBmp[i] = mFileProvider.extractZipBitmap(task.mEntries.get(i).image);
				publishProgress(++done*100/c);
				// Cancellation is checked only after each entry, so the extraction in progress
				// always completes before the task stops.
				if (isCancelled())
					return false;
			}

			return true;
		}
	}

	protected final void showPopup(final Task task, int itemIndex, boolean showImage, boolean showText, boolean playAudio, boolean showButtons)
	{
		// A null task or an item index past the end of the entries does nothing at all, not even
		// audio.
		if (null == task || itemIndex >= task.mEntries.size())
			return;

		final TaskEntry entry = task.mEntries.get(itemIndex);

		// When neither image nor text is requested, the popup view is left as it is and only audio
		// may play.
		if (showImage || showText)
		{
			final View popup = findViewById(R.id.popup_view);
			popup.setVisibility(View.VISIBLE);

			//	dismiss popup on touch
			popup.setOnTouchListener((v, event) ->
			{
				if (MotionEvent.ACTION_UP == event.getAction())
					popupDismissed(false);

				return false;
			});

			// initialize image view
			ImageView imageview = (ImageView)popup.findViewById(R.id.popup_image);
			// The image is shown only when mBmp has a slot for this index; otherwise both the
			// image and its frame are hidden.
			if (showImage && itemIndex < mBmp.length)
			{
				imageview.setImageBitmap(mBmp[itemIndex]);
				imageview.setVisibility(View.VISIBLE);
				popup.findViewById(R.id.popup_image_frame).setVisibility(View.VISIBLE);
			}
			else
			{
				imageview.setVisibility(View.GONE);
				popup.findViewById(R.id.popup_image_frame).setVisibility(View.GONE);
			}

			// initialize text view
			if (!showText)
			{
				popup.findViewById(R.id.popup_text).setVisibility(View.GONE);
				popup.findViewById(R.id.popup_text_romanized).setVisibility(View.GONE);
			}
			else
			{
				TextView tv = (TextView)popup.findViewById(R.id.popup_text);
				tv.setText(entry.text);
				tv.setVisibility(View.VISIBLE);
				setupFont(tv);

				// initialize romanizd text view
				tv = (TextView)popup.findViewById(R.id.popup_text_romanized);
				// Romanization appears only when a subclass overrides showPopupRomanization to
				// return true and the entry has a romanization.
				if (!showPopupRomanization() || !entry.hasRomanization(this))
					tv.setVisibility(View.GONE);
				else
				{
					tv.setText(entry.romanization);
					tv.setVisibility(View.VISIBLE);
					setupFont(tv);
				}
			}

			// initialize buttons (pause, next, skip...)
			if (!showButtons)
				popup.findViewById(R.id.buttons).setVisibility(View.GONE);
			else
			{
				popup.findViewById(R.id.buttons).setVisibility(View.VISIBLE);
				Utility.hookImageButton(popup, R.id.btn_pause,
						new View.OnClickListener()
						{
							// Each showPopup with buttons installs a new listener whose state
							// starts unpaused, matching the checkPauseButtonImage(false) call
							// below.
							private boolean m_isPaused = false;

							@Override
							public void onClick(View v)
							{
								m_isPaused ^= true;
								mAudio.pause(m_isPaused);
								checkPauseButtonImage(m_isPaused);
							}
						});
				checkPauseButtonImage(false);

				Utility.hookImageButton(popup, R.id.btn_next, v -> popupDismissed(false));
				Utility.hookImageButton(popup, R.id.btn_skip, v -> popupDismissed(true));
			}
		}

		if (playAudio)
		{
			// Playback starts after 750 and replaces any pending delayed call. This activity is
			// passed as the listener, and its onCompletion dismisses the popup.
			delayedCall(() -> playSound(entry.audio0, entry.audio1, this), 750);
			checkPauseButtonImage(false);
		}
	}

	private void checkPauseButtonImage(boolean isPaused)
	{
		final ImageButton btn = (ImageButton)findViewById(R.id.btn_pause);
		// Shows the play icon while paused and the pause icon while playing.
		btn.setImageResource(isPaused ? R.drawable.ic_media_play : R.drawable.ic_media_pause);
	}

	/**
	 * 	called when popup dialog is dismissed
	 * @param skipped	// skipped?
	 */
	protected abstract void onPopupDismissed(boolean skipped);

	/**
	 *	hides the popup dialog
	 */
	protected void hidePopup()
	{
		findViewById(R.id.popup_view).setVisibility(View.GONE);
	}

	//	------------------------- popup handling -------------------------------
	private void popupDismissed(boolean skip)
	{
		// The popup is hidden and audio stopped before the subclass is told, so the subclass's
		// handler runs with a closed popup.
		hidePopup();
		mAudio.stop();
		onPopupDismissed(skip);
	}

	/**
	 *	override this method in order to show/hide romanized texts
	 */
	protected boolean showPopupRomanization() { return false; }

	public void onCompletion()
	{
		popupDismissed(false);
	}

	//	-------------------------	options menu -----------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The menu is rebuilt every time it is shown, so its label and icon always match the
		// current UISounds state.
		menu.clear();
		menu.add(0, MENU_TOGGLE_SOUND, 0, getString(UISounds.isEnabled() ? R.string.StrSoundOff : R.string.StrSoundOn)).setIcon(UISounds.isEnabled() ? android.R.drawable.ic_lock_silent_mode : android.R.drawable.ic_lock_silent_mode_off);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (MENU_TOGGLE_SOUND != item.getItemId())
			return false;

		// Toggles the UI sounds and saves the new state as "sounds" in the "General" preferences.
		UISounds.enable(!UISounds.isEnabled());

		final SharedPreferences preferences = getSharedPreferences("General", Context.MODE_PRIVATE);
		preferences.edit().putBoolean("sounds", UISounds.isEnabled()).apply();
		return true;
	}

	protected void setupFont(TextView tv)
	{
		if (null != mTypeface)
			tv.setTypeface(mTypeface);
	}

	protected void setTitle(int lessonIndex, int pageIndex)
	{
		// For example, a realID of 2 and pageIndex 0 give the lesson string, " 3 ", and then
		// Page_d formatted with 1.
		setTitle(getString(R.string.StrLesson) + " " + (mLessonProvider.realID(lessonIndex) + 1) + " " + getString(R.string.Page_d, pageIndex + 1));
	}
}
