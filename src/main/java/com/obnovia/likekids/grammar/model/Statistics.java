/*
 * Keeps per-tag answer counts and per-tense progress percentages for the grammar quiz in one
 * process-wide instance, and stores both in the private "tenses" SharedPreferences file. load
 * rebuilds the counts from Loader.getTags() and the stored values, and loadProgress rebuilds the
 * progress map from the tense asset files. save writes the counts, then the progress. addLearned
 * and addWrong raise counts for each tag of a task and then recompute progress, but only for
 * tenses already in the progress map, so loadProgress must have filled it first. getBest reads the
 * counts to pick categories answered wrongly more often. Every key is hash + name + suffix, so
 * different hash values keep separate score sets.
 */
package com.obnovia.likekids.grammar.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Statistics {

    public static final int MIN_PROGRESS = 2; // largest total learned+wrong at which the progress stays 0

    /**
     * Name of the preferences file; the other three keys are suffixes, so for hash h and tag T the
     * learned count lives under h + T + "learned".
     */
    private static final String KEY_TENSES = "tenses";
    private static final String KEY_PROGRESS = "progress";
    private static final String KEY_LEARNED = "learned";
    private static final String KEY_WRONG = "wrong";
    /**
     * Marks a tense that is not available; recalcProgress and reset never overwrite it.
     */
    private static final int PROGRESS_NA = -1;

    /**
     * Pair of counters for one tag; the remove methods never let a counter go below zero, while
     * add and set put no bound on it.
     */
    public static class StatisticsItem {
        public int timeStringCode;
        public int mLearned;
        public int mWrong;

        public StatisticsItem() {
        }

        public StatisticsItem(int timeStringCode) {
            this.timeStringCode = timeStringCode;
        }

        public int getTotal(){
            return mLearned + mWrong;
        }

        public int getLearned() {
            return mLearned;
        }

        public void setLearned(int learned) {
            this.mLearned = learned;
        }

        public void addLearned() {
            mLearned++;
        }

        public void removeLearned() {
            if (0 < mLearned ) {
                mLearned--;
            }
        }

        public int getWrong() {
            return mWrong;
        }

        public void setWrong(int wrong) {
            this.mWrong = wrong;
        }

        public void addWrong() {
            mWrong++;
        }

        public void removeWrong() {
            if (0 < mWrong) {
                mWrong--;
            }
        }

        /**
         * Gives 0 until more than MIN_PROGRESS answers exist, 1 when none was learned so the value
         * stays above 0 from then on, else the learned share in whole percent rounded down: 3
         * learned and 1 wrong give 300 / 4 = 75, 2 and 0 give 0, 0 and 5 give 1.
         */
        public int getProgress(){
            return getTotal() <= MIN_PROGRESS ? 0 : (0 == mLearned ? 1 
                                                     : (mLearned * 100 / getTotal()));
        }
    }

    /**
     * Created lazily by getInstance with double-checked locking; volatile makes a thread that sees
     * a non-null reference also see a fully built object.
     */
    private static volatile Statistics mInstance;

    private Statistics() {
    }

    public static Statistics getInstance() {
        Statistics localInstance = mInstance;
        if (localInstance == null) {
            synchronized (Statistics.class) {
                localInstance = mInstance;
                // Checked again under the lock because another thread may have created the
                // instance between the first check and taking the lock.
                if (localInstance == null) {
                    mInstance = localInstance = new Statistics();
                }
            }
        }
        return localInstance;
    }

    public void save(Context context) {
        save(context, "");
    }

    /**
     * Only tags present in the counts map are written, so stored values of other tags stay as they
     * were; apply() writes asynchronously and returns before the data reaches storage.
     */
    public void save(Context context, String hash) {
        SharedPreferences sharedPref = context.getSharedPreferences(KEY_TENSES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        for (String key: mStatistics.keySet()) {
            editor.putInt(hash + key + KEY_LEARNED, mStatistics.get(key).mLearned);
            editor.putInt(hash + key + KEY_WRONG, mStatistics.get(key).mWrong);
        }
        editor.apply();

        saveProgress(context, hash);
    }

    public void load(Context context) {
        load(context, "");
    }

    public void load(Context context, String hash) {
        SharedPreferences sharedPref = context.getSharedPreferences(KEY_TENSES, Context.MODE_PRIVATE);
        // Cleared first, so if Loader.getTags() returns null the instance is left with no counts
        // at all.
        mStatistics.clear();
        List<Set<String>> tags = Loader.getTags();
        if( tags == null ) return;
        // Each tag gets one fresh item even if it appears in several groups, and stored keys of
        // tags not listed here are not read.
        for (Set<String> group : tags) {
            for (String tag : group) {
                mStatistics.put(tag, new StatisticsItem());
            }
        }
        for (String key: mStatistics.keySet()) {
            // A key never saved reads as 0, so a new tag starts with empty counts.
            int loaded_learned = sharedPref.getInt(hash + key + KEY_LEARNED, 0);
            int loaded_wrong = sharedPref.getInt(hash + key + KEY_WRONG, 0);
            mStatistics.get(key).mLearned = loaded_learned;
            mStatistics.get(key).mWrong = loaded_wrong;
        }
    }

    public void loadProgress(Context context) {
        loadProgress(context, "");
    }

    public void loadProgress(Context context, String hash) {
        mProgress.clear();
        SharedPreferences sharedPref = context.getSharedPreferences(KEY_TENSES, Context.MODE_PRIVATE);

        List<String> tenses = new ArrayList<>();
        List<Integer> progress = new ArrayList<>();

        // Progress comes from the tense asset files, not from the counts: only files whose name
        // splits into at least two parts with "Statement" second produce an entry, keyed by the
        // first part.
        String[] files = Loader.getTenseFiles(context.getAssets(), false);
        if( files == null ) return;

        int len = 0;
        for (String file : files) {
            if( file == null ) continue;
            String[] parts = Loader.filename2tags(file, null);
            if( parts == null || parts.length < 2 || parts[0] == null || parts[1] == null )
                continue;
            if( !"Statement".equals(parts[1]) ) continue;

            boolean available = Loader.isTenseAvailable( context.getAssets(), file );
            String tense = parts[0];

            // Unavailable tenses get PROGRESS_NA whatever is stored, so the next save writes the
            // marker over their stored progress.
            int prog = available ? sharedPref.getInt(hash + tense + KEY_PROGRESS, 0) : PROGRESS_NA;

            // A marker stored while the tense was unavailable turns back into 0 once the tense is
            // available again.
            if( available && PROGRESS_NA == prog )
                prog = 0;

            // Inserting at len keeps available tenses in file order ahead of the rest: files A
            // (available), B (not), C (available) give the order A, C, B.
            if( available )
            { // available tenses go first, keeping the file order
                tenses.add(len, tense);
                progress.add(len, prog);
                ++len;
            } else {
                tenses.add(tense);
                progress.add(prog);
            }
        }
        // A tense found in more than one Statement file keeps the position of its first occurrence
        // but the value of its last, because put on an existing LinkedHashMap key does not move
        // it.
        for (int i = 0; i < tenses.size(); i++) {
            mProgress.put(tenses.get(i), progress.get(i));
        }
    }

    private void saveProgress(Context context, String hash) {
        SharedPreferences sharedPref = context.getSharedPreferences(KEY_TENSES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        for (Map.Entry<String, Integer> entry : mProgress.entrySet()) {
            editor.putInt(hash + entry.getKey() + KEY_PROGRESS, entry.getValue());
        }
        editor.apply();
    }

    /**
     * Zeroes the items of the current tags only; items for other tags, such as ones added by
     * addLearned, keep their counts.
     */
    public void reset(Context context) {
        List<Set<String>> tags = Loader.getTags();
        for (int grp = 0; grp < tags.size(); grp++) {
            for (String tag : tags.get(grp)) {
                mStatistics.put(tag, new StatisticsItem());
            }
        }
        // setValue changes values in place without altering key order, and PROGRESS_NA entries are
        // kept so availability survives a reset.
        for (Map.Entry<String, Integer> entry : mProgress.entrySet()) {
            if( PROGRESS_NA != entry.getValue() )
                entry.setValue(0);
        }
        // With a null context the reset stays in memory only.
        if (context != null){
            save(context);
        }
    }

    public StatisticsItem[] getStatistics() {
        return mStatistics.values().toArray(new StatisticsItem[0]);
    }

    /**
     * Returns the internal map itself, so changes made by callers alter this state; its order is
     * the one loadProgress built, with available tenses first.
     */
    public Map<String, Integer> getProgress() {
        return mProgress;
    }

    /**
     * A tense missing from the map counts as unavailable, as does one holding the marker.
     */
    public boolean isTenseAvailable(String tense) {
        return mProgress.containsKey(tense) && PROGRESS_NA != mProgress.get(tense);
    }

    /**
     * Weighted random pick of a category; every category needs an entry in the statistics. The
     * weight is (wrong + 1) / (learned + 1), divided by a positive categoryWeights entry. For example, 3
     * wrong and 1 learned give 4 / 2 = 2, or 1 with a weight of 2. If any tracked tense still has
     * progress 0, every weight becomes 1 and the pick is uniform.
     */
    public String getBest(String[] categories, Double[] categoryWeights) {
        double sum = 0;
        double accumulator = 0;
        List<Double> weights = new ArrayList<>();
        boolean reset_weights = false;
        for (int i = 0; i < categories.length; i++) {
            StatisticsItem val = mStatistics.get(categories[i]);
            // Only categories that are also tenses in the progress map can force the uniform pick,
            // and the item's own getProgress is used, so a tense with just 2 answers in total
            // makes every weight 1.
            if( mProgress.containsKey(categories[i]) && val.getProgress() == 0 )
                reset_weights = true;
            // The +1 on both sides keeps the weight finite and positive when a counter is 0: a
            // fresh item weighs 1.
            double w = (val.getWrong() + 1.) / (val.getLearned() + 1);
            // A weights array that is shorter, or an entry not above zero, leaves w unchanged.
            if (categoryWeights != null && i < categoryWeights.length && categoryWeights[i] > 0.0) {
                w /= categoryWeights[i];
            }
            weights.add(w);
            sum += w;
        }
        if( reset_weights ) {
            sum = 0;
            for (int i = 0; i < weights.size(); i++) {
                weights.set(i, 1.0);
                sum += 1.0;
            }
        }
        // nextDouble() lies in [0, 1), so the draw lies in [0, sum). With weights 2, 1, 1 the
        // intervals are [0,2), [2,3), [3,4), and a draw of 2.5 skips the first (accumulator
        // becomes 2) and returns the second category.
        double random_number = (new Random()).nextDouble() * sum;
        for (int i = 0; i < categories.length; i++) {
            if (accumulator <= random_number && random_number < accumulator + weights.get(i)) {
                return categories[i];
            }
            accumulator += weights.get(i);
        }
        // With no categories the sum and the draw are 0 and the loop never runs, so the empty
        // string is returned.
        return categories.length == 0 ? "" : categories[0];
    }

    /**
     * Tags not yet counted get a new item, so the map can hold more tags than load read, and
     * progress is recomputed after every answer.
     */
    public void addLearned(Task task) {
        for (String tag : task.getTags()) {
            if (!mStatistics.containsKey(tag)) {
                mStatistics.put(tag, new StatisticsItem());
            }
            mStatistics.get(tag).addLearned();
        }
        recalcProgress();
    }

    public void addWrong(Task task) {
        for (String tag : task.getTags()) {
            if (!mStatistics.containsKey(tag)) {
                mStatistics.put(tag, new StatisticsItem());
            }
            mStatistics.get(tag).addWrong();
        }
        recalcProgress();
    }

    /**
     * Has no effect until loadProgress has filled the progress map; put on an existing key leaves
     * the key set unchanged, so it is allowed while iterating keySet.
     */
    private void recalcProgress(){
        for(String key : mProgress.keySet()){
            // Unavailable tenses keep the marker even when their counts change.
            if( PROGRESS_NA == mProgress.get(key) ) continue;
            if (mStatistics.containsKey(key)) {
                int statistic = mStatistics.get(key).getProgress();
                mProgress.put(key, statistic);
            }
        }
    }

    /**
     * Counts per tag in insertion order; filled by load and reset, extended by addLearned and
     * addWrong.
     */
    private Map<String, StatisticsItem> mStatistics = new LinkedHashMap<>();
    /**
     * Progress percentage per tense, or PROGRESS_NA for an unavailable one.
     */
    private Map<String, Integer> mProgress = new LinkedHashMap<>();
}
