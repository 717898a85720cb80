package com.galterix.smallapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings. Every instance reads and writes the same SharedPreferences file, so
 * a value set through one instance is seen by all.
 */
public class PreferenceManager {

    private static final String PREFERENCES_NAME = "app_preferences";
    private static final String LANGUAGE = "language";
    private static final String RATE_NOW_SHOW_COUNT = "rateNowShowCount";
    private static final String RATED = "rated";
    private static final String PREMIUM = "premium";

    private final SharedPreferences preferences;

    public PreferenceManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Empty until a language is chosen.
     */
    public String getLanguage() {
        return preferences.getString(LANGUAGE, "");
    }

    public void setLanguage(String language) {
        preferences.edit().putString(LANGUAGE, language).apply();
    }

    /**
     * Starts at 1, so the first home visit matches count % rateNowCount == 1.
     */
    public int getRateNowShowCount() {
        return preferences.getInt(RATE_NOW_SHOW_COUNT, 1);
    }

    public void setRateNowShowCount(int count) {
        preferences.edit().putInt(RATE_NOW_SHOW_COUNT, count).apply();
    }

    public boolean getRated() {
        return preferences.getBoolean(RATED, false);
    }

    public void setRated(boolean rated) {
        preferences.edit().putBoolean(RATED, rated).apply();
    }

    public boolean isPremium() {
        return preferences.getBoolean(PREMIUM, false);
    }

    /**
     * Only BillingManager calls this, for a purchase that the store reports.
     */
    public void setPremium(boolean premium) {
        preferences.edit().putBoolean(PREMIUM, premium).apply();
    }
}
