package com.galterix.smallapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.galterix.smallapp.fragments.WebViewFragment;
import com.yalantis.ucrop.UCrop;

/**
 * Shows the page given by the "url" extra in a WebViewFragment.
 */
public class WebviewActivity extends AppCompatActivity implements WebViewFragment.WebViewFragmentInterface {

    private WebViewFragment webViewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.app_name));
        webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (webViewFragment == null) {
            webViewFragment = WebViewFragment.newInstance(getIntent().getStringExtra("url"));
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, webViewFragment)
                    .commit();
        }
    }

    /**
     * The action bar is hidden while the page is printed, and shown again on the back key.
     */
    @Override
    public void showPrint(boolean show) {
        if (show) {
            getSupportActionBar().hide();
        } else {
            getSupportActionBar().show();
        }
    }

    /**
     * Back goes back in the page history first; only when the page has none does the activity
     * handle it and leave.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webViewFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The fragment starts the image picker and the crop through this activity, so their results
     * arrive here and are handed on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WebViewFragment.RC_CHOOSE_IMAGE || requestCode == UCrop.REQUEST_CROP) {
            webViewFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
