/*
 * Holds the ordered entries of one lesson task, filled while a lesson is parsed.
 */
package com.obnovia.likekids.lessons.model;

import java.util.ArrayList;

public class Task {
    public ArrayList<TaskEntry> mEntries = new ArrayList<>();
}
