package com.galterix.smallapp.utils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.c_2;
import com.google.android.gms.tasks.g;
import com.google.firebase.remoteconfig.f_2;

/**
 * Set defaults before init(), which reads them. fetchValues needs init() to have run, or
 * mFirebaseRemoteConfig is null.
 */
public class FirebaseRemoteConfigHandler {
    private boolean debugMode;
    private Integer defaultValues;
    private f_2 mFirebaseRemoteConfig;
    private int cacheRefreshMinutes;

    public f_2 getFirebaseRemoteConfig() {
        return mFirebaseRemoteConfig;
    }

    public void setDefaultValues(int values) {
        this.defaultValues = values;
    }


    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setCacheRefreshMinutes(int minutes) {
        this.cacheRefreshMinutes = minutes;
    }

    public f_2 init() {
        mFirebaseRemoteConfig =  f_2.d();
        com.google.firebase.remoteconfig.g configSettings = new com.google.firebase.remoteconfig.g.b_2()
                .c();
        mFirebaseRemoteConfig.l(configSettings);
        // Boxed, so null means setDefaultValues was never called.
        if (defaultValues != null) {
            mFirebaseRemoteConfig.m(defaultValues);
        }
        return mFirebaseRemoteConfig;
    }

    public void fetchValues(final Activity activity) {
        // Minutes are converted to seconds: 30 gives 1800.
        mFirebaseRemoteConfig.c(cacheRefreshMinutes * 60).b(activity,
                new c_2<Void>() {
                    @Override
                    public void onComplete(g<Void> task) {
                        // A failed task is only logged.
                        if (task.o()) {
                            Log.i("FirebaseRemoteConfig", "onComplete: ");
                            mFirebaseRemoteConfig.b();
                        } else {
                            Log.i("FirebaseRemoteConfig", "onError: ");
                        }
                    }
                });
    }
}
