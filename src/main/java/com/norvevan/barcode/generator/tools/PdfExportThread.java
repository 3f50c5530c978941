/*
 * Writes a list of barcodes into one PDF on a worker thread while a progress dialog shows on the
 * UI thread. The constructor builds that dialog only when there are barcodes, and start shows it
 * and launches run. For each barcode, run adds its text fields and a PNG of the code, then posts
 * progress, success or error messages to a handler on the main looper. The handler moves the
 * progress bar, and it dismisses the dialog before telling the listener. The dialog's cancel
 * button interrupts and joins the worker, drops queued messages and deletes the partial file.
 */
package com.norvevan.barcode.generator.tools;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.UiThread;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.LineSeparator;
import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.db.Barcode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * helper class to export barcode collection to the pdf file
 */
public final class PdfExportThread extends Thread {
    private List<Barcode> barcodes;
    private File outputFile;
    private ExportListener listener;
    private AlertDialog dialog;
    /**
     * Last shown count, one-based; written only by updateProgress.
     */
    private int progress;
    /**
     * Format string filled with two integers, the current count and the total.
     */
    private String progressMessage;
    private TextView progressText;
    private ProgressBar progressBar;
    private SimpleDateFormat dateFormat;
    private Context context;

    public PdfExportThread(Context context, List<Barcode> barcodes, File outputFile,
                           SimpleDateFormat dateFormat) {
        this.barcodes = barcodes;
        this.outputFile = outputFile;
        this.dateFormat = dateFormat;
        this.context = context;
        // The fields are assigned first; with no barcodes the dialog stays null, which makes start
        // do nothing.
        if (barcodes == null || barcodes.isEmpty()) {
            Log.d("PDF export", "has no barcodes, nothing to export");
            return;
        }
        if (this.outputFile == null) {
            throw new IllegalArgumentException("output file is null");
        }
        if (this.outputFile.isDirectory()) {
            throw new IllegalStateException("output file is directory");
        }
        progressMessage = context.getString(R.string.export_process_message);
        LayoutInflater inflater = LayoutInflater.from(context);
        View content = inflater.inflate(R.layout.fragment_export_process, null, false);
        progressBar = content.findViewById(R.id.progressBar);
        // The bar's maximum is the barcode count, matching the one-based counts updateProgress
        // receives.
        progressBar.setMax(barcodes.size());
        progressText = content.findViewById(R.id.curr_progr_msg);
        // set up defaults
        progressBar.setProgress(0);
        progressText.setText(String.format(Locale.getDefault(), progressMessage, 0, barcodes.size()));
        // create dialog
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.alert_export_title)
                .setView(content)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelExport();
                    }
                })
                .create();
    }

    /**
     * Runs on the main looper through the handler; the dialog is closed before the listener hears
     * of the result.
     */
    private void notifyFailure() {
        dialog.dismiss();
        if (listener != null) listener.onError();
    }

    private void notifySuccess(File file) {
        dialog.dismiss();
        if (listener != null) listener.onSuccess(file);
    }

    private void updateProgress(int progress) {
        this.progress = progress;
        // The count is recorded even while the dialog is hidden, but the views are only updated
        // while it shows.
        if (!dialog.isShowing()) {
            return;
        }
        progressBar.setProgress(progress);
        progressText.setText(String.format(Locale.getDefault(),
                progressMessage, progress, barcodes.size()));
    }

    /**
     * Stops the worker and waits for it, drops whatever it already posted and deletes the
     * unfinished file.
     */
    private void cancelExport() {
        // The interrupt stops run at the next loop check, and join blocks the UI thread until the
        // worker has returned, so it no longer writes the file deleted below.
        interrupt();
        try {
            join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Drops progress or success messages the worker posted before stopping, so the listener is
        // not told about a file that is then deleted.
        handler.removeCallbacksAndMessages(null);
        outputFile.delete();
        dialog.dismiss();
    }

    /**
     * Returns this for chaining; the listener may stay unset, in which case results only close the
     * dialog.
     */
    public PdfExportThread setListener(ExportListener listener) {
        this.listener = listener;
        return this;
    }

    @UiThread
    @Override
    public synchronized void start() {
        // without barcodes no dialog was built and there is nothing to export
        if (dialog == null) return;
        super.start();
        dialog.show();
    }

    /**
     * Bound to the main looper, so every worker message is handled on the UI thread, where the
     * dialog and the listener are used; the message codes come from BarcodeExportThread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BarcodeExportThread.WORKER_ERROR:
                    notifyFailure();
                    break;
                case BarcodeExportThread.WORKER_PROGRESS_UPDATE:
                    // arg1 is the zero-based index of the barcode just written, and adding one
                    // makes it a count, e.g. index 0 of 5 shows as 1 of 5.
                    int barcodeIndex = msg.arg1;
                    updateProgress(barcodeIndex + 1);
                    break;
                case BarcodeExportThread.WORKER_SUCCESS:
                    File result = (File) msg.obj;
                    notifySuccess(result);
                    break;
            }
        }
    };

    @Override
    public void run() {
        try {
            // Deleting first lets createNewFile succeed on an existing path; if it still returns
            // false, the export fails.
            if (outputFile.exists()) {
                outputFile.delete();
            }
            if (!outputFile.createNewFile()) {
                handler.obtainMessage(BarcodeExportThread.WORKER_ERROR).sendToTarget();
                return;
            }

            OutputStream out = new FileOutputStream(outputFile);
            Document document = new Document();
            Font font;
            try {
                // Loads the bundled font with the Windows Cyrillic code page Cp1251, embedded in
                // the PDF, so Cyrillic text can be rendered.
                font = FontFactory.getFont("assets/fonts/calibri.ttf", "Cp1251", true);
            } catch (Throwable t) {
                throw new RuntimeException("Unable to create font");
            }
            PdfWriter writer = PdfWriter.getInstance(document, out);
            document.open();
            // cancelExport interrupts this thread, which then stops between barcodes
            for (int i = 0; i < barcodes.size() && !isInterrupted(); i++) {
                Barcode barcode = barcodes.get(i);
                document.add(new Paragraph(context.getString(R.string.pdf_export_barcode_type_hint) + barcode.type, font));
                document.add(new Paragraph(context.getString(R.string.pdf_export_date_hint) + dateFormat.format(barcode.getCreationTime()), font));
                document.add(new Paragraph(context.getString(R.string.pdf_export_value_hint) + barcode.getValue(), font));
                String comment = barcode.getComment();
                // An empty comment adds no line for that barcode.
                if (!comment.isEmpty()) {
                    document.add(
                            new Paragraph(context.getString(R.string.pdf_export_comment_hint) + comment, font));
                }

                // A barcode whose bitmap can't be generated still gets its text, just without the
                // image section.
                Bitmap bitmap = Barcode.generateBitmap(barcode.getFormat(), barcode.getValue());
                if (bitmap != null) {
                    document.add(new Paragraph(context.getString(R.string.pdf_export_barcode_hint), font));
                    // iText's Image is built from encoded bytes, so the bitmap is written out as
                    // lossless PNG and then recycled once the bytes exist.
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    Image barcodeImg = Image.getInstance(outputStream.toByteArray());
                    bitmap.recycle();
                    document.add(barcodeImg);
                }
                // Posted once per barcode, so the dialog moves forward one step for each entry.
                handler.obtainMessage(BarcodeExportThread.WORKER_PROGRESS_UPDATE, i, 0).sendToTarget();
                // A blank line and a rule go only between entries, never after the last one.
                if (i < barcodes.size() - 1) {
                    document.add(new Paragraph(" ", font));
                    document.add(new LineSeparator());
                }
            }
            // After a cancel the document is left unclosed and only the stream is closed;
            // cancelExport deletes the file.
            if (isInterrupted()) {
                out.close();
                return;
            }
            document.close();
            writer.close();
            out.close();
            out.flush();
            // The finished PDF goes to the media scanner before success is posted.
            ImageFileUtils.scanMediaFile(outputFile, context);
            handler.obtainMessage(BarcodeExportThread.WORKER_SUCCESS, outputFile).sendToTarget();
        } catch (IOException | DocumentException e) {
            e.printStackTrace();
            handler.obtainMessage(BarcodeExportThread.WORKER_ERROR).sendToTarget();
        }
    }

}
