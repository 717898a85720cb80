package com.galterix.smallapp;

import a.o.b_2;

import com.galterix.smallapp.utils.AudienceNetworkInitializeHelper;
import com.galterix.smallapp.utils.BillingManager;
import com.galterix.smallapp.utils.FirebaseRemoteConfigHandler;
import com.galterix.smallapp.utils.MyAdUtil;
import com.galterix.smallapp.utils.PreferenceManager;
import com.google.android.gms.ads.j;
import com.google.android.gms.ads.t.c_2;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.f_2;

/**
 * Process-wide holder for analytics, billing, ads and remote config. Activities reach it by
 * casting the application context.
 */
public class MyApplication extends b_2 {


    private FirebaseRemoteConfigHandler firebaseRemoteConfigHandler;

    public FirebaseRemoteConfigHandler getFirebaseRemoteConfigHandler(){
        return firebaseRemoteConfigHandler;
    }


    private MyAdUtil myAdUtil;

    public boolean fromNotification=false;
    private PreferenceManager preferenceManager;

    public FirebaseAnalytics mFirebaseAnalytics;
    public j mInterstitialAd;

    public BillingManager billingManager;

    public boolean ratingCancelled;

    public int currentAd=0;
    public int adShowCount;
    public static c_2 nativeAd;

    public f_2 getFirebaseRemoteConfig(){
        return firebaseRemoteConfigHandler.getFirebaseRemoteConfig();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // This call creates the shared PreferenceManager. getMyAdUtil reads the field directly, so
        // it relies on onCreate having created it first.
        billingManager=new BillingManager(this,null,getPreferenceManager());
        billingManager.initialize();

        AudienceNetworkInitializeHelper.initialize(this);


    }


    /**
     * Both getters are synchronized on the application, so calls from several threads still
     * produce a single instance of each.
     */
    public synchronized MyAdUtil getMyAdUtil(){
        if(this.myAdUtil==null){
              myAdUtil=MyAdUtil.getInstance(this,preferenceManager);
        }
        return this.myAdUtil;
    }

    public synchronized PreferenceManager getPreferenceManager(){
        if(preferenceManager==null){
            preferenceManager=new PreferenceManager(this);
        }
        return preferenceManager;
    }
}
