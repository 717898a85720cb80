/*
 * Stand-in for uCrop's crop screen: it crops the centre of the source to the requested aspect
 * ratio, scales it down to the maximum result size, writes it to the destination in the requested
 * format and returns RESULT_OK with the output; a source that cannot be read returns
 * RESULT_CANCELED.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the centre of the source to the requested aspect ratio straight away, with no screen for
 * moving or zooming the image as uCrop's activity has, then scales it to fit the maximum size,
 * writes the destination and finishes.
 */
public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri source = request.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap image;
            try (InputStream input = getContentResolver().openInputStream(source)) {
                image = BitmapFactory.decodeStream(input);
            }
            Bitmap cropped = crop(image,
                    request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, image.getWidth()),
                    request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, image.getHeight()),
                    request.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, image.getWidth()),
                    request.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, image.getHeight()));
            Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(
                    request.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT));
            try (OutputStream output = destination.getScheme() == null
                    ? new FileOutputStream(destination.getPath())
                    : getContentResolver().openOutputStream(destination)) {
                cropped.compress(format, 90, output);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (Exception e) {
            Log.e("UCrop", "Crop failed", e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    static Bitmap crop(Bitmap image, float ratioX, float ratioY, int maxWidth, int maxHeight) {
        int width = image.getWidth();
        int height = Math.round(width * ratioY / ratioX);
        if (height > image.getHeight()) {
            height = image.getHeight();
            width = Math.round(height * ratioX / ratioY);
        }
        Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2,
                (image.getHeight() - height) / 2, width, height);
        float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
        if (scale < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        return cropped;
    }
}
