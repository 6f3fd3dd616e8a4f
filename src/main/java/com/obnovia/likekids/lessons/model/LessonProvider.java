/*
 * Lists the lesson asset files once at construction and loads them by position through
 * Lesson.load. A folder holding exactly three lessons is treated as the demo.
 */
package com.obnovia.likekids.lessons.model;

import android.content.Context;

import com.obnovia.likekids.utility.FSUtil;

import java.io.IOException;

public class LessonProvider implements ILessonProvider {
	private final Context ctx;
	private final boolean isDemo;
	private final String[] lessons;
	private final String mLessonsDir;

	@Override
	public int realID(int index) {
		if (!isDemo) {
			return index;
		}
		if (index == 0)
			return 0;
		if (1 == index)
			return 14;
		if (2 == index)
			return 29;
		return -1;
	}

	public LessonProvider(Context ctx, String basePath) throws IOException {
		mLessonsDir = basePath == null ? "lessons" : basePath + "/lessons";
		lessons = ctx.getAssets().list(mLessonsDir);
		isDemo = 3 == lessons.length;
		this.ctx = ctx;
	}

	@Override
	public boolean isDemo() {
		return isDemo;
	}

	@Override
	public Lesson loadByIndex(int index) {
		if (index >= lessons.length) {
			return null;
		}
		return Lesson.load(ctx, FSUtil.combine(mLessonsDir, lessons[index]));
	}

}
