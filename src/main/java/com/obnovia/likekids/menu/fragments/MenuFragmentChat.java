/*
 * Chat tab: when the tab opens, it launches a separate chat application if that package has a
 * launch intent. Otherwise the tab stays visible, and its join button and logo open the store page
 * for that package.
 */
package com.obnovia.likekids.menu.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnovia.likekids.R;

public class MenuFragmentChat extends MenuFragment implements View.OnClickListener {
    private static String s_chatAppID = "com.obnovia.chatplus";

    public MenuFragmentChat() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment_chat, container, false);

        // Both views share this fragment's onClick, which opens the store page.
        view.findViewById(R.id.btnJoin).setOnClickListener(this);
        view.findViewById(R.id.imgLogo).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated (Bundle s) {
        super.onActivityCreated(s);

        // Let's try to launch chat-application here (installed).
        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage (s_chatAppID);
        // No launch intent means the package is not installed or has no launcher activity, and the
        // tab stays on its join screen.
        if (null != intent) {
            startActivity (intent);
        }
    }

    @Override
    public void onClick(View v) {
        openStore(getActivity());
    }

    static public boolean isChatInstalled(Context context) {
        Intent chat = context.getPackageManager().getLaunchIntentForPackage (s_chatAppID);
        return null != chat;
    }

    static public void openStore(Context context) {
        // The market scheme needs an installed app that handles it; if none does, startActivity
        // throws ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+s_chatAppID)));
    }

    /**
     * Empty, so the menu's default action does nothing on this tab.
     */
    @Override
    protected void defaultActionImpl() {
    }
}
