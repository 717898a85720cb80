package com.galterix.smallapp.utils;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's own pages (file: URLs) load in the WebView; any other link opens outside the app.
 */
public class MyWebViewClient extends WebViewClient {

    private final Context context;

    public MyWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("file:")) {
            return false;
        }
        AppUtil.externalUrl(url, context);
        return true;
    }
}
