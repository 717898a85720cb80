/*
 * Builds an alert with one text field and a send button. On send, the typed text and the feedback
 * title go to AppUtil.sendMail, and the fragment keeps no state beyond the field.
 */
package com.galterix.smallapp.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.galterix.smallapp.R;
import com.galterix.smallapp.utils.AppUtil;

/**
 * Lets the user write feedback, which is sent by mail.
 */
public class FeedbackFragment extends DialogFragment {

    public static void showRating(Context context, Activity activity, FragmentManager fragmentManager) {
        // Shown under the tag "fragment_feedback", which HomeTest uses to reach the dialog and
        // press its button.
        new FeedbackFragment().show(fragmentManager, "fragment_feedback");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Created anew for each dialog and captured by the click listener, so the text is read at
        // the moment Send is pressed; an empty field is sent as it is.
        final EditText feedback = new EditText(requireContext());
        feedback.setHint(R.string.feedbackHint);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.feedbackTitle)
                .setView(feedback)
                .setPositiveButton(R.string.feedbackSend, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // requireContext throws if the fragment is no longer attached when the
                        // click arrives.
                        AppUtil.sendMail(getString(R.string.feedbackTitle), feedback.getText().toString(), null, requireContext());
                    }
                })
                .create();
    }
}
