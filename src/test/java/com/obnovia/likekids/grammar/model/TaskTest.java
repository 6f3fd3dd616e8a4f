/*
 * Checks how a Task from lesson 1 splits its translation into words, with and without punctuation,
 * and gives its tense name through a context.
 */
package com.obnovia.likekids.grammar.model;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    @Test
    public void wordsLoseTheirPunctuationWhenAsked() {
        Context context = RuntimeEnvironment.getApplication();
        Loader.loadTest(context, context.getAssets(), "ru", "en", 1);
        Task task = Loader.getLoadedTasks(null).get(Arrays.asList("past", "Question", "Singular", "First")).get(0);
        assertEquals("Я читал книгу вчера?", task.getTranslated());
        // Index 3 is the last word, and false keeps its question mark.
        assertEquals("вчера?", task.getTranslatedWord(3, false));
        assertEquals("вчера", task.getTranslatedWord(3, true));
        assertEquals("вчера", task.getTranslatedWord(9, true)); // past the end: the last word
        assertEquals("Я читал книгу вчера", task.getTranslatedWithoutPunctuationMarks());
        // The tense name shown to the user is capitalised, unlike the "past" tag.
        assertEquals("Past", task.getTense(context));
    }
}
