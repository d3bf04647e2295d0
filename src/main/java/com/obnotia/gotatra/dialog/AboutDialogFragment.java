/*
 * Builds an AlertDialog from the app name and about-text resources. Its single OK button only
 * closes it. newInstance just creates the fragment, which takes no arguments.
 */
package com.obnotia.gotatra.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.obnotia.gotatra.R;

/**
 * The "about" dialog: the app's name and a short text about it.
 */
public class AboutDialogFragment extends DialogFragment {

    public static AboutDialogFragment newInstance() {
        return new AboutDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null listener on the positive button means the dialog simply dismisses itself.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.app_name)
                .setMessage(R.string.about_text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
