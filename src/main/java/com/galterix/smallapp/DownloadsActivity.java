/*
 * Lists the files saved in a download folder on external storage, newest first, in a two-column
 * grid, or shows an empty-state panel when the folder is missing or empty. Each time the screen
 * resumes it checks the storage permissions through EasyPermissions. If they are held, it reloads
 * the list. If not, it asks for them, unless a denial has already been recorded for this activity
 * instance. The adapter is built on the first non-empty load, and later loads hand it a fresh
 * sorted list. Tapping a file opens PDFViewActivity with that file's absolute path.
 */
package com.galterix.smallapp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galterix.smallapp.fragments.RatingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class DownloadsActivity extends AppCompatActivity implements DownloadsRecyclerAdapter.DownloadRecyclerAdapterListener,EasyPermissions.PermissionCallbacks {
    /**
     * Request code passed to requestPermissions and echoed back to the callbacks below; neither
     * callback checks it.
     */
    private static final int RC_STORAGE_DOWNLOAD = 100;
    /**
     * Stays null until the first non-empty load; later loads reuse it, so the list setup and its
     * dividers run only once.
     */
    DownloadsRecyclerAdapter downloadsRecyclerAdapter;
    File pdfDirectory;
    /**
     * Set only by the denial callback and never cleared here, so once it is set, onPostResume
     * stops asking for as long as this instance lives.
     */
    private boolean permissionsDenied;

    /**
     * The empty-state panel and the list are toggled as a pair; showNoItems does the reverse.
     */
    private void hideNoItems(){
        ConstraintLayout noItems=findViewById(R.id.noItems);
        noItems.setVisibility(View.GONE);

        RecyclerView recyclerView = findViewById(R.id.downloadsList);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * The folder path is the external storage root joined with the downloadDirectory string
     * resource. A missing folder and an empty folder both end in showNoItems.
     */
    private void loadDownloads(){
        pdfDirectory = org.apache.commons.io.FileUtils.getFile(
                Environment.getExternalStorageDirectory(),
                getString(R.string.downloadDirectory));


        if (pdfDirectory.exists()) {
            // A null extension filter with recursive false returns the files directly inside the
            // folder, without entering subfolders such as the preview folder the adapter reads
            // from.
            List<File> sortedList = new ArrayList<>(org.apache.commons.io.FileUtils.listFiles(pdfDirectory,null,false));
            // Largest modification time first; for example, a file saved at 11:00 is listed before
            // one saved at 10:00.
            Collections.sort(sortedList, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            if(sortedList.size()>0) {
                hideNoItems();
                if (downloadsRecyclerAdapter == null) {

                    // This activity serves as both the context and the click listener.
                    downloadsRecyclerAdapter = new DownloadsRecyclerAdapter(sortedList, this, this);

                    RecyclerView recyclerView = findViewById(R.id.downloadsList);

                    //adding a layoutmanager
                    GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
                    recyclerView.setLayoutManager(layoutManager);


                    // The two dividers draw lines between grid cells, one along each axis.
                    recyclerView.addItemDecoration(
                            new androidx.recyclerview.widget.DividerItemDecoration(
                                    this,
                                    GridLayoutManager.HORIZONTAL));
                    recyclerView.addItemDecoration(
                            new androidx.recyclerview.widget.DividerItemDecoration(
                                    this,
                                    GridLayoutManager.VERTICAL));


                    // Two columns; this is the layout manager in effect when the adapter is
                    // attached below.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(
                            DownloadsActivity.this,
                            2);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(downloadsRecyclerAdapter);
                } else {
                    // setFiles does not notify by itself, so the refresh must follow it.
                    downloadsRecyclerAdapter.setFiles(sortedList);
                    downloadsRecyclerAdapter.notifyDataSetChanged();
                }
            }else{
                showNoItems();
            }

        }else{
            showNoItems();
        }
    }

    /**
     * Plain open without the rating extra, so onCreate shows no rating prompt.
     */
    public static void openDownloadActivity(Context context){
        Intent intent=new Intent(context,DownloadsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as openDownloadActivity but adds the "showRating" extra, which makes onCreate show the
     * rating prompt.
     */
    public static void openDownloadActivityFromSuccess(Context context){
        Intent intent=new Intent(context,DownloadsActivity.class);

        intent.putExtra("showRating", true);
        context.startActivity(intent);
    }

    /**
     * The panel's click handler opens the profile page in WebviewActivity, using the profileHtml
     * string resource as its url; the handler is set again on every call.
     */
    private void showNoItems(){
        ConstraintLayout noItems=findViewById(R.id.noItems);
        noItems.setVisibility(View.VISIBLE);
        noItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(DownloadsActivity.this,WebviewActivity.class);
                intent.putExtra("url",getString(R.string.profileHtml));
                startActivity(intent);
            }
        });

        RecyclerView downloadsList=findViewById(R.id.downloadsList);
        downloadsList.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        setTitle(getString(R.string.app_name));
        // The extra defaults to false, so opens without it skip the prompt.
        if (getIntent().getBooleanExtra("showRating", false)) {
            RatingDialog.showDialog(getSupportFragmentManager(), this);
        }
    }

    @Override
    public void onFileChoosen(File file) {
        PDFViewActivity.openPDFViewActivity(this,file.getAbsolutePath());
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Loads once the user grants the request made in onPostResume.
        loadDownloads();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        permissionsDenied = true;
    }

    /**
     * Runs on every return to the screen, so newly saved files appear without a restart. The
     * permission check repeats on each resume, but after a denial this screen asks no more, so
     * closing the permission dialog does not ask again, and the screen stays as laid out.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        // hasPermissions is true only when both permissions are held.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Have permission, do the thing!
            loadDownloads();
        } else if (!permissionsDenied) {
            // Ask for the storage permissions
            EasyPermissions.requestPermissions(
                    this,
                    "Permission required to store the file",
                    RC_STORAGE_DOWNLOAD,
                    perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding lets EasyPermissions sort the results and call onPermissionsGranted or
        // onPermissionsDenied above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
