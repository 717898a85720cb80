/*
 * Stand-in for Croperino's CroperinoFileUtil (not served here): one temporary image file, into
 * which a picked gallery image is copied.
 */
package com.mikelau.croperino;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class CroperinoFileUtil {

    private CroperinoFileUtil() {
    }

    public static File getTempFile() {
        return new File(Environment.getExternalStorageDirectory(), "croperino_temp.jpg");
    }

    public static void newGalleryFile(Intent data, Activity activity) {
        try (InputStream input = activity.getContentResolver().openInputStream(data.getData())) {
            FileUtils.copyInputStreamToFile(input, getTempFile());
        } catch (IOException e) {
            Log.e("Croperino", "newGalleryFile: ", e);
        }
    }
}
