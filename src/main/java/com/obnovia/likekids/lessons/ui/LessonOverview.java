/*
 * Lists one lesson's tasks. Each task takes seven rows: a page header with a start button, then
 * six entry rows with a scaled thumbnail and romanized text. Tapping an entry row opens a popup
 * with the full image, the text and, when present, the romanization, and plays both voices; skip
 * or audio completion hides it. The page start buttons and btn_go launch Quiz or Type depending on
 * the stored "mode", passing the lesson index and, for page buttons, the page index.
 */
package com.obnovia.likekids.lessons.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnovia.likekids.R;
import com.obnovia.likekids.audio.AudioPlayer;
import com.obnovia.likekids.audio.IAudioPlayer;
import com.obnovia.likekids.lessons.model.AppMode;
import com.obnovia.likekids.lessons.model.IFileProvider;
import com.obnovia.likekids.lessons.model.ILessonProvider;
import com.obnovia.likekids.lessons.model.Lesson;
import com.obnovia.likekids.lessons.model.TaskEntry;
import com.obnovia.likekids.utility.FSUtil;
import com.obnovia.likekids.utility.Utility;

public class LessonOverview
        extends Activity
        implements IAudioPlayer.IListener
{
	private Lesson m_lesson;

	/**
	 * Created with the field, but resolve reads mFileProvider, which is set only in onCreate.
	 */
	protected IAudioPlayer			mAudio = new AudioPlayer(s -> resolve(s));

	//	data providers
	private IFileProvider		mFileProvider;
	private ILessonProvider		mLessonProvider;
	private int					m_lesson_idx;

	private boolean loadLesson(int index)
	{
		m_lesson = mLessonProvider.loadByIndex(index);
		return null != m_lesson;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lesson_overview);

		//	obtain extras: lesson
		Bundle extras = getIntent().getExtras();
		// Without extras, the lesson index stays 0.
		if (extras != null)
			m_lesson_idx = extras.getInt("lesson", 0);

		// also initialize fileProvider
		mFileProvider = FSUtil.createFileProvider(this, m_lesson_idx);
		mLessonProvider = FSUtil.createLessonProvider(this, null);
		// If either provider cannot be created, or the lesson cannot be loaded, the screen stays
		// without a title or a list.
		if (null == mFileProvider || null == mLessonProvider)
			return;

		//	load lesson
		if (!loadLesson(m_lesson_idx))
			return;

		//	setup title
		TextView tv = (TextView)findViewById(R.id.lbl_title);
		String lesson_title = LessonsList.getTitle(this, mLessonProvider.realID(m_lesson_idx));
		tv.setText(lesson_title);
		setTitle(lesson_title);

		// Hook up button presses to the appropriate event handler.
		Utility.hookButton(this, R.id.btn_go, m_btnListener);


		// Prepare the ListView
		// display list of tasks and entries
		//  create custom list adapter
		DisplayMetrics	dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Thumbnails are 120 by 80 density-independent units converted to pixels. For example,
		// densityDpi 240 gives 180 by 120 pixels.
		final int tmb_w = 120*dm.densityDpi/160;
		final int tmb_h = 80*dm.densityDpi/160;

		ListAdapter listAdapter = new BaseAdapter()
		{
			// Caches one scaled thumbnail per entry, six per task, indexed by rowToPosition. Each
			// is built the first time its row is displayed and then reused.
			Bitmap[]	m_scaled = new Bitmap[m_lesson.mTasks.size()*6];

			public int getCount()
			{
				//  tasks and separators in between
				return m_lesson.mTasks.size()*7;
			}

			public Object getItem(int position)
			{
				return null;
			}

			public long getItemId(int position)
			{
				return 0;
			}

			public View getView(int position, View reuse, ViewGroup parent)
			{
				View v = null;
				if (null == reuse)
				{
					LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.overview_list_entry, null);
				}
				else
					v = reuse;

				// Every seventh row, starting at row 0, is a page header. Reused views switch
				// between the header and entry layouts by toggling visibility.
				if (0 == position%7)
				{
					final int page = rowToSection(position);
					v.findViewById(R.id.group).setVisibility(View.VISIBLE);
					v.findViewById(R.id.entry).setVisibility(View.GONE);
					((TextView)v.findViewById(R.id.title)).setText(getString(R.string.Page_d, page+1));
					ImageButton btn = (ImageButton)v.findViewById(R.id.btn_start);
					// The page index stored as the tag is what m_btnListener sends as the "page"
					// extra.
					btn.setTag(page);
					btn.setOnClickListener(m_btnListener);
				}
				else
				{
					final int idx = rowToPosition(position);
					final TaskEntry e = getEntry(idx);

					v.findViewById(R.id.group).setVisibility(View.GONE);
					v.findViewById(R.id.entry).setVisibility(View.VISIBLE);
					((TextView)v.findViewById(R.id.text)).setText(e.getRomanizedText(LessonOverview.this));
					ImageView iv = (ImageView)v.findViewById(R.id.image);
					if (null == m_scaled[idx])
						m_scaled[idx] = Bitmap.createScaledBitmap(getBitmap(e.image), tmb_w, tmb_h, true);
					iv.setImageBitmap(m_scaled[idx]);
				}

				return v;
			}
		};
		getListView().setAdapter(listAdapter);
		getListView().setTextFilterEnabled(true);
		// Page header rows hold no entry.
		getListView().setOnItemClickListener((parent, view, position, id) -> {
			// Page header rows hold no entry.
			if (0 != position%7)
				showPopup(getEntry(rowToPosition(position)));
		});
	}

	public static int rowToPosition(final int row)
	{
		// Maps a non-header row to an entry index. For example, row 1 gives 0 and row 8 gives 8 -
		// 1 - 1 = 6. A header row such as 7 would give 5, so it must not be passed here.
		return row-row/7-1;
	}

	public static int rowToSection(final int row)
	{
		// For example, rows 7 to 13 all map to page 1.
		return row/7;
	}

	private ListView getListView()
	{
		return (ListView)findViewById(R.id.list);
	}

	private TaskEntry getEntry(final int position)
	{
		// Assumes six entries per task. For example, position 6 gives task 1, entry 0.
		return m_lesson.mTasks.get(position/6).mEntries.get(position%6);
	}

	private Bitmap getBitmap(final String imageName)
	{
		return mFileProvider.extractZipBitmap(imageName);
	}

	private void showPopup(final TaskEntry e)
	{
		View popup = findViewById(R.id.popup_view);
		popup.setVisibility(View.VISIBLE);

		// initialize image view
		ImageView imageview = (ImageView)popup.findViewById(R.id.popup_image);
		TextView tv			= (TextView) popup.findViewById(R.id.popup_text);
		imageview.setImageBitmap(getBitmap(e.image));
		imageview.setVisibility(View.VISIBLE);
		popup.findViewById(R.id.popup_image_frame).setVisibility(View.VISIBLE);
		tv.setText(e.text);
		tv.setVisibility(View.VISIBLE);
		// initialize romanizd text view
		tv = (TextView)popup.findViewById(R.id.popup_text_romanized);
		tv.setText(e.getRomanizedText(this));
		tv.setVisibility(e.hasRomanization(this)?View.VISIBLE:View.GONE);
		// initialize buttons (pause, next, skip...)
		Utility.hookImageButton(popup, R.id.btn_pause, null);
		Utility.hookImageButton(popup, R.id.btn_next, null);
		Utility.hookImageButton(popup,R.id.btn_skip, v -> {
            mAudio.stop();
            hidePopup();
        });
		popup.findViewById(R.id.buttons).setVisibility(View.VISIBLE);
		// This activity is the listener, so onCompletion hides the popup when playback ends.
		mAudio.playSound(e.audio0, e.audio1, this, 500);
	}

	private AssetFileDescriptor resolve(final String fileName)
	{
		return mFileProvider.getAssetFileDescriptor(fileName);
	}

	public void onCompletion()
	{
		hidePopup();
	}

	// called when user presses btnGo or a page start button,
	// launches the test at the page stored in the button's tag (if any)
	private View.OnClickListener m_btnListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			//	obtain global mode
			final SharedPreferences ps = getSharedPreferences("General", Context.MODE_PRIVATE);
			// Quiz is launched when the stored mode equals the quiz code, which is also the
			// default; any other code launches Type.
			final int mode = ps.getInt("mode", AppMode.ModeQuiz.getModeCode());

			//	launch actual quiz/test base on a mode
			Intent i = new Intent(getApplicationContext(), (AppMode.ModeQuiz.getModeCode() == mode)?Quiz.class:Type.class);
			i.putExtra("lesson", m_lesson_idx);
			// Page buttons carry their page index as the tag from getView. When the tag is null,
			// no "page" extra is sent.
			Integer idx = (Integer)v.getTag();
			if (null != idx)
				i.putExtra("page", idx.intValue());
			startActivity(i);
		}
	};

	private void hidePopup()
	{
		findViewById(R.id.popup_view).setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops any playback that is still running when the screen is destroyed.
		mAudio.stop();
	}
}
