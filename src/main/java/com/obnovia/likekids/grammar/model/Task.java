/*
 * Holds one quiz sentence as two arrays of indices into word lists shared through Loader, plus its
 * tags, and builds text from them on demand. getSource and getTranslated join the looked-up words
 * with single spaces, getWordImpl resolves one index with clamping and bounds checks, and getTense
 * shows the string resource named by the first tag.
 */
package com.obnovia.likekids.grammar.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Task {

    private List<String> mTags;

    private short[] mWordsTranslated; // starting from zero
    private short[] mWordsSource;

    /**
     * Character class for replaceAll, which removes each of these six characters wherever it
     * occurs, not only at the ends of words.
     */
    private static final String MARKS = "[,!?.¿¡]";

    public Task(short[] wordsSource, short[] wordsTranslated, List<String> tags) {
        this.mWordsTranslated = wordsTranslated;
        this.mWordsSource = wordsSource;
        this.mTags = tags;
    }

    /**
     * Goes through getTags so a task built with null tags gets a list first.
     */
    public boolean addTag(String tag) {
        return getTags().add(tag);
    }

    public List<String> getTags() {
        if( mTags == null ) {
            mTags = new ArrayList<>();
        }
        return mTags;
    }

    /* returns space-separated words */

    public String getSource() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mWordsSource.length; i++) {
            if (i != 0) {
                sb.append(' ');
            }
            sb.append( getSourceWord(i, false) );
        }
        return sb.toString();
    }

    public String getTranslated() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mWordsTranslated.length; i++) {
            if (i != 0) {
                sb.append(' ');
            }
            sb.append(getTranslatedWord(i, false));
        }
        return sb.toString();
    }

    public String getTranslatedWithoutPunctuationMarks(){
        // Marks are stripped after joining, and trim only removes spaces at the ends; spaces
        // inside are kept.
        return getTranslated().replaceAll(MARKS, "").trim();
    }

    public int getTranslatedWordCount(){
        return mWordsTranslated.length;
    }

    private String getWordImpl(int index, List<String> words, short[] indices, boolean ignore_punctuation) {
        if( indices.length == 0 ) return "";
        // An index outside the array is clamped to the last entry: index 7 with 3 indices reads
        // indices[2], and a negative index does the same.
        short w = indices[  0 <= index && index < indices.length ? index : (indices.length - 1)  ];
        // A stored index beyond the word list gives an empty word instead of an exception.
        if( w >= words.size() ) return "";
        String word = words.get(w);
        return ignore_punctuation ? word.replaceAll(MARKS, "").trim() : word;
    }

    public String getTranslatedWord( int index, boolean ignore_punctuation ){
        return getWordImpl(index, Loader.getTranslatedWords(), mWordsTranslated, ignore_punctuation);
    }

    public String getSourceWord( int index, boolean ignore_punctuation ){
        return getWordImpl(index, Loader.getSourceWords(), mWordsSource, ignore_punctuation);
    }

    public String getTense(Context context){
        if( mTags == null || mTags.isEmpty() ) return "";
        String tagId = mTags.get(0);
        // getIdentifier returns 0 when no string resource has the tag's name, which gives an empty
        // tense.
        int res = context.getResources().getIdentifier(tagId, "string", context.getPackageName());
        return 0 == res ? "" : context.getResources().getString(res);
    }
}
