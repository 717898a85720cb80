/*
 * Runs one interstitial ad and shows it on every adCount-th navigation once it is loaded. Premium
 * users skip all ad work. Whenever no ad is shown, the caller's listener.navigatePage() runs at
 * once. When an ad is shown, navigation waits for that listener's onAdClosed. screenCount and
 * adCount are per-instance state.
 */
package com.galterix.smallapp.utils;

import android.content.Context;
import android.util.Log;

import com.galterix.smallapp.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MyAdUtil {

    public InterstitialAd mInterstitialAd;
    int screenCount;
    Context context;
    int adCount ;
    PreferenceManager preferenceManager;

    public MyAdUtil(Context context, PreferenceManager preferenceManager) {
        screenCount = 0;
        this.context = context;
        // Read from an integer resource. It must be positive, because showAd divides by it with %.
        adCount = context.getResources().getInteger(R.integer.adCount);
        this.preferenceManager = preferenceManager;
    }

    /**
     * Each call makes a new object with its own screenCount, so counts are not shared between
     * instances.
     */
    public static MyAdUtil getInstance(Context context , PreferenceManager preferenceManager) {
        return new MyAdUtil(context , preferenceManager);
    }

    public int getAdCount() {
        return adCount;
    }

    public void initializeAd() {
        if(preferenceManager.isPremium())return;
        screenCount = 0;
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(AppConstants.INTER_AD_UNIT);
        requestInterstitial();

    }

    public void requestInterstitial() {
        if(preferenceManager.isPremium())return;
        if (mInterstitialAd != null) {
            Log.d("Ad", "Ad Interstitial requested");
            AdRequest request = new AdRequest.Builder().build();
            // Sets a default listener, replacing any listener that showAd set earlier.
            mInterstitialAd.setAdListener(new MyInterstitialListener(context));
            mInterstitialAd.loadAd(request);
        }
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void showAd(MyInterstitialListener listener) {
        showAd(listener, false);
    }

    public void showBackAd(MyInterstitialListener listener) {
        showBackAd(listener, false);

    }

    public void showAd() {
        showAd(new MyInterstitialListener(context), false);
    }

    public void showBackAd() {
        showBackAd(new MyInterstitialListener(context), false);

    }

    public void showAd(MyInterstitialListener listener, boolean forceAdShow) {
        if(preferenceManager.isPremium()){
            listener.navigatePage();
            return;
        }

        if(  mInterstitialAd == null){
            initializeAd();
            listener.navigatePage();
            return;
        }
        // Set before show so that this caller's onAdClosed and its navigatePage run after the ad.
        mInterstitialAd.setAdListener(listener);

        if (!mInterstitialAd.isLoaded()) {
            if (!mInterstitialAd.isLoading()) {
                Log.d("Ad", "Ad Not loaded. Loading new interstitial");
                requestInterstitial();
            } else {
                Log.d("Ad", "Ad currently loading");
            }
            // When the ad is not loaded, the count is not advanced and navigation goes ahead
            // without an ad.
            listener.navigatePage();
            return;
        }
         else {
            // With adCount 3 the counts 1 and 2 navigate without an ad and 3 shows one.
            // forceAdShow resets the count to 0, and 0 % n == 0, so an ad shows and the cycle
            // starts again.
            screenCount++;
            if (forceAdShow)
                screenCount = 0;

            if (screenCount % adCount == 0) {
                Log.d("Ad", "Ad Loaded. Showing ad");
                mInterstitialAd.show();

            } else {
                Log.d("Ad", "Ad Loaded. Screen count not matched - Current Count : " + screenCount + " , " +
                        "Ad count: " + adCount);
                AppUtil.trackEvent(context, "Ad", "Count Not matched", "");
                listener.navigatePage();

            }
        }

    }
    public void showBackAd(MyInterstitialListener listener, boolean forceAdShow) {
       showAd(listener , forceAdShow);


    }

}
