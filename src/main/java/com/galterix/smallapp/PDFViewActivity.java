/*
 * Opens a saved PDF on its own screen. openPDFViewActivity puts the file path in the "path" extra,
 * and onCreate uses it to title the screen with the bare file name and to host a
 * PDFDisplayFragment for that path in the content view.
 */
package com.galterix.smallapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galterix.smallapp.fragments.PDFDisplayFragment;

import java.io.File;

/**
 * Shows a saved PDF, drawn the same way as the preview dialog.
 */
public class PDFViewActivity extends AppCompatActivity {

    public static void openPDFViewActivity(Context context, String path) {
        Intent intent = new Intent(context, PDFViewActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        setTitle(new File(path).getName());
        // After recreation the fragment manager restores the earlier fragment itself, so adding
        // one only on a fresh start avoids two stacked copies.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, PDFDisplayFragment.newInstance(path))
                    .commit();
        }
    }
}
