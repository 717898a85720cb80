/*
 * Renders a PDF to a bitmap through AppUtil.getBitmapFromPDF and shows it in a plain ImageView.
 * The file path travels in the "path" argument. newInstance serves embedding the fragment in an
 * activity, and showDialog shows the same fragment as a dialog.
 */
package com.galterix.smallapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.galterix.smallapp.utils.AppUtil;

import java.io.File;

/**
 * Shows the first page of a PDF, as a dialog or inside an activity.
 */
public class PDFDisplayFragment extends DialogFragment {

    /**
     * The path is kept in the arguments rather than a field because the fragment manager restores
     * arguments when it recreates the fragment.
     */
    public static PDFDisplayFragment newInstance(String path) {
        PDFDisplayFragment fragment = new PDFDisplayFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    public static void showDialog(FragmentManager fragmentManager, String path) {
        newInstance(path).show(fragmentManager, "fragment_pdf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView page = new ImageView(getContext());
        page.setAdjustViewBounds(true);
        // The bitmap is built on the calling thread each time the view is created;
        // adjustViewBounds lets the view take the page's aspect ratio.
        page.setImageBitmap(AppUtil.getBitmapFromPDF(getContext(), new File(getArguments().getString("path"))));
        return page;
    }
}
