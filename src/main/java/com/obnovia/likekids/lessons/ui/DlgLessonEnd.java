/*
 * Activity shown at the end of a lesson. It offers buttons and returns the user's choice to the
 * caller as a Result code in the "result" extra with RESULT_OK. It reads the demo flag and the
 * next lesson index from its extras, where -1 means there is no next lesson, and these two values
 * decide which buttons get a listener and which message appears. Without extras it returns
 * RESULT_CANCELED right away.
 */
package com.obnovia.likekids.lessons.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnovia.likekids.R;
import com.obnovia.likekids.utility.Utility;

public class DlgLessonEnd
        extends Activity implements View.OnClickListener
{
	public	static	final	String	sIsDemo			= "IsDemo";
	public	static	final	String	sNextLs			= "NextLs";

	/**
	 * BaseTest uses this code to recognise this dialog's result in onActivityResult.
	 */
	public	static			int		sRequestCode	= 1;

	/**
	 * The numeric codes are what BaseTest compares against the "result" extra.
	 */
	public enum Result
	{
		MainMenu(0),
		Buy(1),
		Next(2),
		Skip15(3),
		Skip30(4);

		public final int code;

		Result(final int _code)
		{
			this.code = _code;
		}
	}

	private int		mNext	= -1;

	private boolean	mDemo	= false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_lesson_end);

		final Bundle extras = getIntent().getExtras();
		if (null == extras)
		{
			setResult(Activity.RESULT_CANCELED);
			finish();
			return;
		}

		mNext = extras.getInt(sNextLs, mNext);
		mDemo = extras.getBoolean(sIsDemo, mDemo);

		hookUI();
	}

	private void hookUI()
	{
		final LinearLayout btns_cnt = (LinearLayout)findViewById(R.id.cnt_btns);
		final TextView lbl_text		= (TextView)findViewById(R.id.lbl_text);

		Utility.hookButton(btns_cnt, R.id.btn_menu, this);
		// The buy button gets this activity as its listener only in demo mode; otherwise null is
		// passed.
		Utility.hookButton(btns_cnt, R.id.btn_buy,  mDemo ? this : null);

		// Both skip buttons get a null listener unless this is the demo and a next lesson exists.
		if (!mDemo || -1 == mNext)
		{
			Utility.hookButton(btns_cnt, R.id.btn_skip0, null);
			Utility.hookButton(btns_cnt, R.id.btn_skip1, null);
		}

		// Next is hooked only in the full version; the demo offers buy and skip choices instead.
		Utility.hookButton(btns_cnt, R.id.btn_next, mDemo ? null : this);

		// The all-finished message appears only when the version is full and no next lesson
		// exists.
		if (-1 == mNext && !mDemo)
			lbl_text.setText(R.string.StrAllLessonsFinishedMessage);
		else
		{
			lbl_text.setText(mDemo ? R.string.StrLessonEndFreeMessage : R.string.StrLessonFinishedMessage);
			if (mDemo)
			{
				((Button)btns_cnt.findViewById(R.id.btn_skip0)).setText(getString(R.string.BtnSkipToLesson_d, 15));
				((Button)btns_cnt.findViewById(R.id.btn_skip1)).setText(getString(R.string.BtnSkipToLesson_d, 30));

				// Skip to 15 is hooked only when mNext is 1, and skip to 30 whenever a next lesson
				// exists. For example, demo with mNext 1 enables both, mNext 0 enables only skip
				// to 30, and mNext -1 enables neither.
				Utility.hookButton(btns_cnt, R.id.btn_skip0, (1 == mNext) ? this : null);
				Utility.hookButton(btns_cnt, R.id.btn_skip1, (-1 != mNext) ? this : null);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		if (R.id.btn_menu == v.getId())
			onResult(Result.MainMenu);
		else if (R.id.btn_next == v.getId())
			onResult(Result.Next);
		else if (R.id.btn_buy == v.getId())
			onResult(Result.Buy);
		else if (R.id.btn_skip0 == v.getId())
			onResult(Result.Skip15);
		else if (R.id.btn_skip1 == v.getId())
			onResult(Result.Skip30);
	}

	private void onResult(Result r)
	{
		// Every button choice ends the dialog with RESULT_OK, so the caller finishes only for
		// MainMenu or a cancel.
		setResult(Activity.RESULT_OK, (new Intent()).putExtra("result", r.code));
		finish();
	}
}
