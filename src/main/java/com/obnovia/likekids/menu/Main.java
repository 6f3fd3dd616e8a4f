/*
 * Builds the start screen: a row of tabs, each tied to a menu page fragment and, except chat, to
 * an AppMode code, above one fragment container. onCreate sets up sounds, the content info and
 * file access, the promo badge and buttons, then adds the tabs that the Utility checks allow and
 * opens the page whose mode code was last saved. The tab lists stay parallel by index, and
 * mCurrent names the page in the container. checkPackage either confirms the content is present or
 * opens the download screen.
 */
package com.obnovia.likekids.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnovia.likekids.Defines;
import com.obnovia.likekids.R;
import com.obnovia.likekids.download.DownloadActivity;
import com.obnovia.likekids.grammar.UISounds;
import com.obnovia.likekids.lessons.model.AppMode;
import com.obnovia.likekids.lessons.model.ILessonProvider;
import com.obnovia.likekids.menu.fragments.MenuFragment;
import com.obnovia.likekids.menu.fragments.MenuFragmentAlphabet;
import com.obnovia.likekids.menu.fragments.MenuFragmentChat;
import com.obnovia.likekids.menu.fragments.MenuFragmentQuiz;
import com.obnovia.likekids.menu.fragments.MenuFragmentTenses;
import com.obnovia.likekids.menu.fragments.MenuFragmentWriting;
import com.obnovia.likekids.utility.BaseInfo;
import com.obnovia.likekids.utility.FSUtil;
import com.obnovia.likekids.utility.TopExceptionHandler;
import com.obnovia.likekids.utility.Utility;
import com.obnovia.promo.PromoManager;
import com.obnovia.promo.PromoTabs;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: a row of tabs over the menu page of the chosen one. A tap on the tab already shown
 * runs its page's default action. It opens on the page of the mode saved in "General".
 */
public class Main extends FragmentActivity {
    /**
     * The content info; this build ships none, so the content stays embedded.
     */
    private static final String INFO_FILE = "info.xml";

    /**
     * Its url, file and size feed the download screen.
     */
    private BaseInfo mInfo;
    private ILessonProvider mLessonProvider;
    /**
     * mTabs, mPages and mShown are parallel: entry i of each belongs to tab i.
     */
    private final List<View> mTabs = new ArrayList<>();
    private final List<MenuFragment> mPages = new ArrayList<>();
    /**
     * True once a page has been in the container, so a later showing marks it as resumed.
     */
    private final List<Boolean> mShown = new ArrayList<>();
    /**
     * -1 before the first showPage, so no tap counts as a tap on the open tab then.
     */
    private int mCurrent = -1;

    /**
     * The count passed in is ignored and read again from the manager, on the UI thread because the
     * call may come from another thread.
     */
    private final PromoManager.IPromoNotifier mNotifier = count -> runOnUiThread(() -> showNewsCount());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed first so failures in the rest of the setup reach it too.
        Thread.setDefaultUncaughtExceptionHandler(new TopExceptionHandler(this));
        setContentView(R.layout.main);

        UISounds.initialize(this);

        // Loaded before FSUtil.initialize, which receives it.
        mInfo = BaseInfo.load(this, INFO_FILE);
        FSUtil.initialize(this, mInfo);
        mLessonProvider = FSUtil.createLessonProvider(this, null);

        findViewById(R.id.info).setOnClickListener(v -> startActivity(new Intent(this, PromoTabs.class)));
        findViewById(R.id.BtnPrefs).setOnClickListener(v -> startActivity(new Intent(this, Preferences.class)));
        PromoManager.instance.addNotifier(mNotifier);
        PromoManager.init(this, Defines.s_market.toString(), getPackageName(), Utility.getTargetLanguage(this), true);

        // Quiz and chat tabs always exist; the other three depend on the Utility checks.
        addTab(R.id.menu_tab_quiz, R.string.StrQuiz, R.drawable.ico_quiz, R.color.menu_tab_quiz, new MenuFragmentQuiz(), AppMode.ModeQuiz);
        if (Utility.isTypeAvailable(this))
            addTab(R.id.menu_tab_writing, R.string.StrType, R.drawable.ico_writing, R.color.menu_tab_writing, new MenuFragmentWriting(), AppMode.ModeType);
        if (Utility.isAlphabetAvailable(this))
            addTab(R.id.menu_tab_alphabet, R.string.StrAlphabet, R.drawable.ico_alphabet, R.color.menu_tab_alphabet, new MenuFragmentAlphabet(), AppMode.ModeAlphabet);
        if (Utility.isTensesAvailable(this))
            addTab(R.id.menu_tab_tenses, R.string.StrTenses, R.drawable.ico_tenses, R.color.menu_tab_tenses, new MenuFragmentTenses(), AppMode.ModeTenses);
        // Chat has no mode, so its tag is null and the saved mode never selects it.
        addTab(R.id.menu_tab_chat, R.string.StrChat, R.drawable.ico_chat, R.color.menu_tab_chat, new MenuFragmentChat(), null);

        // Quiz is the default when nothing is saved; a saved mode whose tab is absent opens tab 0,
        // quiz.
        int mode = getSharedPreferences(Defines.PREFS_GENERAL, Context.MODE_PRIVATE).getInt("mode", AppMode.ModeQuiz.getModeCode());
        int start = 0;
        // Tags hold Integer codes, so the saved int is boxed before equals.
        for (int i = 0; i < mTabs.size(); i++)
            if (Integer.valueOf(mode).equals(mTabs.get(i).getTag())) start = i;
        showPage(start);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume so a change made in Preferences applies on return.
        UISounds.enable(getSharedPreferences(Defines.PREFS_GENERAL, Context.MODE_PRIVATE).getBoolean("sounds", true));
        showNewsCount();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration from onCreate so the manager stops calling into this activity.
        PromoManager.instance.removeNotifier(mNotifier);
        super.onDestroy();
    }

    private void addTab(int id, int text, int icon, int color, MenuFragment page, AppMode mode) {
        LinearLayout row = (LinearLayout) findViewById(R.id.menu_tabs_row);
        // Not attached yet; the tab joins the row after it is set up.
        View tab = LayoutInflater.from(this).inflate(R.layout.menu_tab, row, false);
        tab.setId(id);
        tab.setTag(null == mode ? null : mode.getModeCode());
        tab.setBackgroundColor(getResources().getColor(color));
        ((ImageView) tab.findViewById(R.id.menu_tab_image)).setImageResource(icon);
        ((TextView) tab.findViewById(R.id.menu_tab_text)).setText(text);
        // The index the tab will have in all three lists, captured for the click handler.
        final int index = mTabs.size();
        tab.setOnClickListener(v -> {
            // A tap on the open tab runs its page's default action instead of reloading it.
            if (index == mCurrent) mPages.get(index).defaultAction();
            else showPage(index);
        });
        row.addView(tab);
        mTabs.add(tab);
        mPages.add(page);
        mShown.add(false);
    }

    private void showPage(int index) {
        mCurrent = index;
        // INVISIBLE rather than GONE keeps every tab's layout the same.
        for (int i = 0; i < mTabs.size(); i++)
            mTabs.get(i).findViewById(R.id.menu_tab_pointer).setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
        // A page shown before keeps the statistics it loaded then.
        if (mShown.get(index)) mPages.get(index).setResumeFlag();
        // Set after the check so a first showing is never flagged.
        mShown.set(index, true);
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_fragments, mPages.get(index)).commit();
    }

    private void showNewsCount() {
        int count = PromoManager.instance.newCount;
        TextView label = (TextView) findViewById(R.id.lbl_notify);
        label.setText(String.valueOf(count));
        // GONE removes the badge entirely when nothing is new.
        label.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public boolean isDemo() {
        // False before onCreate has created the provider.
        return null != mLessonProvider && mLessonProvider.isDemo();
    }

    /**
     * True when the content can be used; else opens the download of the expansion file.
     */
    public boolean checkPackage() {
        // Usable when the content is embedded or FSUtil finds the downloaded zip.
        if (FSUtil.isDataEmbedded() || FSUtil.findZip())
            return true;
        Intent intent = new Intent(this, DownloadActivity.class);
        intent.putExtra("url", mInfo.url);
        intent.putExtra("file", mInfo.file);
        intent.putExtra("size", mInfo.size);
        startActivity(intent);
        return false;
    }
}
