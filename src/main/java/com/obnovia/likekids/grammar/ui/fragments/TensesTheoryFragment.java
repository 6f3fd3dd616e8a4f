/*
 * Shows a lesson's theory page. It inflates a layout holding a WebView, and on every resume loads
 * the HTML asset that Loader names for the lesson and user language given by the host
 * TensesQuizActivity, with JavaScript enabled.
 */
package com.obnovia.likekids.grammar.ui.fragments;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obnovia.likekids.grammar.R;
import com.obnovia.likekids.grammar.model.Loader;

public class TensesTheoryFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tenses_theory, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading in onResume reloads the page each time the fragment returns to the foreground.
        showHTML();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showHTML() {
        WebView wView = (WebView)getView().findViewById(R.id.webView);
        // A layout without the WebView simply shows nothing.
        if (wView == null)
            return;

        int lesson = ((TensesQuizActivity)getActivity()).getLesson();
        String userLang = ((TensesQuizActivity)getActivity()).getUserLanguage();

        WebSettings webSettings = wView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The file name is appended directly to the asset base, so Loader's name must begin with a
        // slash.
        wView.loadUrl("file:///android_asset" + Loader.theoryFullFileName(userLang, lesson));
    }
}
