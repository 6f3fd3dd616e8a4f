/*
 * Hosts a lesson in a swipeable pager with up to three tabs, theory, examples and practice, or a
 * single practice tab for an exam. Launch extras pick the target and user language, the lesson and
 * the text-to-speech options; a missing lesson number means exam. onCreate wires the pager and
 * calls loadTasks, which starts a background LoadTask while Loader lacks the data and, after its
 * success, runs again to load statistics and start the fragments that already have views. The
 * speech engine is created on resume and released on pause, and statistics are saved on pause once
 * data is loaded.
 */
package com.obnovia.likekids.grammar.ui.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.obnovia.likekids.grammar.R;
import com.obnovia.likekids.grammar.model.Loader;
import com.obnovia.likekids.grammar.model.Statistics;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

public class TensesQuizActivity extends FragmentActivity implements TextToSpeech.OnInitListener {
    
    public static final String EXTRA_TAG_TARGET_LANG = "targetLanguage";
    public static final String EXTRA_TAG_USER_LANG = "userLanguage";
    public static final String EXTRA_TAG_LESSON_NO = "lesson";
    public static final String EXTRA_TAG_THEME = "theme";
    public static final String EXTRA_TAG_WORD_TTS = "tts_word";
    public static final String EXTRA_TAG_PHRASE_TTS = "tts_phrase";
    /**
     * Titles in full tab order; getPageTitle shifts the position by one when theory is absent.
     */
    private static final int[] s_Tabs = {R.string.tabTheory, R.string.tabExamples, R.string.tabPractice};
    private String mTargetLanguage;
    private int mLesson;
    private String mUserLanguage;
    private LoadTask mLoadTask;
    
    /**
     * As built in onCreate, showExamples is false only for an exam, which also turns theory off,
     * so the layouts are theory, examples and practice (3 pages), examples and practice (2), or
     * practice alone (1).
     */
    class FragmentAdapter extends FragmentPagerAdapter {
        private boolean showTheory;
        private boolean showExamples;
        
        public FragmentAdapter(FragmentManager fm, boolean showTheory, boolean showExamples) {
            super(fm);
            this.showTheory = showTheory;
            this.showExamples = showExamples;
        }

        @Override
        public int getCount() {
            int count = showTheory ? 2 : 1;
            return showExamples ? count + 1 : count;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions follow tab order, e.g. without theory position 0 is examples and 1 is
            // practice; every position not matched earlier becomes practice.
            Fragment fragment;
            if (showTheory && position == 0) {
                fragment = new TensesTheoryFragment();
            } else if (!showTheory && showExamples && position == 0) {
                fragment = new TensesExampleFragment();
            } else if (showTheory && showExamples && position == 1) {
                fragment = new TensesExampleFragment();
            } else {
                fragment = new TensesQuizFragment();
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Without theory position 0 reads s_Tabs[1], the examples title; positions past the
            // array give an empty title.
            position += showTheory ? 0 : 1;
            if (s_Tabs.length <= position)
                return "";
            return
                    getResources().getString(s_Tabs[position]);
        }
    }
    
    FragmentPagerAdapter mAdapter = null;
    ViewPager       mPager = null;
    ViewPager       mIndicator = null;
    
    TextToSpeech tts = null;
    
    boolean mWordTTS = false;
    boolean mPhraseTTS = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        setContentView(R.layout.tenses);
        
        Intent intent = getIntent();
        
        String target = intent.getStringExtra(EXTRA_TAG_TARGET_LANG);
        // An empty target language makes onInit and LoadTask ask Loader.getTargetLanguage instead.
        mTargetLanguage = null != target ? target : "";
        
        String user = intent.getStringExtra(EXTRA_TAG_USER_LANG);
        mUserLanguage = null != user ? user : Loader.getDefaultUserLanguage();
        String[] available = Loader.getAvailableLanguages(getAssets());
        // A user language the assets do not offer falls back to the first available one.
        if (!Arrays.asList(available)
                .contains(mUserLanguage))
            mUserLanguage = available[0];
        
        // Integer.MAX_VALUE marks an exam, so a missing lesson extra means exam mode, which drops
        // the theory and example tabs.
        mLesson = intent.getIntExtra(EXTRA_TAG_LESSON_NO, Integer.MAX_VALUE);
        
        boolean exam = Integer.MAX_VALUE == mLesson;

        mAdapter = new FragmentAdapter(getSupportFragmentManager(),
                        !exam && Loader.hasTheory(getAssets(), mUserLanguage),
                        !exam); 
        // Both speech flags stay false when their extras are absent.
        mWordTTS = intent.getBooleanExtra(EXTRA_TAG_WORD_TTS, mWordTTS);
        mPhraseTTS = intent.getBooleanExtra(EXTRA_TAG_PHRASE_TTS, mPhraseTTS);
        
        String theme = intent.getStringExtra(EXTRA_TAG_THEME);
        if (null != theme && theme.length() != 0)
            setTitle(getTitle() + " " + theme);


        // hookUI sets the pager adapter before loadTasks looks up pager fragments.
        hookUI();
        loadTasks();
    }
    
    private void hookUI() {
        View v = findViewById(R.id.pager);
        if (null != v) {
            mPager = (ViewPager) v;
            mPager.setAdapter(mAdapter);
        }
        
        v = findViewById(R.id.pager_tab_strip);
        if (null != v) {
            // Hide the tab strip when there is a single tab (exam)
            if (1 == mAdapter.getCount())
                v.setVisibility(View.GONE);
        }
    }
    
    void initTTS() {
        // Creates an engine only when word or phrase speech is wanted and none exists yet; the
        // engine reports back through onInit.
        if (null != tts || (!mWordTTS && !mPhraseTTS))
            return;
        tts = new TextToSpeech(this, this);
    }
    
    void shutdownTTS() {
        if (null != tts) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        initTTS();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // Releasing the engine here pairs with initTTS in onResume, so each resume builds a fresh
        // engine.
        shutdownTTS();
        
        // Statistics are saved only once data is loaded, since loadTasks reads them only after
        // loading.
        if (isLoaded()) {
            Statistics.getInstance().save(this, mTargetLanguage);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // The task keeps running; with mActivity cleared its onPostExecute returns before touching
        // this activity.
        if (mLoadTask != null) {
            // Avoid call onPostExecute
            mLoadTask.mActivity = null;
        }
    }

    @Override
    public void onInit(int status) {
        // On any failure, missing language data, an unsupported language or a failed engine start,
        // the engine is released and both speech flags are cleared, so later initTTS calls return
        // at once and speak returns false.
        boolean fail = false;
        
        if (status == TextToSpeech.SUCCESS) {
            Locale locale = getLocale(
                    mTargetLanguage.length() == 0 ? Loader.getTargetLanguage(this) : mTargetLanguage
            );
            int result = tts.setLanguage(locale);

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("LLK Grammar", "TTS: This Language is not supported");
                shutdownTTS();
                
                fail = true;
            }
        } else {
            Log.e("LLK Grammar", "TTS Initilization Failed!");
            shutdownTTS();
            
            fail = true;
        }
        
        if (fail) {
            mPhraseTTS = mWordTTS = false;
        }
    }
    
    /**
     * Runs Loader.loadTest off the main thread; mActivity only serves as a liveness flag, while
     * the work itself reads the enclosing activity's fields.
     */
    private class LoadTask extends AsyncTask<Void, Integer, Boolean> {

        TensesQuizActivity mActivity;
        
        LoadTask(TensesQuizActivity act) {
            mActivity = act;
        }
        
        @Override
        protected Boolean doInBackground(Void... params) {
            return Loader.loadTest(TensesQuizActivity.this, getAssets(),
                    mTargetLanguage.length() == 0 ? Loader.getTargetLanguage(TensesQuizActivity.this) : mTargetLanguage,
                    mUserLanguage, mLesson);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (mActivity == null)
                return;
            
            // Clearing mLoadTask makes isLoadingTasks report false; on success loadTasks runs
            // again to start the fragments, and a failed load closes the activity.
            mLoadTask = null;
            if (result) {
                TensesQuizActivity.this.loadTasks();
            } else {
                TensesQuizActivity.this.finish();
            }
        }
    }
    
    public boolean isLoadingTasks() {
        return mLoadTask != null;
    }
    
    public boolean isLoaded() {
        // Checked by user language and lesson; the target language does not enter the check.
        return Loader.isLoaded(this, mUserLanguage, mLesson);
    }
    
    public int getLesson() {
        return mLesson;
    }
    
    public String getUserLanguage() {
        return mUserLanguage;
    }
    
    private void showLoadProgress(boolean progress) {
        View v = findViewById(R.id.progress);
        if (null != v)
            v.setVisibility(progress ? View.VISIBLE : View.INVISIBLE);
        
        v = findViewById(R.id.main_layout_tenses);
        if (null != v)
            v.setVisibility(progress ? View.INVISIBLE : View.VISIBLE);
    }
    
    /**
     * While data is missing, only one LoadTask starts however often this is called, and its
     * success calls back here. Once loaded, statistics are read, then each existing fragment with
     * a view is started; fragments not yet created are skipped, and an example fragment created
     * later calls init itself in onActivityCreated.
     */
    private void loadTasks() {
        boolean loaded = isLoaded();
        showLoadProgress(!loaded);
        
        if (!loaded) {
            if (null == mLoadTask) {
                mLoadTask = new LoadTask(this);
                mLoadTask.execute();
            }
            return;
        }
        
        Statistics.getInstance().load(this, mTargetLanguage);
        
        for (int i = 0; i < mAdapter.getCount(); i++) {
            Fragment frag = getFragment(i);

            TensesQuizFragment qf = frag instanceof TensesQuizFragment ?
                    (TensesQuizFragment) frag : null;
            if (null != qf && qf.getView() != null)
                qf.start();

            TensesExampleFragment ef = frag instanceof TensesExampleFragment ?
                    (TensesExampleFragment) frag : null;
            if (null != ef && ef.getView() != null)
                ef.init();
        }
    }
    
    public Fragment getFragment(int position) {
        // Uses the tag FragmentPagerAdapter gives the fragments it adds, built from the pager id
        // and the position; the lookup returns null for a page not yet created.
        String tag = "android:switcher:" + R.id.pager + ":" + position;
        return getSupportFragmentManager().findFragmentByTag(tag);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * flushQueue flushes queued speech instead of appending. A non-null listener replaces the
     * previous one. Returns false when no engine exists.
     */
    public boolean speak(String text, boolean flushQueue, TextToSpeech.OnUtteranceCompletedListener listener, String utteranceId) {
        if (null == tts)
            return false;
        
        if (null != listener) {
            tts.setOnUtteranceCompletedListener(listener);
        }
        
        HashMap<String, String> params = new HashMap<String, String>();
        // The utterance id travels in the params map so the completion listener can tell which
        // utterance ended.
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utteranceId);
        
        // True only when the engine accepted the request.
        return TextToSpeech.SUCCESS == tts.speak(text,
                flushQueue ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD,
                params);
    }
    
    /**
     * Maps app language codes to Locale languages where they differ, e.g. "gr" becomes
     * Locale("el") and "dk" Locale("da"); "jp" and "cn" use the Japanese and Chinese constants,
     * and any other code is used as the language unchanged.
     */
    public static Locale getLocale(String loc) {
        if (loc.equals("jp")) {
            return Locale.JAPANESE;
        }
        
        if (loc.equals("cn")) {
            return Locale.CHINESE;
        }
        
        if (loc.equals("gr")) {
            loc = "el";
        }
        
        if (loc.equals("dk")) {
            loc = "da";
        }
        
        return new Locale(loc);
    }
}
