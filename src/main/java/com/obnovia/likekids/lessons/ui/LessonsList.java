/*
 * Shows a list of lessons, and opening a row starts LessonOverview. Each row shows a lesson
 * number, a topic, a stored result text and an icon. onCreate reads the saved mode from the
 * "General" preferences and uses it to choose both the window title and which results table (Quiz
 * or Type) to read. It then lists the files in the "lessons" asset folder and installs an adapter
 * with one row per file. Each row converts its list position into a real lesson index through the
 * lesson provider, and that index selects the number, topic and icon from the two static tables.
 * getTitle builds the same kind of label outside the list.
 */
package com.obnovia.likekids.lessons.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnovia.likekids.R;
import com.obnovia.likekids.lessons.model.AppMode;
import com.obnovia.likekids.lessons.model.ILessonProvider;
import com.obnovia.likekids.utility.AssetIndex;
import com.obnovia.likekids.utility.FSUtil;

import java.io.IOException;
import java.util.TreeMap;

public class LessonsList extends ListActivity
{
	/**
	 * Topic string resources indexed by zero-based lesson number; any lesson at or past its length
	 * is shown without a topic.
	 */
	public static final int[] sLessonsTopics = { R.string.Lesson1Topic,
		R.string.Lesson2Topic, R.string.Lesson3Topic, R.string.Lesson4Topic, R.string.Lesson5Topic,
		R.string.Lesson6Topic, R.string.Lesson7Topic, R.string.Lesson8Topic, R.string.Lesson9Topic,
		R.string.Lesson10Topic, R.string.Lesson11Topic, R.string.Lesson12Topic, R.string.Lesson13Topic, 
		R.string.Lesson14Topic, R.string.Lesson15Topic, R.string.Lesson16Topic, R.string.Lesson17Topic, 
		R.string.Lesson18Topic, R.string.Lesson19Topic, R.string.Lesson20Topic, R.string.Lesson21Topic, 
		R.string.Lesson22Topic, R.string.Lesson23Topic, R.string.Lesson24Topic, R.string.Lesson25Topic,
		R.string.Lesson26Topic, R.string.Lesson27Topic, R.string.Lesson28Topic, R.string.Lesson29Topic,
		R.string.Lesson30Topic, R.string.Lesson31Topic, R.string.Lesson32Topic, R.string.Lesson33Topic, 
		R.string.Lesson34Topic, R.string.Lesson35Topic, R.string.Lesson36Topic, R.string.Lesson37Topic,
		R.string.Lesson38Topic, R.string.Lesson39Topic, R.string.Lesson40Topic, R.string.Lesson41Topic,
		R.string.Lesson42Topic, R.string.Lesson43Topic, R.string.Lesson44Topic, R.string.Lesson45Topic,
		R.string.Lesson46Topic, R.string.Lesson47Topic, R.string.Lesson48Topic, R.string.Lesson49Topic,
		R.string.Lesson50Topic, };
	
	/**
	 * Icon drawables indexed by the same zero-based lesson number as sLessonsTopics; lessons past
	 * its length get no image.
	 */
	public static final int[] sLessonsIcons = { R.drawable.a0000710845, R.drawable.a0000412416,
		R.drawable.l0000033894, R.drawable.a0000295778, R.drawable.m0000000051, R.drawable.a0000485791,
		R.drawable.a0000055898, R.drawable.a0000408900, R.drawable.a0000373239, R.drawable.a0000067559,
		R.drawable.a0000404159, R.drawable.a0000019638, R.drawable.a0000341722, R.drawable.a0000374383,
		R.drawable.a0000028662, R.drawable.m0000000022, R.drawable.s0007736560, R.drawable.a0000558954,
		R.drawable.a0000153772, R.drawable.a0000652032, R.drawable.l0000034061, R.drawable.a0000685977,
		R.drawable.s0005375076, R.drawable.a0000538455, R.drawable.a0000186856, R.drawable.a0000116512,
		R.drawable.a0000392311, R.drawable.s0003138995, R.drawable.a0000738770, R.drawable.a0000615175_1,
		R.drawable.p0000000005, R.drawable.p0000000069, R.drawable.p0000000148, R.drawable.p0000000187,
		R.drawable.p0000000288, R.drawable.p0000000346, R.drawable.p0000000408, R.drawable.p0000000468,
		R.drawable.p0000000537, R.drawable.p0000000639, R.drawable.p0000000705, R.drawable.p0000000772,
		R.drawable.p0000000821, R.drawable.p0000000917, R.drawable.p0000000956, R.drawable.p0000000998,
		R.drawable.p0000001245, R.drawable.p0000001090, R.drawable.p0000001137, R.drawable.p0000001189,
	};

	/**
	 * Lesson 2 gives the StrLesson text, then " 3", ". " and the third topic; an index past the
	 * topic table keeps only the prefix and number.
	 */
	public static String getTitle(final Context context, int lesson)
	{
		String title = context.getString(R.string.StrLesson) + " " + (lesson + 1);
		
		if (lesson < sLessonsTopics.length)
			title += ". " + context.getString(sLessonsTopics[lesson]);

		return title;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		final SharedPreferences prefs = getSharedPreferences("General", Context.MODE_PRIVATE);
		// With no stored value the screen defaults to quiz mode, and any stored code other than
		// the quiz code selects the Type branch below.
		int sel_mode = prefs.getInt("mode", AppMode.ModeQuiz.getModeCode());

		setTitle(AppMode.ModeQuiz.getModeCode() == sel_mode ? R.string.StrQuiz : R.string.StrType);

		// The result map is read by list position in getView and may be null, which getView treats
		// as no text.
		final TreeMap<Integer, String> results = AppMode.ModeQuiz.getModeCode() == sel_mode ? Quiz.DB.get(this).getResultStrings(-1) : Type.DB.get(this).getResultStrings(-1);
		
		// Supplies the position-to-lesson mapping that getView uses for the number, topic and
		// icon.
		final ILessonProvider lessonProvider = FSUtil.createLessonProvider(this, null);
				
		try
		{
			// Only the number of asset names matters here, since getView overwrites every field of
			// each row itself.
			final String[] lessonsFileNames = AssetIndex.getAssets(getAssets()).list("lessons");
			final String lessonPrefix = getString(R.string.StrLesson) + " ";

			setListAdapter(new ArrayAdapter<String>(this, R.layout.lesson_list_entry, lessonsFileNames)
			{
				@Override
				@NonNull
				public View getView(int position, View convertView, @NonNull ViewGroup parent)
				{
					final View view;
				
					// Recycled rows are reused, so the text fields and the image below are always
					// rewritten and never keep another lesson's text or icon.
					if (convertView == null)
					{
						final LayoutInflater li = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						view = li.inflate(R.layout.lesson_list_entry, null); 
					}
					else
						view = convertView;

					// The shown number is realID + 1, so realID 0 is displayed as the prefix
					// followed by 1.
					final int realID = lessonProvider.realID(position);
					((TextView)view.findViewById(R.id.text_big)).setText(lessonPrefix + (realID + 1));

					TextView tw = (TextView)view.findViewById(R.id.text_small);

					if (realID < sLessonsTopics.length)
						tw.setText(sLessonsTopics[realID]);
					else
						tw.setText("");

					tw = (TextView)view.findViewById(R.id.text_stat);
					// Results are looked up by list position rather than realID; a missing entry
					// leaves the field blank.
					String t = null == results ? "" : results.get(position);
					tw.setText(null == t ? "" : t);

					ImageView imageview = (ImageView)view.findViewById(R.id.image);
					if (realID < sLessonsIcons.length)
						imageview.setImageResource(sLessonsIcons[realID]);
					else
						imageview.setImageDrawable(null);
					
					return view;
				}
			});
		}
		catch (IOException e)
		{
			// If listing the assets fails, no adapter is set and the list stays empty, but the
			// click listener is still installed.
			e.printStackTrace();
		}

		getListView().setTextFilterEnabled(true);
		
		getListView().setOnItemClickListener((parent, v, position, id) ->
        {
            Intent intent = new Intent(getApplicationContext(), LessonOverview.class);
            // The extra holds the list position, not the real lesson index from the provider.
            intent.putExtra("lesson", position);
            startActivity(intent);
        });
	}
}
