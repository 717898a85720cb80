/*
 * Hosts a JavaScript-enabled WebView for the page URL passed to newInstance and lets that page
 * drive native features through an object registered as Android, whose callbacks land on this
 * fragment. Page requests for download, preview, preview image, print, purchase and ads run here;
 * the PDF ones go through invokePreview into PdfPrint, which reports back in onSaveCompleted.
 * Results return to the page by loading javascript: URLs that call previewResponse or
 * billingResponse. A file upload from the page holds a pending ValueCallback through a permission
 * request, an image picker and a UCrop crop, and is finally answered with a Uri or with null.
 */
package com.galterix.smallapp.fragments;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PdfPrint;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.galterix.smallapp.MyApplication;
import com.galterix.smallapp.R;
import com.galterix.smallapp.utils.AppConstants;
import com.galterix.smallapp.utils.AppUtil;
import com.galterix.smallapp.utils.BillingManager;
import com.galterix.smallapp.utils.MyInterstitialListener;
import com.galterix.smallapp.utils.MyWebViewClient;
import com.galterix.smallapp.utils.WebViewJavascriptInterface;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mikelau.croperino.CroperinoFileUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts at once as the JavaScript bridge's callback, the EasyPermissions result receiver and the
 * PdfPrint completion listener, so the page, permission dialogs and PDF writing all report into
 * the same fields.
 */
public class WebViewFragment extends Fragment implements WebViewJavascriptInterface.JavascriptInterfaceCallback, EasyPermissions.PermissionCallbacks, PdfPrint.PdfPrintInterface {

    /**
     * Invoke type that writes the PDF to the cache directory and then sends the path of a PNG
     * rendering back to the page instead of showing a dialog.
     */
    public static final String GET_PREVIEW_IMAGE = "GET_PREVIEW_IMAGE";
    /**
     * Request code used by the openFileChooser overloads; in onActivityResult it is handled by
     * case 1, which starts a crop of the Croperino temp file.
     */
    private final static int RC_FILE_CHOOSER = 1;

    /**
     * Set in onAttach only when the host activity implements the interface, so it stays null
     * otherwise and every use checks for null first.
     */
    private WebViewFragmentInterface webViewFragmentInterface;

    /**
     * Permission request codes passed to EasyPermissions; onPermissionsGranted compares against
     * them to decide which invokePreview type to resume.
     */
    private static final int RC_STORAGE_DOWNLOAD = 200;
    private static final int RC_STORAGE_PREVIEW_IMAGE = 300;

    /**
     * The picker for this code is started through the activity, so the activity receives the
     * result, and this case runs here only when the host passes it on.
     */
    public static final int RC_CHOOSE_IMAGE = 400;
    public WebView webView;
    private String url;
    private String mCM;
    /**
     * Each of these callbacks is held until it gets one answer (a crop result or null) and is then
     * cleared. uploadMessage serves the single-Uri openFileChooser path, and uploadMessageArray
     * serves onShowFileChooser.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageArray;
    private static final int RC_CAMERA_AND_STORAGE = 100;
    /**
     * Crop destination for RC_CHOOSE_IMAGE: a PNG temp file inside the cache upload directory.
     */
    private String imagechoosedpath;

    public WebViewFragment() {
        // Required empty public constructor
    }

    public static final String TYPE_DOWNLOAD = "DOWNLOAD";
    public static final String TYPE_PREVIEW = "PREVIEW";

    /**
     * The URL is stored under the key url, read back in onCreate and loaded in onCreateView.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called from the page; if the fragment is detached, getActivity returns null, and the
     * resulting exception is only sent to Crashlytics.
     */
    @Override
    public void closeActivity() {
        try {
            getActivity().finish();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }


    /**
     * Gives the web view's print adapter to the system print dialog with default attributes, using
     * the app name plus Document as the job name.
     */
    public void createWebPrintJob() {

        PrintManager printManager = (PrintManager) getContext().getSystemService(Context.PRINT_SERVICE);
        // The print adapter calls used here need KitKat; on older versions nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
            String jobName = getContext().getString(R.string.app_name) + " Document";
            printManager.print(jobName, printAdapter,
                    new PrintAttributes.Builder().build());
            PrintedPdfDocument document = new PrintedPdfDocument(getContext(), new PrintAttributes.Builder()
                    .setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME)
                    .setMediaSize(PrintAttributes.MediaSize.NA_LETTER.asLandscape())
                    .setResolution(new PrintAttributes.Resolution("zooey", "print", 300, 300))
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build());
            document.close();


        }
    }


    /**
     * Bridge methods run off the UI thread, while the WebView must be used on it, hence the hop.
     * If storage permissions are missing, the request carries RC_STORAGE_DOWNLOAD so that
     * onPermissionsGranted can resume with the same invokePreview call.
     */
    @Override
    public void download() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                if (EasyPermissions.hasPermissions(getContext(), perms)) {

                    invokePreview(TYPE_DOWNLOAD);
                } else {
                    EasyPermissions.requestPermissions(WebViewFragment.this, "Permission required to store the file",
                            RC_STORAGE_DOWNLOAD, perms);
                }
            }
        });
    }

    /**
     * Turns the current page into a PDF file through PdfPrint, which later calls onSaveCompleted
     * with the path and the same invokeType. The invoke type picks both the folder and the file
     * name, and any exception is only logged, so the page then gets no response.
     */
    private void invokePreview(String invokeType) {
        try {
            String jobName = getString(R.string.app_name) + " Document";
            PrintAttributes attr = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // A4 at 600 dpi with no margins; below KitKat attr stays null, but the PdfPrint
                // branch below needs Lollipop anyway.
                attr = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
            }
            // Downloads go to the app's folder under external storage, while both preview types
            // write to the cache directory instead.
            File path = FileUtils.getFile(Environment.getExternalStorageDirectory(), getString(R.string.downloadDirectory));
            if (invokeType.equalsIgnoreCase(TYPE_PREVIEW) || invokeType.equalsIgnoreCase(GET_PREVIEW_IMAGE)) {
                path = getContext().getCacheDir();
            }

            // Both preview types reuse the fixed name preview.pdf, so each preview takes the
            // previous one's place. Downloads get letter_ plus a timestamp; hh is the 12-hour
            // field, and the pattern carries no AM/PM marker.
            String fileName = "preview.pdf";
            if (invokeType.equalsIgnoreCase(TYPE_DOWNLOAD)) {
                fileName = "letter_" + ((String) DateFormat.format("yyyy-MM-dd-hhmmss", new Date())).concat(".pdf");
            }
            // Below Lollipop no PDF is written and onSaveCompleted is never called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                PdfPrint pdfPrint = new PdfPrint(attr,this, invokeType);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    PrintDocumentAdapter documentAdapter = webView.createPrintDocumentAdapter(jobName);
                    pdfPrint.print(documentAdapter, path, fileName);
                }
            }


        } catch (Exception e) {
            Log.e("Print", "invokePreview: ", e);
        }
    }


    @Override
    public void getPreviewImage() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invokePreview(GET_PREVIEW_IMAGE);
            }
        });

    }

    /**
     * Request codes 1 and 2 crop the Croperino temp file, code 3 hands the temp file to the page
     * as it is, REQUEST_CROP delivers the crop, and RC_CHOOSE_IMAGE copies the picked image before
     * cropping. Each failing or cancelled path ends in resetFileChooser so the pending callback is
     * answered. Crops use a 9:9 ratio with a 500 by 500 cap and are started from the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {

                    UCrop.Options options = new UCrop.Options();
                    options.setActiveControlsWidgetColor(getResources().getColor(R.color.colorPrimary));
                    options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                    // Source and destination are the same temp file, so the crop overwrites the
                    // original picture.
                    UCrop.of(Uri.fromFile(CroperinoFileUtil.getTempFile()), Uri.fromFile(CroperinoFileUtil.getTempFile()))
                        .withAspectRatio(9, 9)
                    .withMaxResultSize(500, 500)
                    .withOptions(options).start(getActivity());
                } else
                    resetFileChooser();
                break;

            case 2:
                if (resultCode == RESULT_OK) {

                    // Copies the gallery selection into the Croperino temp file first, so the crop
                    // below can read it from there.
                    CroperinoFileUtil.newGalleryFile(data, getActivity());
                    UCrop.Options options = new UCrop.Options();
                    options.setActiveControlsWidgetColor(getResources().getColor(R.color.colorPrimary));
                    options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                    UCrop.of(Uri.fromFile(CroperinoFileUtil.getTempFile()), Uri.fromFile(CroperinoFileUtil.getTempFile()))
                    .withAspectRatio(9, 9)
                    .withMaxResultSize(500, 500)
                    .withOptions(options)
                    .start(getActivity());
                } else
                    resetFileChooser();

                break;
            case 3:
                if (resultCode == RESULT_OK) {

                    Uri file = Uri.fromFile(CroperinoFileUtil.getTempFile());
                    uploadMessageArray.onReceiveValue(new Uri[]{file});
                    uploadMessageArray = null;
                } else
                    resetFileChooser();

                break;
            // Whichever callback matches the platform level receives the cropped Uri and is then
            // cleared, so a later resetFileChooser does not answer it a second time.
            case UCrop.REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    Uri resultUri = UCrop.getOutput(data);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (uploadMessageArray != null) {
                            uploadMessageArray.onReceiveValue(new Uri[]{resultUri});
                            uploadMessageArray = null;
                        }
                    } else {
                        if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(resultUri);
                            uploadMessage = null;
                        }
                    }
                } else
                    resetFileChooser();
                break;
            case RC_CHOOSE_IMAGE:
                if (data != null) {
                    try {
                        Uri selectedImageUri = data.getData();
                        InputStream input = getContext().getContentResolver().openInputStream(selectedImageUri);


                        UCrop.Options options = new UCrop.Options();
                        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                        // The picked content is copied into a JPEG temp file in a cache subfolder,
                        // because UCrop is given a file Uri rather than the content Uri from the
                        // picker.
                        File imageUploadTempDir = FileUtils.getFile(getContext().getCacheDir(), AppConstants.imageUploadTempDirectory);
                        imageUploadTempDir.mkdirs();
                        try {
                            imagechoosedpath = File.createTempFile("imgtemp_", ".png", imageUploadTempDir).getAbsolutePath();

                            File f = File.createTempFile("imgupload_temp", ".jpg", imageUploadTempDir);
                            FileUtils.copyInputStreamToFile(input, f);

                           UCrop.of(Uri.fromFile(f), Uri.parse(imagechoosedpath))
                            .withAspectRatio(9, 9)
                            .withMaxResultSize(500, 500)
                            .withOptions(options)
                            .start(getActivity());

                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            resetFileChooser();
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        resetFileChooser();
                    }
                } else
                    resetFileChooser();
                break;
            default:
                // Any other request code also cancels a pending upload by answering it with null.
                resetFileChooser();
                break;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof WebViewFragmentInterface) {
            webViewFragmentInterface = (WebViewFragmentInterface) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
    }

    /**
     * Sets up the page: JavaScript, DOM storage and pinch zoom without on-screen buttons, the
     * bridge, alert and file chooser handling. It then loads the URL and asks the ad helper to
     * show an ad if the URL is on the configured list.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);

        webView = view.findViewById(R.id.webViewFragment);


        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        webView.setWebViewClient(new MyWebViewClient(getContext()));
        // File access is allowed for the WebView itself, but pages loaded from file URLs may not
        // read other files or cross origins.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        // Pages reach this fragment's callback methods through window.Android.
        webView.addJavascriptInterface(new WebViewJavascriptInterface(this, getContext(), webView), "Android");
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                Log.d("MyApplication", message + " -- From line "
                        + lineNumber + " of "
                        + sourceID);
            }

            // Replaces the browser alert with a non-cancelable native dialog. Returning true means
            // the alert is handled, and result.confirm on Ok releases the page's script, which
            // stays blocked until then.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("");
                builder.setMessage(message);
                builder.setCancelable(false);


                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }

            // An earlier pending callback is answered with null first, because the WebView waits
            // for each one to be answered. Both the granted and the denied result for
            // RC_CAMERA_AND_STORAGE end in handleFileUpload, so the picker opens either way.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (uploadMessageArray != null) {
                    uploadMessageArray.onReceiveValue(null);
                }


                uploadMessageArray = filePathCallback;
                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
                EasyPermissions.requestPermissions(WebViewFragment.this, "Permission required to select the file",
                        RC_CAMERA_AND_STORAGE, perms);
                return true;

            }


            // These overloads carry no @Override because they are not part of the public
            // WebChromeClient API; older WebView builds called them by signature.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

                uploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), RC_FILE_CHOOSER);

            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), RC_FILE_CHOOSER);
            }

            // Unlike the other two overloads, this one opens the image-only picker, so its result
            // arrives as RC_CHOOSE_IMAGE.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                handleFileUpload();
            }


        });
        webView.loadUrl(url);


        MyApplication myApplication = (MyApplication) getContext().getApplicationContext();
        boolean isPageToShowAd = false;
        // Matches when a configured entry contains the current URL as a substring. For example,
        // the url edit matches the entry editor.html, but not the other way round.
        for (String page : Arrays.asList(getResources().getStringArray(R.array.pagesToShowAd))) {
            if (page.contains(url)) {
                isPageToShowAd =true;
                break;
            }
        }

        myApplication.getMyAdUtil().showAd(new MyInterstitialListener(getContext()), isPageToShowAd);

        return view;
    }


    /**
     * Adds a random ver query, such as ver=417.3, so the page does not reuse a cached image at the
     * same path. It then calls the page's previewResponse with that address.
     */
    public void onImageSaved(String previewImagePath) {
        String previewUrl = previewImagePath + "?ver=" + Math.random() * 1000;

        if (webView != null) {
            webView.loadUrl("javascript:previewResponse('" + previewUrl + "')");
        }



    }

    /**
     * The host must call this, since Fragment has no onKeyDown. Back always hides the print state
     * first, returns true only when the WebView had history to go back to, and returns false
     * otherwise so the host can handle it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (webViewFragmentInterface != null) {
                        webViewFragmentInterface.showPrint(false);
                    }
                    try {
                        if (webView != null && webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Started through the activity, so the result goes to the activity's onActivityResult before
     * any forwarding reaches this fragment.
     */
    private void handleFileUpload() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        getActivity().startActivityForResult(i, RC_CHOOSE_IMAGE);
    }


    /**
     * Only the file-chooser request continues after a denial; denied storage requests end here, so
     * the page gets no download or preview.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        if (requestCode == RC_CAMERA_AND_STORAGE) handleFileUpload();

    }

    /**
     * The else branch covers every other granted code, including RC_CAMERA_AND_STORAGE from
     * onShowFileChooser.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == RC_STORAGE_DOWNLOAD) {

            invokePreview(TYPE_DOWNLOAD);
        } else if (requestCode == RC_STORAGE_PREVIEW_IMAGE) {
            invokePreview(GET_PREVIEW_IMAGE);
        } else {


            handleFileUpload();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets EasyPermissions sort the results and call onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Answers the pending upload with null so the page's file input is released. The callback
     * field chosen matches the one the crop result would use on the same platform level.
     */
    private void resetFileChooser() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (uploadMessageArray != null) {
                uploadMessageArray.onReceiveValue(null);
            }
            uploadMessageArray = null;
        } else {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
            }
            uploadMessage = null;
        }
    }

    /**
     * PdfPrint completion. A preview opens the PDF in a dialog; the other types write a PNG of the
     * PDF and then either return its path to the page or show download messages. For the
     * preview-image type, preview.pdf in the cache becomes preview.png in the cache. A download
     * writes letter_<time>.png into the preview subfolder of the download folder.
     */
    @Override
    public void onSaveCompleted(String path, String invokeType) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (invokeType.equalsIgnoreCase(TYPE_PREVIEW)) {
                //show preview dialog
                PDFDisplayFragment.showDialog(getChildFragmentManager(), path);
            } else {
                try {
                    File file = new File(path);
                    if (file.exists()) {
                        // Strips only the last extension: letter_x.pdf becomes letter_x, and
                        // a.tar.gz would become a.tar.
                        String fileName = file.getName().replaceFirst("[.][^.]+$", "");
                        File previewImageFile = FileUtils.getFile(Environment.getExternalStorageDirectory(),
                                getString(R.string.downloadDirectory), getString(R.string.previewDirectory), fileName + ".png");
                        if (invokeType.equalsIgnoreCase(GET_PREVIEW_IMAGE)) {
                            previewImageFile = FileUtils.getFile(getContext().getCacheDir(), fileName + ".png");
                        }
                        //createPreviewImage
                        try {
                            Bitmap previewImage = AppUtil.getBitmapFromPDF(getContext(), new File(path));
                            if (previewImage != null) {
                                //create directory
                                previewImageFile.getParentFile().mkdirs();
                                // Deleting and recreating the file makes sure an image left by an
                                // earlier run is not kept.
                                if (previewImageFile.exists()) {
                                    previewImageFile.delete();
                                }
                                if (!previewImageFile.exists()) {
                                    previewImageFile.createNewFile();
                                }
                                try (FileOutputStream fileOutputStream = FileUtils.openOutputStream(previewImageFile)) {
                                    // PNG is lossless, so the quality value 85 has no effect here.
                                    previewImage.compress(Bitmap.CompressFormat.PNG, 85, fileOutputStream);
                                    fileOutputStream.flush();
                                }

                            }
                        } catch (Exception e) {
                            Log.e("Preview download", "onSaveCompleted: ", e);
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                        // This still runs when the bitmap could not be made, because that failure
                        // is caught above. The page or the user is then told of an image or file
                        // that may not have been written.
                        if (invokeType.equalsIgnoreCase(GET_PREVIEW_IMAGE)) {
                            onImageSaved(previewImageFile.getAbsolutePath());

                        } else {
                            Toast.makeText(getContext(), getString(R.string.editorDownloadMessageShort), Toast.LENGTH_SHORT).show();

                            DownloadSuccessDialog.showDialog(getChildFragmentManager());
                        }
                    }
                } catch (Exception e) {
                    Log.e("Preview download", "onSaveCompleted: ", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }


    }

    /**
     * Each listener outcome is passed to the page as billingResponse(1, type), where type is 1 for
     * purchased, 2 for cancelled, 3 for error, 4 for already purchased and 5 for not ready. If
     * there is no billingManager, the page gets no response.
     */
    @Override
    public void purchasePremium() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication application = (MyApplication) getContext().getApplicationContext();
                if (application.billingManager != null) {
                    application.billingManager.triggerPurchase(getActivity(), new BillingManager.CustomPurchaseListener() {
                        @Override
                        public void onPurchased() {
                            Toast.makeText(getContext(), R.string.purchase_success, Toast.LENGTH_SHORT).show();
                            callResponseHandler(1, 1);
                        }

                        @Override
                        public void onPurchaseUserCancelled() {
                            Toast.makeText(getContext(), R.string.purchase_cancelled, Toast.LENGTH_SHORT).show();
                            //code 2 for cancelled
                            callResponseHandler(1, 2);

                        }
                        @Override
                        public void onPurchaseError(int errorcode) {
                            Toast.makeText(getContext(), getString(R.string.purchase_error) + errorcode, Toast.LENGTH_SHORT).show();
                            //code 3 for error
                            callResponseHandler(1, 3);

                        }
                        @Override
                        public void alreadyPurchased() {
                            Toast.makeText(getContext(), R.string.purchase_already_purchased, Toast.LENGTH_SHORT).show();
                            //code 4 for already purchased
                            callResponseHandler(1, 4);
                        }
                        @Override
                        public void notReady() {
                            Toast.makeText(getContext(), R.string.purchase_not_ready, Toast.LENGTH_SHORT).show();
                            //code 5 for not ready
                            callResponseHandler(1, 5);
                        }

                    });

                }
            }
        });

    }

    /**
     * The values go into the script text as numbers, for example billingResponse(1,3) after a
     * purchase error.
     */
    private void callResponseHandler(int code, int type) {
        if (webView != null) {
            webView.loadUrl("javascript:billingResponse(" + code + "," + type + ")");
        }
    }


    /**
     * Creates a uniquely named img_<yyyyMMdd_HHmmss>_*.jpg file in the public Pictures directory;
     * createTempFile adds random characters after the prefix.
     */
    private File createImageFile() throws IOException {
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );
        return imageFile;
    }

    @Override
    public void showPreview() {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invokePreview(TYPE_PREVIEW);
            }
        });

    }

    /**
     * Tells the host to enter its print state before the system print dialog opens; the back key
     * in onKeyDown clears that state again.
     */
    @Override
    public void showPrint() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (webViewFragmentInterface != null) {

                    webViewFragmentInterface.showPrint(true);
                }

                createWebPrintJob();
            }
        });

    }

    /**
     * Unlike onCreateView, this always passes true, so an ad request does not depend on the page
     * list.
     */
    @Override
    public void showAd() {

        MyApplication myApplication = (MyApplication) getContext().getApplicationContext();

        myApplication.getMyAdUtil().showAd(new MyInterstitialListener(getContext()), true);
    }

    /**
     * Implemented by the host activity to toggle its print-related UI: true when printing starts,
     * false on back.
     */
    public interface WebViewFragmentInterface {
        void showPrint(boolean show);
    }

}
