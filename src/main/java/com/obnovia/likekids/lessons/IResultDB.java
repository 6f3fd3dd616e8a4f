package com.obnovia.likekids.lessons;

import java.util.TreeMap;

/**
 * Gives stored answers per activity; the TreeMap keeps integer keys in ascending order.
 */
public interface IResultDB {
	TreeMap<Integer, String> getResultStrings(int lessonId);						// returns stored (in database) user was answers
}
