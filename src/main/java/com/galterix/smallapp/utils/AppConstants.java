/*
 * Shared string constants: a preference key, a mail endpoint, a theme key, ad identifiers and a
 * temp folder name; MyAdUtil reads INTER_AD_UNIT when it creates its interstitial.
 */
package com.galterix.smallapp.utils;

public class AppConstants {
    public static final String AD_COUNT = "adCount";
    public static final String sendMail = "https://api.mailgun.net/v3/mail.example/messages";
    public static final String HOME_THEME = "home_template";
    public static String AD_ACCOUNT = "ca-app-pub-0000000000000000~0000000000";
    public static String INTER_AD_UNIT = "ca-app-pub-0000000000000000/0000000000";
    public static String imageUploadTempDirectory = "tempFiles";
}
