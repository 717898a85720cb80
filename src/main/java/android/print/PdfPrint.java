/*
 * Runs a PrintDocumentAdapter through its two asynchronous steps to produce a PDF on disk. First
 * onLayout is called with the stored attributes. From the layout callback, onWrite writes into a
 * newly opened descriptor for dir/fileName. Both write callbacks close that descriptor, but only
 * success reaches PdfPrintInterface, with the absolute path and the invokeType given at
 * construction. A failure to open the file or to write is only logged, so the caller gets no
 * callback in those cases.
 */
package android.print;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Writes a print adapter's document into a PDF file. It sits in android.print because the
 * layout and write callbacks can only be created from this package.
 */
public class PdfPrint {

    private final PrintAttributes printAttributes;
    private final PdfPrintInterface pdfPrintInterface;
    /**
     * Not read here except to be handed back unchanged in onSaveCompleted, so the caller can tell
     * which request produced the file.
     */
    private final String invokeType;

    public PdfPrint(PrintAttributes printAttributes, PdfPrintInterface pdfPrintInterface, String invokeType) {
        this.printAttributes = printAttributes;
        this.pdfPrintInterface = pdfPrintInterface;
        this.invokeType = invokeType;
    }

    /**
     * Lays out the document with this printer's attributes, writes all its pages into
     * dir/fileName (creating dir), then reports the file's path with the invoke type.
     */
    public void print(final PrintDocumentAdapter printAdapter, final File dir, final String fileName) {
        // No previous attributes, cancellation signal or extras are passed, and the result is
        // handled only through onLayoutFinished.
        printAdapter.onLayout(null, printAttributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                final File file = new File(dir, fileName);
                final ParcelFileDescriptor output;
                try {
                    // The result of mkdirs is ignored; if the folder cannot be made, the open
                    // below throws, and the method logs and returns without calling back.
                    dir.mkdirs();
                    output = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE
                            | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
                } catch (IOException e) {
                    Log.e("PdfPrint", "print: ", e);
                    return;
                }
                // Every page is requested; output is owned from here on and is closed by whichever
                // of the two callbacks below runs.
                printAdapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, output, new CancellationSignal(),
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                // Closed before the listener is told, so the descriptor is
                                // released by the time anyone opens the file by its path.
                                close(output);
                                pdfPrintInterface.onSaveCompleted(file.getAbsolutePath(), invokeType);
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                close(output);
                                Log.e("PdfPrint", "onWriteFailed: " + error);
                            }
                        });
            }
        }, null);
    }

    /**
     * Used by both write outcomes; a failing close is logged rather than thrown because it happens
     * inside a callback with no caller to receive it.
     */
    private static void close(ParcelFileDescriptor descriptor) {
        try {
            descriptor.close();
        } catch (IOException e) {
            Log.e("PdfPrint", "close: ", e);
        }
    }

    public interface PdfPrintInterface {
        void onSaveCompleted(String path, String invokeType);
    }
}
