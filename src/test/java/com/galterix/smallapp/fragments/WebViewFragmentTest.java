/*
 * Opens WebviewActivity on the page named by R.string.createHtml, takes the WebViewFragment and
 * the JavaScript interface it registered, and calls that interface's methods the way the page's
 * script would. Each test checks what the call leaves behind: files in external storage or the
 * cache, toasts, dialogs, started activities, the action bar, or the javascript: URL loaded back
 * into the WebView as the answer. Interface work is posted, so most calls are followed by idling
 * the main looper. Storage permission is granted before opening wherever a test writes files, and
 * the 595 by 842 sizes below are PAGE_DOCUMENT's page in points.
 */
package com.galterix.smallapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.galterix.smallapp.DownloadsActivity;
import com.galterix.smallapp.MyApplication;
import com.galterix.smallapp.R;
import com.galterix.smallapp.WebviewActivity;
import com.galterix.smallapp.utils.WebViewJavascriptInterface;
import com.google.android.gms.ads.InterstitialAd;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The editor page's jobs, called through the "Android" interface that the fragment registers.
 * Robolectric's WebView runs no JavaScript and gives no print adapter, so PrintableWebView hands
 * out one that writes a small PDF, and RecordingPrintManager stands where the print system is.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {WebViewFragmentTest.PrintableWebView.class, WebViewFragmentTest.RecordingPrintManager.class})
public class WebViewFragmentTest {

    /** Writes a minimal one-page PDF whose page has the size of the media laid out, in points. */
    static final PrintDocumentAdapter PAGE_DOCUMENT = new PrintDocumentAdapter() {
        // Set in onLayout and read in onWrite, so a write must follow a layout; a write first
        // would dereference null.
        private PrintAttributes.MediaSize media;

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal signal,
                             LayoutResultCallback callback, Bundle extras) {
            media = newAttributes.getMediaSize();
            // Reports a document named "page" whose layout changed, leaving the page count unset.
            callback.onLayoutFinished(new PrintDocumentInfo.Builder("page").build(), true);
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal signal,
                            WriteResultCallback callback) {
            // Catalog, page tree and one page; the MediaBox is in points, and a mil is a
            // thousandth of an inch while a point is a 72nd, so points = mils × 0.072: an A4 sheet
            // of 8268 by 11693 mils gives 595 by 842.
            String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                    "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + Math.round(media.getWidthMils() * 0.072f) + " "
                            + Math.round(media.getHeightMils() * 0.072f) + "] >>"};
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
            // The table lists four objects: the free entry 0 and the three above.
            StringBuilder xref = new StringBuilder("xref\n0 4\n0000000000 65535 f \n");
            for (int i = 0; i < objects.length; i++) {
                // Each offset is taken before its object is appended, so it points at the "N 0
                // obj" line; the text is ASCII, so character counts equal byte offsets, padded to
                // ten digits as the table format requires.
                xref.append(String.format("%010d 00000 n \n", pdf.length()));
                pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
            }
            // startxref must hold the offset of the xref keyword, which is the length of
            // everything written so far.
            int startxref = pdf.length();
            pdf.append(xref).append("trailer\n<< /Size 4 /Root 1 0 R >>\nstartxref\n" + startxref + "\n%%EOF\n");
            try (FileOutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                out.write(pdf.toString().getBytes());
            } catch (IOException e) {
                // On failure the callback is told once and the method returns, so onWriteFinished
                // is not also called.
                callback.onWriteFailed(e.getMessage());
                return;
            }
            // The pages asked for are reported as written.
            callback.onWriteFinished(pages);
        }
    };

    // Both overloads hand back the same adapter, whichever one the fragment calls.
    @Implements(WebView.class)
    public static class PrintableWebView extends ShadowWebView {
        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
            return PAGE_DOCUMENT;
        }

        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter() {
            return PAGE_DOCUMENT;
        }
    }

    // print is recorded, not run: the job name and adapter land in static fields that the print
    // test reads, and the caller gets null instead of a PrintJob.
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        static String jobName;
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobName = printJobName;
            adapter = documentAdapter;
            return null;
        }
    }

    private WebviewActivity page;
    private WebView webView;
    private WebViewFragment fragment;
    private WebViewJavascriptInterface androidInterface;

    // The url extra carries the page to load; the fragment sits in android.R.id.content, and the
    // interface is fetched from the WebView's shadow by the name "Android".
    private void openEditor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class)
                .putExtra("url", RuntimeEnvironment.getApplication().getString(R.string.createHtml));
        page = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        webView = page.findViewById(R.id.webViewFragment);
        fragment = (WebViewFragment) page.getSupportFragmentManager().findFragmentById(android.R.id.content);
        androidInterface = (WebViewJavascriptInterface) shadowOf(webView).getJavascriptInterface("Android");
    }

    // Grants read and write storage to the application so downloads and the image picker pass
    // their permission checks.
    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void downloadPreviewAndPreviewImageWriteThePdfAndAnswer() {
        grantStorage();
        openEditor();

        androidInterface.download();
        ShadowLooper.idleMainLooper();
        // The saved PDF is named letter_ followed by year-month-day and a six-digit time, and
        // exactly one such file must exist.
        File[] saved = new File(Environment.getExternalStorageDirectory(), page.getString(R.string.downloadDirectory))
                .listFiles((dir, name) -> name.matches("letter_\\d{4}-\\d{2}-\\d{2}-\\d{6}\\.pdf"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        // The preview PNG has the PDF's base name and sits in the preview directory beside it; 595
        // by 842 pixels equals the page's points, so the page is drawn at one pixel per point.
        Bitmap savedPreview = BitmapFactory.decodeFile(new File(saved[0].getParentFile(), page.getString(R.string.previewDirectory)
                + "/" + saved[0].getName().replace(".pdf", ".png")).getPath());
        assertEquals(595, savedPreview.getWidth());
        assertEquals(842, savedPreview.getHeight());
        assertEquals(page.getString(R.string.editorDownloadMessageShort), ShadowToast.getTextOfLatestToast());
        // The success dialog is a child fragment tagged "fragment_download"; its positive button
        // starts DownloadsActivity, and opening that activity brings up the rating dialog.
        AlertDialog success = (AlertDialog) ((DownloadSuccessDialog) fragment.getChildFragmentManager()
                .findFragmentByTag("fragment_download")).getDialog();
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent downloads = shadowOf(page).getNextStartedActivity();
        assertEquals(DownloadsActivity.class.getName(), downloads.getComponent().getClassName());
        DownloadsActivity afterDownload = Robolectric.buildActivity(DownloadsActivity.class, downloads).setup().get();
        assertNotNull(afterDownload.getSupportFragmentManager().findFragmentByTag("fragment_rating"));

        // showPreview writes preview.pdf into the cache and shows a PDFDisplayFragment whose path
        // argument names that file and whose view is an ImageView of the rendered page.
        androidInterface.showPreview();
        ShadowLooper.idleMainLooper();
        assertTrue(new File(page.getCacheDir(), "preview.pdf").length() > 0);
        PDFDisplayFragment preview = (PDFDisplayFragment) fragment.getChildFragmentManager().findFragmentByTag("fragment_pdf");
        assertEquals(new File(page.getCacheDir(), "preview.pdf").getAbsolutePath(), preview.getArguments().getString("path"));
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.getView()).getDrawable()).getBitmap();
        assertEquals(595, shown.getWidth());
        assertEquals(842, shown.getHeight());

        // getPreviewImage saves preview.png in the cache and answers through previewResponse with
        // that file's path and a ?ver= suffix.
        androidInterface.getPreviewImage();
        ShadowLooper.idleMainLooper();
        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:previewResponse('"
                + new File(page.getCacheDir(), "preview.png").getAbsolutePath() + "?ver="));
        assertTrue(new File(page.getCacheDir(), "preview.png").exists());
    }

    @Test
    public void printHidesTheActionBarAndHandsThePageToThePrintSystem() {
        openEditor();
        androidInterface.showPrint();
        ShadowLooper.idleMainLooper();
        assertFalse(page.getSupportActionBar().isShowing());
        assertEquals(page.getString(R.string.app_name) + " Document", RecordingPrintManager.jobName);
        assertEquals(PAGE_DOCUMENT, RecordingPrintManager.adapter);
        // The back key is what brings the action bar back after printing.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(page.getSupportActionBar().isShowing());
    }

    @Test
    public void purchaseWithoutAStoreIsNotReady() {
        openEditor();
        // Without a store the page is told billingResponse(1,5) after the toast, and premium stays
        // off.
        androidInterface.purchasePremium();
        ShadowLooper.idleMainLooper();
        assertEquals(page.getString(R.string.purchase_not_ready), ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:billingResponse(1,5)", shadowOf(webView).getLastLoadedUrl());
        assertFalse(((MyApplication) page.getApplication()).getPreferenceManager().isPremium());
    }

    @Test
    public void showAdShowsTheLoadedInterstitial() {
        openEditor();
        // Idling lets the interstitial load that began when the editor opened; showAd then
        // consumes it, so isLoaded turns false.
        ShadowLooper.idleMainLooper();
        InterstitialAd interstitial = ((MyApplication) page.getApplication()).getMyAdUtil().mInterstitialAd;
        assertTrue(interstitial.isLoaded());
        androidInterface.showAd();
        assertFalse(interstitial.isLoaded());
    }

    @Test
    public void closeActivityFinishesTheEditor() {
        openEditor();
        // closeActivity finishes the hosting activity directly, without a back press.
        androidInterface.closeActivity();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPickedImageComesBackCroppedAndACancelComesBackNull() throws Exception {
        openEditor();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // A one-slot array lets the lambda store the callback's value; it is preset to a non-null
        // empty array before each cancel so that a null answer shows the callback really ran.
        final Uri[][] answer = new Uri[1][];
        ValueCallback<Uri[]> fileInput = value -> answer[0] = value;

        // The first chooser call asks for READ_EXTERNAL_STORAGE; the image picker starts only once
        // the grant result arrives.
        chrome.onShowFileChooser(webView, fileInput, null);
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        grantStorage();
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        File picked = new File(page.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // An 800 by 600 source image to crop.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked Uri goes back to the page, which then starts UCropActivity; running that
        // activity produces the result handed back to the page.
        Intent crop = pick(new Intent().setData(Uri.fromFile(picked)));
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadowOf(page).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        byte[] croppedFile = Files.readAllBytes(new File(answer[0][0].getPath()).toPath());
        Bitmap cropped = BitmapFactory.decodeByteArray(croppedFile, 0, croppedFile.length);
        // The crop comes back 500 by 500 from an 800 by 600 source, and its second byte, the 'P'
        // of the PNG signature, shows it is stored as PNG.
        assertEquals(500, cropped.getWidth());
        assertEquals(500, cropped.getHeight());
        assertEquals('P', croppedFile[1]);

        answer[0] = new Uri[0];
        // Permission is already granted, so this call goes straight to the picker, and cancelling
        // it answers the page with null.
        chrome.onShowFileChooser(webView, fileInput, null);
        Intent getContent = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(getContent, Activity.RESULT_CANCELED, null);
        assertNull(answer[0]);

        answer[0] = new Uri[0];
        chrome.onShowFileChooser(webView, fileInput, null);
        crop = pick(new Intent().setData(Uri.fromFile(picked)));
        // Cancelling at the crop step also answers the page with null.
        shadowOf(page).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertNull(answer[0]);
    }

    /** Answers the image picker that the page started, and returns the crop request that follows. */
    private Intent pick(Intent picked) {
        // Each step takes the next intent started for a result, so the calls must follow the order
        // in which the page starts them.
        Intent getContent = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        shadowOf(page).receiveResult(getContent, Activity.RESULT_OK, picked);
        Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        return crop;
    }

    @Test
    public void alertShowsADialogAndBackGoesBackThenLeaves() {
        openEditor();
        final boolean[] confirmed = new boolean[1];
        // The receiver records whether the JsResult was confirmed.
        JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
        // onJsAlert shows a dialog whose positive button confirms the result.
        shadowOf(webView).getWebChromeClient().onJsAlert(webView, "file:///android_asset/create.html", "Saved", result);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        ((AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(confirmed[0]);

        // With history, back calls goBack once and the activity stays open.
        shadowOf(webView).setCanGoBack(true);
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(page.isFinishing());

        // Without history, a full down and up back press finishes the activity.
        shadowOf(webView).setCanGoBack(false);
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());
    }
}
