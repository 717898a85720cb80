/*
 * Application object that holds process-wide shared objects, including analytics, a billing
 * manager, a remote-config handler, an ad helper and a preference manager, plus public state
 * fields read by other screens. onCreate sets up analytics, then billing, the audience network and
 * remote config, in that order. The ad helper and the preference manager are created lazily by
 * synchronized getters.
 */
package com.galterix.smallapp;

import androidx.multidex.MultiDexApplication;

import com.galterix.smallapp.utils.AudienceNetworkInitializeHelper;
import com.galterix.smallapp.utils.BillingManager;
import com.galterix.smallapp.utils.FirebaseRemoteConfigHandler;
import com.galterix.smallapp.utils.MyAdUtil;
import com.galterix.smallapp.utils.PreferenceManager;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class MyApplication extends MultiDexApplication {


    private FirebaseRemoteConfigHandler firebaseRemoteConfigHandler;

    public FirebaseRemoteConfigHandler getFirebaseRemoteConfigHandler(){
        return firebaseRemoteConfigHandler;
    }


    private MyAdUtil myAdUtil;

    public boolean fromNotification=false;
    private PreferenceManager preferenceManager;

    public FirebaseAnalytics mFirebaseAnalytics;
    public InterstitialAd mInterstitialAd;

    public BillingManager billingManager;

    public boolean ratingCancelled;

    public int currentAd=0;
    public int adShowCount;
    public static UnifiedNativeAd nativeAd;

    /**
     * Delegates to the handler, which is set in onCreate, so this must not be called before
     * onCreate runs.
     */
    public FirebaseRemoteConfig getFirebaseRemoteConfig(){
        return firebaseRemoteConfigHandler.getFirebaseRemoteConfig();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Uses the getter rather than the field so the preference manager exists before billing
        // receives it.
        billingManager=new BillingManager(this,null,getPreferenceManager());
        billingManager.initialize();

        AudienceNetworkInitializeHelper.initialize(this);

        firebaseRemoteConfigHandler = new FirebaseRemoteConfigHandler();
        firebaseRemoteConfigHandler.init();


    }


    /**
     * synchronized so that concurrent first calls create a single instance.
     */
    public synchronized MyAdUtil getMyAdUtil(){
        if(this.myAdUtil==null){
              // Reads the field directly; by the time this runs after onCreate, the field is
              // already set by the getPreferenceManager call made for billing.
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
