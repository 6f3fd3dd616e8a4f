/*
 * Loads lessons by position, reports demo status, and maps positions to real lesson IDs.
 */
package com.obnovia.likekids.lessons.model;

public interface ILessonProvider {
    Lesson loadByIndex(int index);

    boolean isDemo();

    int realID(int index);
}
