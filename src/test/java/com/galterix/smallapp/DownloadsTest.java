/*
 * Robolectric tests of the downloads screen. The first test places two empty PDFs and a PNG
 * preview under the download folder. It then checks that rows are ordered by modification time,
 * that the preview loads asynchronously into the newer row, and that tapping a row opens
 * PDFViewActivity titled with the file name. The second checks the empty view and its link to the
 * profile page. The third checks that a denied storage permission is not asked for again on
 * resume.
 */
package com.galterix.smallapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * Granting both storage permissions first keeps the screen from requesting them, so the list
     * is filled right away.
     */
    private static DownloadsActivity downloads() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(DownloadsActivity.class).setup().get();
    }

    @Test
    public void listsSavedFilesNewestFirstAndOpensATappedOne() throws Exception {
        // The folder name is taken from R.string.downloadDirectory under external storage, which
        // is where the screen is expected to look.
        File folder = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.downloadDirectory));
        folder.mkdirs();
        File older = new File(folder, "letter_old.pdf");
        File newer = new File(folder, "letter.v2.pdf");
        // The extra dot in "letter.v2" means the row's preview is found only if just the final
        // ".pdf" is swapped for ".png" inside the previewDirectory subfolder.
        File preview = new File(folder, RuntimeEnvironment.getApplication().getString(R.string.previewDirectory) + "/letter.v2.png");
        preview.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(preview)) {
            Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        older.createNewFile();
        newer.createNewFile();
        // The fixed times, 1,000 and 2,000 seconds after the epoch in milliseconds, make the newer
        // file sort first whatever order the files were created in.
        older.setLastModified(1_000_000L);
        newer.setLastModified(2_000_000L);

        DownloadsActivity activity = downloads();
        assertEquals(View.GONE, activity.findViewById(R.id.noItems).getVisibility());
        assertEquals("letter.v2.pdf", ((TextView) HomeTest.row(activity, R.id.downloadsList, 0).findViewById(R.id.menuName)).getText());
        ImageView newerPreview = HomeTest.row(activity, R.id.downloadsList, 0).findViewById(R.id.menuIcon);
        // Waits up to 100 rounds of 50 ms, 5 seconds in all, idling the main looper each round,
        // because the preview arrives later than the row itself.
        for (int wait = 0; wait < 100 && newerPreview.getDrawable() == null; wait++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(newerPreview.getDrawable());
        assertEquals("letter_old.pdf", ((TextView) HomeTest.row(activity, R.id.downloadsList, 1).findViewById(R.id.menuName)).getText());

        // Clicking the second row must open the older file, which shows the click follows the
        // sorted order.
        HomeTest.row(activity, R.id.downloadsList, 1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFViewActivity.class.getName(), open.getComponent().getClassName());
        // The recorded intent starts a real viewer, checking that the path extra survives the
        // hand-off and that the fragment has built its view.
        PDFViewActivity viewer = Robolectric.buildActivity(PDFViewActivity.class, open).setup().get();
        assertEquals("letter_old.pdf", viewer.getTitle());
        assertNotNull(viewer.getSupportFragmentManager().findFragmentById(android.R.id.content).getView());
    }

    @Test
    public void withoutFilesTheNoItemsViewOpensTheProfilePage() {
        // Each test starts with fresh storage, so the files made by the first test are absent
        // here.
        DownloadsActivity activity = downloads();
        // Unlike the home screen, this screen shows no rating prompt.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_rating"));
        View noItems = activity.findViewById(R.id.noItems);
        assertEquals(View.VISIBLE, noItems.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.downloadsList).getVisibility());
        noItems.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.profileHtml), page.getStringExtra("url"));
    }

    @Test
    public void withoutPermissionItIsAskedForOnceUntilDenied() {
        // Here no permissions are granted, so setup makes the screen request them.
        ActivityController<DownloadsActivity> screen = Robolectric.buildActivity(DownloadsActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen.get()).getLastRequestedPermission();
        assertNotNull(asked);
        // Both permissions are answered as denied, in the order they were requested.
        screen.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Pausing and resuming runs the screen's permission check again; assertSame shows that no
        // new request replaced the recorded one.
        screen.pause().resume();
        assertSame(asked, shadowOf(screen.get()).getLastRequestedPermission());
    }
}
