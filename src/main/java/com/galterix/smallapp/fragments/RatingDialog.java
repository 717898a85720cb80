/*
 * Shows a rate-the-app dialog and records the user's answer so that it stops appearing. There are
 * two static entry points: showDialog checks only the cancel and rated flags, and
 * showDialogBasedOnCount also needs the stored show count to land on a fixed step. Both read a
 * per-process ratingCancelled flag on MyApplication, plus a persisted rated flag and show count
 * kept in PreferenceManager. The dialog's buttons write those same flags, which is how later calls
 * decide not to show it again.
 */
package com.galterix.smallapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galterix.smallapp.MyApplication;
import com.galterix.smallapp.R;
import com.galterix.smallapp.utils.AppUtil;
import com.galterix.smallapp.utils.PreferenceManager;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * A plain DialogFragment that inflates its own layout; the static helpers create it with the
 * no-argument constructor and add it under the tag fragment_rating.
 */
public class RatingDialog extends DialogFragment {

    Context context;

    /**
     * Adds one to the persisted show count each time it actually shows the dialog, so this call
     * also moves the cycle that showDialogBasedOnCount tests. An IllegalStateException, which show
     * throws if the host has already saved its state, is only logged.
     */
    public static void showDialog(FragmentManager fragmentManager, Context context) {
        try {

            MyApplication myApplication = (MyApplication) context.getApplicationContext();

            PreferenceManager preferenceManager = new PreferenceManager(context);
            int count = preferenceManager.getRateNowShowCount();


            // The flag lives on the application object, so tapping the later button hides the
            // dialog until the process ends, while the rated flag persists across launches.
            boolean ratingCancelled = myApplication.ratingCancelled;


            Log.d("Rating" , "Before Rating ispalying" + (ratingCancelled || preferenceManager.getRated()));
            if (ratingCancelled || preferenceManager.getRated()) {
                return;
            }


            Log.d("Rating" , "Rating ispalying"  );

            // Any dialog still attached under the same tag is removed before the new one is added
            // with that tag.
            Fragment prev = fragmentManager.findFragmentByTag("fragment_rating");
            if (prev != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(prev);
                ft.commit();
            }
            // Create and show the dialog.
            DialogFragment newFragment = new RatingDialog();
            preferenceManager.setRateNowShowCount(count + 1);
            newFragment.show(fragmentManager,"fragment_rating");
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException", "Exception", e);
        }

    }

    /**
     * Shows the dialog only when the stored count modulo the rateNowCount resource equals 1. With
     * rateNowCount 5, counts 1, 6 and 11 pass, while counts 0, 2 and 5 return early. The count is
     * written back only when the dialog is shown. A rateNowCount of 1 makes every remainder 0, so
     * nothing shows; a value of 0 throws ArithmeticException, which the catch does not cover.
     */
    public static void showDialogBasedOnCount(FragmentManager fragmentManager, Context context) {
        try {
            PreferenceManager preferenceManager = new PreferenceManager(context);

            int count = preferenceManager.getRateNowShowCount();
            int modeCount = context.getResources().getInteger(R.integer.rateNowCount);


            if (((MyApplication)context.getApplicationContext()).ratingCancelled ||
                    count % modeCount != 1 ||
                    preferenceManager.getRated()) {
                return;
            }

            Fragment prev = fragmentManager.findFragmentByTag("fragment_rating");
            if (prev != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(prev);
                ft.commit();
            }
            // Create and show the dialog.
            DialogFragment newFragment = new RatingDialog();
            preferenceManager.setRateNowShowCount(count + 1);
            newFragment.show(fragmentManager,"fragment_rating");
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException", "Exception", e);
        }
    }

    @Override
    public View onCreateView(
        final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final PreferenceManager preferenceManager = new PreferenceManager(getContext());
        // Inflate the layout to use as dialog or embedded fragment
        final View view = inflater.inflate(R.layout.fragment_rating_dialog, container, false);

        FancyButton rateNow = view.findViewById(R.id.rateNow);
        TextView laterBtn = view.findViewById(R.id.askmelater);
        final MyApplication myApplication = (MyApplication)getActivity().getApplicationContext();
        rateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismisses before handing off to AppUtil.rateNow, then sets the persisted rated
                // flag, after which both show methods return at their first check.
                dismiss();
                AppUtil.rateNow(getContext(), "From Rating popup");

                preferenceManager.setRated(true);
            }
        });

        laterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the in-memory flag is set, so the dialog can come back once the app process
                // restarts.
                myApplication.ratingCancelled =true;
                dismiss();
                AppUtil.trackEvent(getContext(), "Rating", "Later", "");

            }
        });
        return view;
    }



}
