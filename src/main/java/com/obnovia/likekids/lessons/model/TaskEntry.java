/*
 * Holds one task entry's text, two audio names, image name and romanized text, all read from XML
 * attributes, and picks which text to show.
 */
package com.obnovia.likekids.lessons.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.NoSuchElementException;

import org.xml.sax.Attributes;

public class TaskEntry {
	public final String text;
	public final String audio0;
	public final String audio1;
	public final String image;
	public final String romanization;

	public TaskEntry(Attributes attr) throws NoSuchElementException {
		text = attr.getValue("text");
		audio0 = attr.getValue("audio0");
		audio1 = attr.getValue("audio1");
		image = attr.getValue("image");
		romanization = attr.getValue("rotext");
	}

	public boolean hasRomanization(Context context) {
		// Romanization is shown only when the entry has some and the quiz_romanization preference
		// in General is on; that preference defaults to true.
		if (romanization == null || romanization.length() == 0)
			return false;
		SharedPreferences prefs = context.getSharedPreferences("General", Context.MODE_PRIVATE);
		return prefs.getBoolean("quiz_romanization", true);
	}

	public String getRomanizedText(Context context) {
		return hasRomanization(context) ? romanization : text;
	}
}
