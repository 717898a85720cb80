/*
 * Builds a one-button alert with no other state. Pressing the button starts the downloads screen
 * through DownloadsActivity, and the alert closes as part of the same press.
 */
package com.galterix.smallapp.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.galterix.smallapp.DownloadsActivity;
import com.galterix.smallapp.R;

/**
 * Tells that the letterhead was saved; its button opens the downloads.
 */
public class DownloadSuccessDialog extends DialogFragment {

    /**
     * The tag "fragment_download" is the name under which the fragment manager can find this
     * dialog again.
     */
    public static void showDialog(FragmentManager fragmentManager) {
        new DownloadSuccessDialog().show(fragmentManager, "fragment_download");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.downloadSuccessMessage)
                .setPositiveButton(R.string.downloadSuccessOpen, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getContext() is the hosting activity while the dialog is attached;
                        // AlertDialog dismisses itself after a button press, so nothing here
                        // closes it.
                        DownloadsActivity.openDownloadActivityFromSuccess(getContext());
                    }
                })
                .create();
    }
}
