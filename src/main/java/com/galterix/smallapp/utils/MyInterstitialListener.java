/*
 * AdListener that writes each interstitial lifecycle callback to Logcat and to analytics through
 * AppUtil.trackEvent. navigatePage is empty here. MyAdUtil calls it when it skips an ad, and
 * onAdClosed calls it after an ad, so subclasses override it to continue. It needs an application
 * context of type MyApplication.
 */
package com.galterix.smallapp.utils;

import android.content.Context;
import android.util.Log;

import com.galterix.smallapp.MyApplication;
import com.google.android.gms.ads.AdListener;

public class MyInterstitialListener extends AdListener {
    Context context;
    public MyInterstitialListener(Context context) {
        this.context = context;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        Log.d("Ad", "Ad clicked");
        AppUtil.trackEvent(context, "Ad", "Ad Clicked", "");
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        Log.d("Ad", "Ad Closed");
        AppUtil.trackEvent(context, "Ad", "Closed", "");
        ((MyApplication) context.getApplicationContext()).getMyAdUtil().requestInterstitial();
        navigatePage();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        Log.d("Ad", "Ad failed to load "+errorCode);
        AppUtil.trackEvent(context, "Ad", "Failed To Load", "Fail Code: " + errorCode);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        Log.d("Ad", "Ad Impression");
        AppUtil.trackEvent(context, "Ad", "Ad Impression", "");
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        Log.d("Ad", "Ad left application");
        AppUtil.trackEvent(context, "Ad", "Left Application", "");
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        Log.d("Ad", "Ad loaded");
        AppUtil.trackEvent(context, "Ad", "Ad Loaded", "");
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        Log.d("Ad", "Ad opened");
        AppUtil.trackEvent(context, "Ad", "Ad Opened", "");
    }

    public void navigatePage(){

    }
}
