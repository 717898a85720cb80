/*
 * Stand-in for Google Mobile Ads' MobileAds: there is no ad server here, so initialising only
 * logs the account.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        Log.d("MobileAds", "Initialized for " + applicationId);
    }
}
