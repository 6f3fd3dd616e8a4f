package com.obnovia.likekids.menu.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.obnovia.likekids.menu.Main;

/**
 * Base for menu tabs. The resume flag is set from outside and is only read or cleared by
 * subclasses.
 */
abstract public class MenuFragment extends Fragment {
    private boolean m_tabResumeFlag;

    protected Main getMainActivity()  { return (Main)getActivity(); }
    public void setResumeFlag()       { m_tabResumeFlag = true;   }
    protected void resetResumeFlag()  { m_tabResumeFlag = false;  }
    protected boolean isResumingInMenu()      { return m_tabResumeFlag;   }

    protected void putMode(int curMode) {
        SharedPreferences prefs = getActivity().getSharedPreferences("General", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("mode", curMode);
        editor.commit();
    }

    abstract protected void defaultActionImpl();

    public void defaultAction() {
        // Fragment can be already replaced in FragmentManager, while action waited in Handler's queue
        // So, here we check
        if (null == getView()) {
            // Re-posts itself every 100 ms while the fragment is added or about to be, so the
            // action runs only once a view exists; a replaced or detached fragment stops polling.
            if (null != getFragmentManager() && !isDetached())
                new Handler().postDelayed(() -> defaultAction(), 100);
        }
        else {
            defaultActionImpl();
        }
    }
}
