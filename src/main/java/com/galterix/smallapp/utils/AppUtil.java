/*
 * Static helpers that open share, email, store-rating and browser intents, convert HTML to styled
 * text, write bitmaps as WEBP files, draw the first page of a PDF into a bitmap, log analytics
 * events and check connectivity. The share path runs shareApp into invokeShare into shareText, and
 * each step that shares also calls trackEvent. trackEvent and every helper that calls it need the
 * application context to be MyApplication. No state is kept between calls.
 */
package com.galterix.smallapp.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.Toast;

import com.galterix.smallapp.MyApplication;
import com.galterix.smallapp.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.FileUtils;

public class AppUtil {

    /**
     * The message/rfc822 type makes the chooser offer mail-capable apps. Any exception, including
     * a missing activity, is caught and shown as a short toast.
     */
    public static void sendMail(String mailData, String mailBody, Uri uri, Context context) {
        try {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(android.content
                            .Intent.EXTRA_SUBJECT,
                    context.getResources().getString(R.string
                            .app_name));
            emailIntent.putExtra(android.content
                    .Intent.EXTRA_TEXT, AppUtil.fromHtml("\n" + mailBody));
            // The event is logged before startActivity, so it is recorded even when launching the
            // chooser throws.
            trackEvent(context, "Share", "Email", mailBody);
            context.startActivity(Intent.createChooser(emailIntent, "Share to your " +
                    "friends"));
        } catch (Exception e) {
            Toast.makeText(context, "No Mail apps found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * API 24 and later need a mode flag, so compact mode is passed there. Older versions use the
     * one-argument overload.
     */
    public static Spanned fromHtml(String htmlText) {
        Spanned styledText;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            styledText = Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT);
        } else {
            styledText = Html.fromHtml(htmlText);
        }
        return styledText;
    }

    /**
     * Runs an encrypt-then-decrypt round trip on a fixed sample with one Cipher object and prints
     * each result to standard error. Exceptions are printed and not rethrown, and the returned
     * string does not depend on the cipher output.
     */
    public static String encryptText() {
        String key = "12345";


        try {
            // Create key and cipher
            SecretKeySpec aesKey = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            // encrypt the text
            cipher.init(Cipher.ENCRYPT_MODE, aesKey);
            byte[] encrypted = cipher.doFinal("Hello World".getBytes());
            System.err.println(new String(encrypted));

            // decrypt the text
            cipher.init(Cipher.DECRYPT_MODE, aesKey);
            String decryptedText;
            decryptedText = new String(cipher.doFinal(encrypted));
            System.err.println(decryptedText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Appends a store link with a referrer. For example, package com.galterix.smallapp gives
     * "...details?id=com.galterix.smallapp&referrer=utm_source%3Dfromapp". %3D is an encoded '=',
     * so utm_source=fromapp stays inside the single referrer value.
     */
    public static void invokeShare(String message, Context activity) {
        final String appPackageName = activity.getPackageName(); // getPackageName() from Context
        // or Activity object
        final String referner = "&referrer" + "=utm_source%3Dfromapp";
        final String prefix = "https://play.google.com/store/apps/details?id=";
        // The two newlines put the store link on its own line after a blank line, below the
        // caller's text.
        message += "\n\n" + prefix + appPackageName + referner;
        AppUtil.shareText(message, activity);
    }

    /**
     * Two events are logged here: "Message Share" from shareText, holding the full text, and then
     * "Application Share".
     */
    public static void shareApp(Context context) {
        String appShareText = context.getResources().getString(R.string.app_share_text);
        AppUtil.invokeShare(appShareText, context);
        AppUtil.trackEvent(context, "Share", "Application Share", "Application Share");
    }

    public static void rateNow(Context context, String source) {
        String appPackageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                    + appPackageName)));
            trackEvent(context, "Rating", "Rated", source);
        } catch (ActivityNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns the same File on success and null on any exception. A path with no parent directory
     * makes getParentFile() return null, and the resulting exception also gives null.
     */
    public static File writeBitmapToFile(Bitmap bitmap, File file) {
        try {

            // Ensure that the file can be created.
            file.getParentFile().mkdirs();
            if (!file.exists())
                file.createNewFile();

            // FileUtils.openOutputStream truncates the existing file. Try-with-resources closes
            // the stream even if compress throws.
            try (FileOutputStream out = FileUtils.openOutputStream(file)) {
                // WEBP at quality 50 is lossy.
                bitmap.compress(Bitmap.CompressFormat.WEBP, 50, out);
            }

        } catch (Exception ex) {
            return null;
        }

        return file;
    }

    /**
     * Returns null when the file is missing, when the PDF has no pages or when any step throws,
     * which is logged. Only page 0 is drawn.
     */
    public static Bitmap getBitmapFromPDF(Context context, File file) {
        Bitmap bitmap = null;
        try {
            if (!file.exists()) return bitmap;
            try (ParcelFileDescriptor parcelFileDescriptor =
                    ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)) {
                //create a new renderer
                if (parcelFileDescriptor != null) {
                    // The nested try-with-resources blocks close the page, then the renderer, then
                    // the descriptor. PdfRenderer needs the open page closed before the renderer
                    // closes.
                    try (PdfRenderer renderer = new PdfRenderer(parcelFileDescriptor)) {
                        if (renderer.getPageCount() > 0) {
                            // only the first page is rendered
                            try (PdfRenderer.Page page = renderer.openPage(0)) {
                                // Page size is in points, so a 612x792 page gives a 612x792
                                // bitmap. At 4 bytes per ARGB_8888 pixel that is 1,938,816 bytes.
                                bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(),
                                        Bitmap.Config.ARGB_8888);
                                // A null clip and a null transform draw the whole page scaled to
                                // fill the bitmap.
                                page.render(bitmap, null, null,
                                        PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            Log.e("Image Capture", "getBitmapFromPDF: ", e);
        }
        return bitmap;
    }

    /**
     * Unlike sendMail, nothing is caught here, so a failing startActivity throws to the caller.
     * The full message becomes the analytics label.
     */
    public static void shareText(String mesage, Context context) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content
                        .Intent.EXTRA_SUBJECT,
                context.getResources().getString(R.string
                        .app_name));
        sharingIntent.putExtra(android.content
                .Intent.EXTRA_TEXT, mesage);
        trackEvent(context, "Share", "Message Share", mesage);
        context.startActivity(Intent.createChooser(sharingIntent, "Share to your " +
                "friends"));


    }

    /**
     * Nothing is caught, so a URL that no app can open throws ActivityNotFoundException to the
     * caller.
     */
    public static void externalUrl(String url, Context context) {
        Intent launchPage = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(launchPage);
    }

    public static void trackScreen(Context context, String screenName) {
    }

    /**
     * A null context returns without logging. The same bundle is logged twice, first as
     * "select_content" and then under an event name equal to category. "value", "group_id" and
     * "action" all hold action.
     */
    public static void trackEvent(Context context, String category, String action, String label) {
        if (context == null) return;
        PreferenceManager preferenceManager = ((MyApplication) context.getApplicationContext())
                .getPreferenceManager();
        Bundle bundle = new Bundle();
        bundle.putString("value", action);
        bundle.putString("group_id", action);
        bundle.putString("label", label);
        bundle.putString("action", action);
        bundle.putString("category", category);
        //Event selected
        ((MyApplication) context.getApplicationContext()).mFirebaseAnalytics
                .logEvent("select_content", bundle);
        //Event Initiated
        ((MyApplication) context.getApplicationContext()).mFirebaseAnalytics.logEvent(category, bundle);

    }

    /**
     * True only when an active network exists and reports itself connected. No active network
     * gives null, which returns false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
