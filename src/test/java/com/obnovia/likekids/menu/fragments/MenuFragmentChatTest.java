/*
 * Checks the chat page: while the chat package is not installed, both the join button and the logo
 * open its store page with ACTION_VIEW. Once a MAIN/LAUNCHER activity for that package is
 * registered in the shadow package manager, just opening the page starts that activity, with no
 * tap needed.
 */
package com.obnovia.likekids.menu.fragments;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.obnovia.likekids.R;
import com.obnovia.likekids.menu.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuFragmentChatTest {
    /**
     * One package name builds both the store URI and the launcher component, so they cannot drift
     * apart.
     */
    private static final String CHAT = "com.obnovia.chatplus";

    /**
     * Builds a new Main each time, so whether the package is installed is checked again on every
     * open.
     */
    private static Main chatPage() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.menu_tab_chat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void theChatAppIsLaunchedWhenInstalledElseJoinAndTheLogoOpenItsStorePage() {
        Main main = chatPage();
        main.findViewById(R.id.btnJoin).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + CHAT, store.getDataString());
        main.findViewById(R.id.imgLogo).performClick();
        assertEquals("market://details?id=" + CHAT, shadowOf(main).getNextStartedActivity().getDataString());

        ComponentName launcher = new ComponentName(CHAT, CHAT + ".Start");
        ShadowPackageManager pm = shadowOf(main.getPackageManager());
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Without the MAIN/LAUNCHER filter the added activity would not resolve as the package's
        // launcher, and the page would still offer the store.
        pm.addIntentFilterForActivity(launcher, filter);
        main = chatPage();
        assertEquals(launcher, shadowOf(main).getNextStartedActivity().getComponent());
    }
}
