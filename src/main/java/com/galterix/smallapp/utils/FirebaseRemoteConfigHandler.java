/*
 * Wraps the Firebase Remote Config singleton. The setters must run before init(), because init()
 * reads the defaults, and init() must run before fetchValues(), which otherwise has no instance to
 * call. fetchValues() fetches with a cache age taken from cacheRefreshMinutes and activates the
 * values when the fetch succeeds.
 */
package com.galterix.smallapp.utils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class FirebaseRemoteConfigHandler {
    private boolean debugMode;
    /**
     * Integer so that null means no defaults are set. setDefaultsAsync(int) takes an XML resource
     * ID.
     */
    private Integer defaultValues;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private int cacheRefreshMinutes;

    public FirebaseRemoteConfig getFirebaseRemoteConfig() {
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

    public FirebaseRemoteConfig init() {
        mFirebaseRemoteConfig =  FirebaseRemoteConfig.getInstance();
        com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings configSettings = new com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder()
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        if (defaultValues != null) {
            mFirebaseRemoteConfig.setDefaultsAsync(defaultValues);
        }
        return mFirebaseRemoteConfig;
    }

    public void fetchValues(final Activity activity) {
        // fetch takes seconds: 15 minutes becomes 900. With the default 0, cached values always
        // count as expired. Passing the activity removes the listener when that activity stops.
        mFirebaseRemoteConfig.fetch(cacheRefreshMinutes * 60).addOnCompleteListener(activity,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.i("FirebaseRemoteConfig", "onComplete: ");
                            // Fetched values become visible only after activate. A failed fetch
                            // leaves the values that were active before.
                            mFirebaseRemoteConfig.activate();
                        } else {
                            Log.i("FirebaseRemoteConfig", "onError: ");
                        }
                    }
                });
    }
}
