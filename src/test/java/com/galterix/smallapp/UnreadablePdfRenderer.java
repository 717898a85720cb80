package com.galterix.smallapp;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/**
 * PdfRenderer has no native part under Robolectric, so here it fails to open any file, as it does
 * on a device for a file it cannot read. Registered for every test in robolectric.properties.
 */
@Implements(PdfRenderer.class)
public class UnreadablePdfRenderer {
    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        throw new IOException("PdfRenderer cannot open files here");
    }
}
