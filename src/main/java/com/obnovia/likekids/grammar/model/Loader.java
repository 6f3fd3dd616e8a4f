/*
 * Reads the grammar exercise data from the app's assets into static fields that the rest of the
 * grammar code queries. loadTest is the only writer: it reads the lesson list, picks the task
 * files whose tense the lesson names, turns each line into a Task whose words are indices into two
 * shared word lists, and groups the tasks under their four tags. isLoaded tells whether the held
 * data matches a user language and lesson. The weight methods count the loaded tasks to give
 * selection divisors.
 */
package com.obnovia.likekids.grammar.model;

import android.content.Context;
import android.content.res.AssetManager;

import com.obnovia.likekids.utility.AssetIndex;
import com.obnovia.likekids.utility.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Loads the grammar tasks from assets/tenses/[user language]/. A task file is named
 * [tense]_[type].txt, and each of its lines holds number, person, the sentence in the user's
 * language and its translation, separated by tabs. Line i of lessons.txt names the tenses of lesson
 * i, and theory/[i].html is its theory page. The loaded state is static.
 */
public class Loader {
    /**
     * Asset folder under which each user language has its own subfolder.
     */
    private static final String ROOT = "tenses";
    /**
     * Indexed like a task's tag list: 0 tense, 1 type, 2 number, 3 person. The null entry keeps
     * tenses in the order found; the other rows fix the order of their group, and loadTest drops
     * any found value missing from a row from getTags, though its tasks stay loaded.
     */
    private static final String[][] s_tagOrder = {null, {"Statement", "Question", "Negate"},
            {"Singular", "Plural"}, {"First", "Second", "Third"}};

    /**
     * Null while a load runs and after a failed one, so isLoaded is false then.
     */
    private static String sUser;
    /**
     * Integer.MAX_VALUE when all lessons were loaded together.
     */
    private static int sLesson;
    /**
     * Key is the list [tense, type, number, person]; insertion order follows the file listing and
     * then the line order.
     */
    private static Map<List<String>, List<Task>> sTasks = new LinkedHashMap<>();
    private static List<Set<String>> sTags = new ArrayList<>();
    /**
     * Distinct words of the user-language sentences in first-seen order; a Task stores positions
     * in this list.
     */
    private static List<String> sSourceWords = new ArrayList<>();
    private static List<String> sTranslatedWords = new ArrayList<>();

    public static String getDefaultUserLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getTargetLanguage(Context context) {
        return Utility.getTargetLanguage(context);
    }

    /**
     * The folders under tenses; AssetIndex lists the deeper entries too, which are left out.
     */
    public static String[] getAvailableLanguages(AssetManager am) {
        List<String> languages = new ArrayList<>();
        try {
            for (String entry : AssetIndex.getAssets(am).list(ROOT))
                if (entry.indexOf('\\') < 0 && entry.indexOf('/') < 0) languages.add(entry);
        } catch (IOException e) {
            // A listing failure returns whatever was gathered before it, possibly nothing.
            e.printStackTrace();
        }
        return languages.toArray(new String[0]);
    }

    /**
     * Starts with a slash: user "en", lesson 3 gives /tenses/en/theory/3.html, and exists strips
     * that slash before the lookup.
     */
    public static String theoryFullFileName(String user, int lesson) {
        return "/" + ROOT + "/" + user + "/theory/" + lesson + ".html";
    }

    /**
     * The theory page of lesson 0 stands for the whole language having theory pages.
     */
    public static boolean hasTheory(AssetManager am, String user) {
        return exists(am, theoryFullFileName(user, 0));
    }

    public static List<Boolean> isLessonTheoryAvailable(AssetManager am, String user, List<Integer> lessons) {
        List<Boolean> result = new ArrayList<>();
        for (int lesson : lessons)
            result.add(exists(am, theoryFullFileName(user, lesson)));
        return result;
    }

    private static boolean exists(AssetManager am, String file) {
        // substring(1) drops the leading slash, so file must begin with one, as
        // theoryFullFileName's names do.
        return AssetIndex.getAssets(am).isAssetExists(file.substring(1));
    }

    /**
     * The task files of every user language, sorted by name; availableOnly keeps those of the
     * device's language.
     */
    public static String[] getTenseFiles(AssetManager am, boolean availableOnly) {
        // The TreeSet sorts the names and merges a name present in several language folders into
        // one entry.
        Set<String> files = new TreeSet<>();
        for (String lang : getAvailableLanguages(am)) {
            try {
                // With availableOnly, a file must also exist in the device language's folder,
                // whichever folder it was listed from.
                for (String f : AssetIndex.getAssets(am).list(ROOT + "/" + lang))
                    if (null != filename2tags(f, null) && (!availableOnly || isTenseAvailable(am, f)))
                        files.add(f);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return files.toArray(new String[0]);
    }

    /**
     * "past_Question.txt" gives {"past", "Question"}, which are also added to tags when it is not
     * null. A name that is not a task file gives null.
     */
    public static String[] filename2tags(String file, List<String> tags) {
        // Rejects names without an underscore or starting with one, such as lessons.txt or _x.txt.
        if (!file.endsWith(".txt") || file.indexOf('_') <= 0) return null;
        // Cuts the four characters of .txt before splitting on every underscore.
        String[] parts = file.substring(0, file.length() - 4).split("_");
        if (null != tags) tags.addAll(Arrays.asList(parts));
        return parts;
    }

    public static boolean isTenseAvailable(AssetManager am, String file) {
        return AssetIndex.getAssets(am).isAssetExists(ROOT + "/" + getDefaultUserLanguage() + "/" + file);
    }

    public static boolean isLoaded(Context context, String user, int lesson) {
        // Context is unused. A language never loaded fails because sUser is null, and user itself
        // must not be null.
        return user.equals(sUser) && lesson == sLesson;
    }

    /**
     * Loads the tasks of one lesson, or of all lessons for Integer.MAX_VALUE. This build's data
     * holds a single target language, so target picks nothing.
     */
    public static synchronized boolean loadTest(Context context, AssetManager am, String target, String user, int lesson) {
        // Reset first so a failed load never mixes old and new tasks; sUser stays null until the
        // end.
        sUser = null;
        sTasks = new LinkedHashMap<>();
        sSourceWords = new ArrayList<>();
        sTranslatedWords = new ArrayList<>();
        List<Set<String>> found = new ArrayList<>();
        for (int i = 0; i < s_tagOrder.length; i++) found.add(new LinkedHashSet<>());
        String dir = ROOT + "/" + user + "/";
        try {
            // readLines drops blank lines, so lesson i is the i-th non-blank line.
            List<String> lessons = readLines(am, dir + "lessons.txt");
            // A lesson past the last line fails, leaving tasks empty and sUser null.
            if (Integer.MAX_VALUE != lesson && lesson >= lessons.size()) return false;
            // With lines "present past" and "future", lesson 0 gives [present, past] and
            // Integer.MAX_VALUE gives [present, past, future].
            List<String> tenses = Arrays.asList((Integer.MAX_VALUE == lesson ? String.join(" ", lessons) : lessons.get(lesson)).split(" "));
            Map<String, Integer> srcIdx = new HashMap<>(), trIdx = new HashMap<>();
            for (String file : AssetIndex.getAssets(am).list(ROOT + "/" + user)) {
                String[] fileTags = filename2tags(file, null);
                // Skips lessons.txt, the theory folder and files whose tense the lesson does not
                // name.
                if (null == fileTags || !tenses.contains(fileTags[0])) continue;
                for (String line : readLines(am, dir + file)) {
                    String[] fields = line.split("\t");
                    // Fields after the fourth are unused.
                    if (fields.length < 4) continue;
                    List<String> tags = Arrays.asList(fileTags[0], fileTags[1], fields[0], fields[1]);
                    for (int i = 0; i < tags.size(); i++) found.get(i).add(tags.get(i));
                    // Both maps last for the whole load, so a word shared by several files gets
                    // one index.
                    Task task = new Task(indices(fields[2], sSourceWords, srcIdx), indices(fields[3], sTranslatedWords, trIdx), tags);
                    List<Task> list = sTasks.get(tags);
                    if (null == list) sTasks.put(tags, list = new ArrayList<>());
                    list.add(task);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any read error ends the load with the partial tasks kept, sUser null and sTags
            // unchanged.
            return false;
        }
        List<Set<String>> tags = new ArrayList<>();
        for (int i = 0; i < s_tagOrder.length; i++) {
            // Types found as {Question, Statement} give [Statement, Question]; the tense group is
            // the found set itself.
            Set<String> group = null == s_tagOrder[i] ? found.get(i) : new LinkedHashSet<>(Arrays.asList(s_tagOrder[i]));
            group.retainAll(found.get(i));
            tags.add(group);
        }
        sTags = tags;
        sUser = user;
        sLesson = lesson;
        // An empty lesson still records user and lesson but reports failure.
        return !sTasks.isEmpty();
    }

    private static List<String> readLines(AssetManager am, String file) throws IOException {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(am.open(file), "UTF-8"));
        // Lines are trimmed and blank ones skipped.
        for (String line; null != (line = reader.readLine()); )
            if (line.trim().length() != 0) lines.add(line.trim());
        reader.close();
        return lines;
    }

    private static short[] indices(String sentence, List<String> words, Map<String, Integer> known) {
        String[] parts = sentence.trim().split(" +");
        short[] result = new short[parts.length];
        for (int i = 0; i < parts.length; i++) {
            Integer idx = known.get(parts[i]);
            if (null == idx) {
                known.put(parts[i], idx = words.size());
                words.add(parts[i]);
            }
            result[i] = idx.shortValue();
        }
        return result;
    }

    /**
     * Tag groups of the loaded tasks: tense, type, number, person.
     */
    public static List<Set<String>> getTags() {
        return sTags;
    }

    /**
     * With null, the loaded tasks themselves; else fills tasks with a copy of every list.
     */
    public static Map<List<String>, List<Task>> getLoadedTasks(Map<List<String>, List<Task>> tasks) {
        // The live map: a caller's changes alter the loaded tasks.
        if (null == tasks) return sTasks;
        for (Map.Entry<List<String>, List<Task>> e : sTasks.entrySet())
            tasks.put(e.getKey(), new ArrayList<>(e.getValue()));
        return tasks;
    }

    public static List<String> getSourceWords() {
        return sSourceWords;
    }

    public static List<String> getTranslatedWords() {
        return sTranslatedWords;
    }

    /**
     * The share of the loaded tasks in each tense, as a divisor: all tasks / tasks of the tense,
     * 0 for a tense without tasks.
     */
    public static Double[] getTensesWeights(String[] tenses) {
        Double[] weights = new Double[tenses.length];
        for (int i = 0; i < tenses.length; i++)
            weights[i] = divisor(count(null, null), count(tenses[i], null));
        return weights;
    }

    public static Double[] getTenseTypeWeights(String tense, String[] types) {
        Double[] weights = new Double[types.length];
        for (int i = 0; i < types.length; i++)
            weights[i] = divisor(count(tense, null), count(tense, types[i]));
        return weights;
    }

    private static Double divisor(int all, int part) {
        // A part of zero gives 0.0 instead of dividing by zero.
        return 0 == part ? 0.0 : (double) all / part;
    }

    private static int count(String tense, String type) {
        int n = 0;
        // A null tense or type matches every key, so count(null, null) is the number of loaded
        // tasks.
        for (Map.Entry<List<String>, List<Task>> e : sTasks.entrySet())
            if ((null == tense || tense.equals(e.getKey().get(0))) && (null == type || type.equals(e.getKey().get(1))))
                n += e.getValue().size();
        return n;
    }
}
