package com.obnotia.gotatra.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments: results of background work come back through runTaskCallback.
 */
public class TaskFragment extends Fragment {

    /**
     * Runs the callback on the UI thread, and only while the fragment is attached to an activity.
     */
    protected void runTaskCallback(Runnable runnable) {
        // Null once the fragment is detached. The callback is then dropped rather than run against
        // a screen that is gone.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }
}
