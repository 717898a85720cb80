/*
 * Forwards each of seven parameterless page calls straight to the matching
 * CustomPurchaseListener-style callback method of JavascriptInterfaceCallback. All behaviour lives
 * in the callback's implementation, and pages pass no data through this bridge.
 */
package com.galterix.smallapp.utils;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Registered on the WebView as "Android". Each call from a page is handed on to the callback, on
 * the WebView's JavaScript thread.
 */
public class WebViewJavascriptInterface {

    private final JavascriptInterfaceCallback callback;

    public WebViewJavascriptInterface(JavascriptInterfaceCallback callback, Context context, WebView webView) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void download() {
        callback.download();
    }

    @JavascriptInterface
    public void showPreview() {
        callback.showPreview();
    }

    @JavascriptInterface
    public void getPreviewImage() {
        callback.getPreviewImage();
    }

    @JavascriptInterface
    public void showPrint() {
        callback.showPrint();
    }

    @JavascriptInterface
    public void purchasePremium() {
        callback.purchasePremium();
    }

    @JavascriptInterface
    public void showAd() {
        callback.showAd();
    }

    @JavascriptInterface
    public void closeActivity() {
        callback.closeActivity();
    }

    /**
     * Implementations run off the main thread, so any change they make to views has to be posted
     * to the main thread.
     */
    public interface JavascriptInterfaceCallback {
        void download();

        void showPreview();

        void getPreviewImage();

        void showPrint();

        void purchasePremium();

        void showAd();

        void closeActivity();
    }
}
