/*
 * Parses a lesson asset of XML into tasks, each holding task entries built from element
 * attributes. load opens the asset and runs a SAX handler over it, using one parser that is
 * created lazily and shared across calls. It wraps the collected tasks in a Lesson, and any
 * failure yields null.
 */
package com.obnovia.likekids.lessons.model;

import android.content.Context;
import android.content.res.AssetManager;

import com.obnovia.likekids.utility.AssetIndex;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Lesson {
	private static SAXParser parser;
	public final ArrayList<Task> mTasks;

	public Lesson(ArrayList<Task> tasks) {
		this.mTasks = tasks;
	}

	/**
	 * Counts files in the lessons folder through the asset index; -1 signals that the count could
	 * not be read.
	 */
	public static int getCount(AssetManager assets) {
		try {
			return AssetIndex.getAssets(assets).numFiles("lessons");
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	}

	public static Lesson load(Context ctx, String fileName) {
		try (InputStream stream = ctx.getAssets().open(fileName)) {
			SAXParser parser = getParser();
			SAXHandler handler = new SAXHandler();

			parser.parse(stream, handler);
			return new Lesson(handler.tasks);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Synchronized so that concurrent first calls create only one parser.
	 */
	private static synchronized SAXParser getParser() throws ParserConfigurationException, SAXException {
		if (parser == null) {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			parser = factory.newSAXParser();
		}
		return parser;
	}

	private static class SAXHandler extends DefaultHandler {
		ArrayList<Task> tasks = new ArrayList<>();
		private Task task = null;

		@Override
		public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
			switch (qName) {
				case "Task":
					task = new Task();
					break;
				case "TaskEntry":
					task.mEntries.add(new TaskEntry(atts));
					break;
			}

		}

		@Override
		public void endElement(String uri, String localName, String name) throws SAXException {
			if (name.equals("Task")) {
				tasks.add(task);
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {

		}
	}

}
