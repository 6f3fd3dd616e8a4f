/*
 * Shows the settings screen from the preferences XML, bound to the General preferences file.
 */
package com.obnovia.likekids.menu;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.obnovia.likekids.Defines;
import com.obnovia.likekids.R;

/**
 * The settings, kept in the "General" preferences that the exercises read.
 */
public class Preferences extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede addPreferencesFromResource so the screen reads and writes that file, not
        // the default one.
        getPreferenceManager().setSharedPreferencesName(Defines.PREFS_GENERAL);
        addPreferencesFromResource(R.xml.preferences);
    }
}
