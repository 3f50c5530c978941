/*
 * Exports barcodes on a background thread: one PNG per barcode in the output directory, then a
 * tab-separated CSV listing them all, with a progress dialog on screen meanwhile. The constructor
 * builds the dialog; start launches the worker and shows it. The worker reports progress, success
 * or error through a main-looper Handler, which updates the dialog and calls the ExportListener.
 * The results list is shared between the worker and cancel. cancel joins the worker before
 * deleting any file or clearing any list.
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
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.db.Barcode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BarcodeExportThread extends Thread
{
	public BarcodeExportThread(Context context, List<Barcode> barcodes, File outputDirectory, File csvFile)
	{
		super();
		progressMessage = context.getString(R.string.export_process_message);
		this.context = context;
		this.outputDir = outputDirectory;
		this.barcodes = barcodes;
		this.csvFile = csvFile;
		results = new ArrayList<>(barcodes.size());
		// The dialog is only built here; start shows it, and the Cancel button routes to cancel.
		final View progressDialogView = LayoutInflater.from(context).inflate(R.layout.fragment_export_process, null, false);
		progressBar = progressDialogView.findViewById(R.id.progressBar);
		progressBar.setMax(barcodes.size());
		progressText = progressDialogView.findViewById(R.id.curr_progr_msg);
		progressBar.setProgress(0);
		// progressMessage takes two ints, done and total, so a 5-barcode export starts as "0 of 5"
		// in whatever wording the string resource uses.
		progressText.setText(String.format(Locale.getDefault(), progressMessage, 0, barcodes.size()));
		dialog = new AlertDialog.Builder(context)
				.setTitle(R.string.alert_export_title)
				.setView(progressDialogView)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						BarcodeExportThread.this.cancel();
					}
				}).create();
	}

	public BarcodeExportThread setListener(ExportListener listener)
	{
		this.listener = listener;
		return this;
	}

	private void notifyFailure()
	{
		dialog.dismiss();
		if (this.listener != null)
			listener.onError();
	}

	private void notifySuccess(File[] files)
	{
		dialog.dismiss();
		if (this.listener != null)
			listener.onSuccess(files);
	}

	boolean started = false;

	/**
	 * The worker is started before the dialog is shown; the annotation marks this as a UI-thread
	 * call, since it touches the dialog.
	 */
	@UiThread
	@Override
	public synchronized void start()
	{
		super.start();
		dialog.show();
		started = true;
	}

	@Override
	public void run()
	{
		// Capacity is one image per barcode plus the CSV file.
		List<File> generatedFiles = new ArrayList<>(barcodes.size() + 1);

		SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		String dateString = fileDateFormat.format(System.currentTimeMillis());

		// cancel() interrupts this thread and waits for it, so the loop stops between barcodes
		for (int i = 0; i < barcodes.size() && !isInterrupted(); i++)
		{
			try
			{
				Barcode barcode = barcodes.get(i);

				// The name comes from the barcode's index and today's yyyyMMdd date. An existing
				// file is deleted so createNewFile can succeed. If it still returns false, the
				// barcode gets no results entry and no progress message.
				File imageFile = new File(outputDir, barcode.buildFileName(i, dateString));
				if (imageFile.exists())
				{
					imageFile.delete();
				}
				if (imageFile.createNewFile())
				{
					Bitmap bmp = null;
					// Up to ten attempts are made. A barcode that never yields a bitmap is listed
					// with a null file, and no progress message is sent for it.
					for (int j = 1; j <= 10; j++)
					{
						bmp = Barcode.generateBitmap(barcode.getFormat(), barcode.getValue());
						if (bmp != null)
							break;
					}
					if (bmp == null)
					{
						Log.d("Export", "unable to create bitmap for data " + barcode.getFormat().name() + " with value: " + barcode.getValue());
						results.add(new Pair<>(barcode, null));
						continue;
					}
					FileOutputStream imageStream = new FileOutputStream(imageFile);
					bmp.compress(Bitmap.CompressFormat.PNG, 100, imageStream);
					imageStream.close();
					// The media scan makes the new image visible to other apps, such as a gallery.
					ImageFileUtils.scanMediaFile(imageFile, context);
					results.add(new Pair<>(barcode, imageFile));
					// arg1 carries the zero-based index; the handler adds one, so finishing
					// barcode i=0 moves the bar to 1.
					handler.obtainMessage(WORKER_PROGRESS_UPDATE, i, 0).sendToTarget();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				// listed without an image, like a barcode whose bitmap could not be made
				results.add(new Pair<>(barcodes.get(i), null));
			}
		}
		// After a cancel the CSV is not written and no message is sent; cancel does the cleanup.
		if (isInterrupted())
			return;

		if (csvFile.exists())
		{
			if (!csvFile.delete())
				Log.e("CSV", "Unable to delete existing file before overwriting");
		}
		try
		{
			if (csvFile.createNewFile())
			{
				FileWriter writer = new FileWriter(csvFile);
				// Columns are tab-separated, each row ends with a trailing tab, and "\n" ends
				// lines.
				writer.write(Barcode.buildCsvHeader("\t"));
				writer.write("\n");
				for (int i = 0; i < results.size(); i++)
				{
					Pair<Barcode, File> barcodeFilePair = results.get(i);
					StringBuilder csvRow = new StringBuilder();
					Barcode barcode = barcodeFilePair.first;
					File barcodeImageFile = barcodeFilePair.second;
					// Columns are type, data type, value with newlines turned to spaces, creation
					// time as yyyy-MM-dd HH:mm:ss, comment with tabs and line breaks turned to
					// spaces, then the image file name or "---" when no image was made.
					csvRow.append(barcode.type).append("\t").append(barcode.dataType).append("\t")
							.append(barcode.getValue().replaceAll("\n", " ")).append("\t")
							.append(dateFormat.format(barcode.getCreationTime())).append("\t").append(barcode.getComment().replaceAll("[\t\r\n]", " ")).append("\t");
					if (barcodeImageFile != null)
					{
						csvRow.append(barcodeImageFile.getName());
						// Only images that were written join generatedFiles, in results order; the
						// CSV is appended last.
						generatedFiles.add(barcodeImageFile);
					}
					else
						csvRow.append("---");

					csvRow.append("\t").append("\n");
					writer.write(csvRow.toString());
				}
				writer.close();

				ImageFileUtils.scanMediaFile(csvFile, context);
				generatedFiles.add(csvFile);

				// send message to ui thread about it
				handler.obtainMessage(WORKER_SUCCESS, generatedFiles.toArray(new File[generatedFiles.size()])).sendToTarget();
			}
			else
				handler.obtainMessage(WORKER_ERROR).sendToTarget();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			handler.obtainMessage(WORKER_ERROR).sendToTarget();
		}
	}

	/**
	 * Runs on the main thread from the dialog's Cancel button; join blocks it until the worker has
	 * left its loop.
	 */
	private void cancel()
	{
		interrupt();
		// the worker stops at the next barcode; after that the lists and files are ours alone,
		// and results it already posted are dropped
		try
		{
			join();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		// Drops progress, success or error messages still queued, so the listener hears nothing
		// after a cancel.
		handler.removeCallbacksAndMessages(null);
		dialog.dismiss();
		for (Pair<Barcode, File> pair : results)
		{
			if (pair.second != null)
			{
				if (!pair.second.delete())
				{
					Log.e("CSVExport", "Unable to delete prepared image: " + pair.second.getAbsolutePath());
				}

			}
		}

		// clear results
		results.clear();

		// clear input arrays
		barcodes.clear();

		if (csvFile != null)
			if (!csvFile.delete())
			{
				Log.e("CSVExport", "Unable to delete csv file: " + csvFile);
			}
	}

	/**
	 * Progress messages arriving after the dialog is dismissed are ignored.
	 */
	private void updateProgress(int progress)
	{
		if (dialog.isShowing())
		{
			progressBar.setProgress(progress);
			progressText.setText(String.format(Locale.getDefault(), progressMessage, progress, barcodes.size()));
		}
	}

	private ExportListener listener;
	private Context context;
	private String progressMessage;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	private AlertDialog dialog;
	private List<Barcode> barcodes;
	private List<Pair<Barcode, File>> results;
	private File outputDir;
	private File csvFile;
	private ProgressBar progressBar;
	private TextView progressText;
	/**
	 * The message codes read by the handler below; WORKER_PROGRESS_UPDATE carries the barcode
	 * index in arg1, and WORKER_SUCCESS carries the File array in obj.
	 */
	static final int WORKER_PROGRESS_UPDATE = 1;
	static final int WORKER_ERROR = -1;
	static final int WORKER_SUCCESS = 2;

	/**
	 * Bound to the main looper, so every handleMessage call, and through it the dialog and
	 * listener calls, runs on the UI thread whichever thread posted the message.
	 */
	private Handler handler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case WORKER_PROGRESS_UPDATE:
					int currentPosition = msg.arg1;
					updateProgress(currentPosition + 1);
					break;
				case WORKER_ERROR:
					notifyFailure();
					break;
				case WORKER_SUCCESS:
					notifySuccess((File[]) msg.obj);
					break;
			}
		}
	};
}
