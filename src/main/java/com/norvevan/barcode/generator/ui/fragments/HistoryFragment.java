/*
 * Lists the saved barcodes, ordered by creation time descending, and lets the user check several
 * to delete, email or write to a chosen folder. onResume reloads every row from the database into
 * the adapter. Multiselect in the adapter starts a support ActionMode whose menu leads to
 * deletion, the export-format dialogs or a folder picker. Exports run on PdfExportThread or
 * BarcodeExportThread and report back through ExportListener. Checked items are cleared when the
 * action mode ends, on pause and after exports. The folder picker is looked up by its tag, so a
 * restored one gets this fragment as its listener again.
 */
package com.norvevan.barcode.generator.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvevan.barcode.generator.App;
import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.db.Barcode;
import com.norvevan.barcode.generator.db.BarcodeAdapter;
import com.norvevan.barcode.generator.tools.BarcodeExportThread;
import com.norvevan.barcode.generator.tools.ExportListener;
import com.norvevan.barcode.generator.tools.ImageFileUtils;
import com.norvevan.barcode.generator.tools.PdfExportThread;
import com.norvevan.barcode.generator.tools.formats.BarcodeFormatResources;
import com.norvevan.barcode.generator.tools.formats.DataType;
import com.norvevan.barcode.generator.ui.activities.ConcreteBarcodeActivity;
import com.norvevan.fileselectorslibrary.FolderSelectorDialog;
import com.norvevan.guiframework.Inject;
import com.norvevan.guiframework.RootView;
import com.norvevan.guiframework.SmartFragment;
import com.norvevan.universaladapters.DividerItemDecoration;
import com.norvevan.universaladapters.ItemRemovingCallback;
import com.norvevan.universaladapters.MultiChoiseListener;
import com.norvevan.universaladapters.OnItemClickListener;
import com.norvevan.universaladapters.annotations.Binder;
import com.norvevan.universaladapters.annotations.InjectView;
import com.norvevan.universaladapters.annotations.LayoutContainer;
import com.norvevan.universaladapters.annotations.Title;
import com.norvevan.universaladapters.annotations.async.AsyncOperation;
import com.norvevan.universaladapters.annotations.async.AsyncPostCallback;
import com.norvevan.universaladapters.iAdapter;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import proguard.annotation.Keep;

@Title(textResID = R.string.history_fragment_title)
@RootView(R.layout.fragment_history)
public class HistoryFragment extends SmartFragment implements ActionMode.Callback, FolderSelectorDialog.OnFolderSelectedListener, MultiChoiseListener, OnItemClickListener {

    /**
     * Built in onViewCreated, it owns the row list and the checked set that every menu action
     * reads, so onPause and onSaveInstanceState depend on it existing.
     */
    private iAdapter<BarcodeItem> adapter;
    @Inject(R.id.items_rv)
    RecyclerView itemsView;
    /**
     * Non-null only after onStartMultiselect ran with an AppCompatActivity host.
     */
    private ActionMode actionMode;
    /**
     * Stopped with shutdownNow in onDestroy, which interrupts running tasks instead of waiting for
     * them.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * Shared by every row's date binder through the inner BarcodeItem class. The pattern gives
     * year.month.day followed by a 24-hour time with seconds.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());


    public HistoryFragment() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rows are built from BarcodeItem's annotations. This fragment receives the multiselect
        // start, stop and count callbacks as well as plain item clicks.
        adapter = iAdapter.Builder.createBuilder(BarcodeItem.class, itemsView)
                .withDecorations(new DividerItemDecoration(getContext()))
                .withMultichoiseModeListener(this)
                .withOnItemClickLitener(this)
                .build();

        // A FolderSelectorDialog shown under this tag can be restored by the child fragment
        // manager. Its listener is set again here so that a folder picked after recreation still
        // reaches onFolderSelected.
        Fragment oldFolderSelector = getChildFragmentManager().findFragmentByTag("FOLDER_SELECTOR");
        if(oldFolderSelector != null) {
            ((FolderSelectorDialog) oldFolderSelector).setOnFolderSelectedListener(this);
        }
    }

    @Override
    public void onDestroy() {
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Closes an open folder picker and drops the checked items on pause, so neither the picker
        // nor a selection carries over; onResume then rebuilds the list from the database.
        Fragment oldFolderSelector = getChildFragmentManager().findFragmentByTag("FOLDER_SELECTOR");
        if(oldFolderSelector != null) {
            ((FolderSelectorDialog) oldFolderSelector).dismiss();
        }
        adapter.clearSelection();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so database changes made while the fragment was paused show up
        // when it returns.
        refreshItems();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the row ids in list order together with the checked positions. The positions index
        // into that id array: checked index 2 refers to ids[2].
        int[] checkedIndexes = adapter.getCheckedIndexes();
        List<BarcodeItem> items = adapter.getItems();

        // getItems can be null before the first setItems. In that case the id array is left out,
        // but the checked indexes are still written.
        if(items != null) {
            long[] ids = new long[items.size()];
            for (int i = 0; i < items.size(); i++) {
                ids[i] = items.get(i).barcode.getRowId();
            }
            outState.putLongArray("EXTRA_IDS", ids);
        }

        outState.putIntArray("EXTRA_CHECKED_ITEM_INDEXES", checkedIndexes);
    }

    private void refreshItems() {
        adapter.setItems(loadBarcodes());
    }

    @Override
    public void onCheckedCountChanged(int checkedCount) {
        // Count updates can arrive when no action mode was started, for example when the host is
        // not an AppCompatActivity.
        if(actionMode != null) {
            actionMode.setTitle("Checked items: " + checkedCount);
        }
    }

    @Override
    public void onStartMultiselect() {
        FragmentActivity activity = getActivity();
        // Only an AppCompatActivity can start a support action mode. With any other host,
        // actionMode stays null and the selection menu never appears.
        if(activity instanceof AppCompatActivity) {
            actionMode = ((AppCompatActivity) activity).startSupportActionMode(this);
        }
    }

    @Override
    public void onStopMultiselect() {
        if(actionMode != null) {
            // Finishing the mode triggers onDestroyActionMode, which clears the selection.
            actionMode.finish();
        }
    }

    private List<BarcodeItem> loadBarcodes() {
        // Runs on the calling thread, which is the UI thread when called from onResume. orderBy
        // with ascending set to false sorts creationTimeColumn from largest to smallest.
        List<Barcode> dbList = SQLite.select().from(Barcode.class)
                .orderBy(BarcodeAdapter.creationTimeColumn, false)
                .queryList();
        List<BarcodeItem> result = new ArrayList<>(dbList.size());
        for (Barcode barcode : dbList) {
            result.add(new BarcodeItem(barcode));
        }
        return result;
    }

    @Override
    public void onItemClick(View view, Object item, int position) {
        // The adapter's item class is BarcodeItem, so the Object it passes can be cast directly.
        openBarcodeDetail(view, (BarcodeItem) item, position);
    }

    @LayoutContainer(R.layout.item_history)
    class BarcodeItem {
        private Barcode barcode;

        public BarcodeItem(Barcode barcode) {
            this.barcode = barcode;
        }

        @Binder(R.id.history_date)
        @Keep
        private void initDate(TextView dateView) {
            dateView.setText(dateFormat.format(barcode.getCreationTime()));
        }

        @Binder(R.id.history_barcode_type)
        @Keep
        private void initBarcodeType(TextView barcodeTypeView) {
            barcodeTypeView.setText(BarcodeFormatResources.getFormatName(barcode.getFormat()));
        }

        @Binder(R.id.history_data_type)
        @Keep
        private void initDataType(TextView dataTypeView) {
            dataTypeView.setText(DataType.getNameResId(barcode.getDataType()));
        }

        @Binder
        @Keep
        public void initDataValue(@InjectView(R.id.history_value_container) View dataValueContainer,
                                  @InjectView(R.id.history_value) TextView dataValueView){

            DataType dataType = barcode.getDataType();
            // For V_CARD and ME_CARD the whole value row is hidden; every other type shows its
            // value text. Visibility is set in both branches because a recycled row keeps whatever
            // the previous item set.
            if(dataType == DataType.V_CARD || dataType == DataType.ME_CARD) {
                dataValueContainer.setVisibility(View.GONE);
            } else {
                dataValueContainer.setVisibility(View.VISIBLE);
                dataValueView.setText(barcode.getValue());
            }
        }

        @Binder(R.id.history_comment_container)
        @Keep
        public void initCommentContainer(View container) {
            String comment = barcode.getComment();
            // Null and empty comments both hide the container. initComment still sets the text, so
            // only the container's visibility decides whether the comment is seen.
            if(comment == null || comment.isEmpty()) {
                container.setVisibility(View.GONE);
            } else {
                container.setVisibility(View.VISIBLE);
            }
        }

        @Binder(R.id.history_comment)
        @Keep
        public void initComment(TextView barcodeComment) {
            barcodeComment.setText(barcode.getComment());
        }

        @AsyncOperation(R.id.icon)
        @Keep
        private Bitmap prepareImage() {
            // Scales the stored image to fit 150x150 for the row icon. The post callback treats a
            // null result as no icon.
            Bitmap bitmap = ImageFileUtils.fitBitmap(barcode.getImage(getContext()), 150, 150);
            Log.d("OLOLO", "prepareIcon");
            return bitmap;
        }

        @AsyncPostCallback(R.id.icon)
        @Keep
        private void onImagePrepared(ImageView imageView, Bitmap bitmap) {
            if(bitmap!= null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(bitmap);
                // Fades the icon from fully transparent to opaque over 100 ms; setFillAfter keeps
                // it opaque after the animation ends.
                AlphaAnimation animation = new AlphaAnimation(0, 1);
                animation.setDuration(100);
                animation.setFillAfter(true);
                imageView.startAnimation(animation);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so rows without an image keep
                // the same layout.
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning true lets the action mode start, showing the history menu.
        mode.getMenuInflater().inflate(R.menu.history_action_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu is never changed after it is created.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.remove_selected:
                // The count in the message is the checked count at the moment the dialog is built.
                new AlertDialog.Builder(getContext())
                        .setTitle("Removing")
                        .setMessage(String.format(Locale.getDefault(), getString(R.string.removing_items_placeholder), adapter.getCheckedCount()))

                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // doItemRemove accepts every checked item, so all of them are
                                // removed. Each removed item loses its row and its cached image.
                                adapter.removeSelectedItems(new ItemRemovingCallback<BarcodeItem>() {
                                    @Override
                                    public boolean doItemRemove(int position, BarcodeItem item) {
                                        return true;
                                    }

                                    @Override
                                    public void onItemWasRemoved(BarcodeItem barcodeItem) {
                                        barcodeItem.barcode.delete();
                                    }
                                });
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case R.id.send_via_email:
                // Email export is limited to the pro version. Without it, this branch clears the
                // selection and shows a toast about the limit.
                if(App.isProVersion(getContext())) {
                    CharSequence[] dialogItems = new CharSequence[]{
                            getString(R.string.var_pdf), getString(R.string.var_txt_and_images)};

                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.choose_export_format)
                            .setItems(dialogItems, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int item) {
                                    // Index 0 is the PDF entry and 1 the text-and-images entry,
                                    // matching the order of dialogItems.
                                    switch (item) {
                                        case 0:
                                            emailPdfExport();
                                            break;
                                        case 1:
                                            emailTxtExport();
                                            break;
                                    }
                                }
                            }).show();
                } else {
                    adapter.clearSelection();
                    Toast.makeText(getContext(), R.string.toast_pro_limitations, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.save_on_file_system:
                if(App.isProVersion(getContext())) {
                    // Shown as a child fragment under FOLDER_SELECTOR so that onViewCreated and
                    // onPause can find it again by that tag.
                    FolderSelectorDialog fsd = new FolderSelectorDialog();
                    fsd.setOnFolderSelectedListener(this);
                    fsd.show(getChildFragmentManager(), "FOLDER_SELECTOR");
                } else {
                    Toast.makeText(getContext(), R.string.toast_pro_limitations, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.select_all:
                adapter.selectAll();
                break;
        }
        // Every item id, whether matched or not, is reported as handled.
        return true;
    }

    /**
     * The user picks a format for a folder export. The chosen entry passes the same folder and
     * barcode list on to exportPdf or exportTxt, and each of those then asks for a file name.
     */
    private void showExportDialog(final File folder, final List<Barcode> barcodeList) {
        CharSequence[] dialogItems = new CharSequence[] {
                getString(R.string.var_pdf), getString(R.string.var_txt_and_images)};

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.choose_export_format)
                .setItems(dialogItems, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0: //PDF
                                exportPdf(folder, barcodeList);
                                break;
                            case 1: //TXT
                                exportTxt(folder, barcodeList);
                                break;
                        }
                    }
                }).show();
    }

    private void exportTxt(final File folder, final List<Barcode> barcodeList) {
        // The suggested name is BGExport plus the current time in this pattern plus .txt. The
        // pattern uses only dashes and underscores as separators.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());

        final EditText nameInput = new EditText(getContext());
        nameInput.setText("BGExport" + sdf.format(System.currentTimeMillis()) + ".txt");

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.file_name_alert_title)
                .setView(nameInput)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An empty name or one rejected by isValidFileName only shows a toast. The
                        // dialog closes in either case, so the user must start the export again.
                        String fileName = nameInput.getText().toString();
                        if(fileName.isEmpty()) {
                            Toast.makeText(getContext(), R.string.file_name_is_empty, Toast.LENGTH_SHORT).show();
                        } else if(ImageFileUtils.isValidFileName(fileName)) {
                            File targetFile = new File(folder, fileName);
                            // The thread gets both the chosen folder and the target file inside
                            // it. It is started at once and reports the result through the
                            // listener.
                            BarcodeExportThread exportThread = new BarcodeExportThread(getContext(), barcodeList, folder, targetFile);
                            exportThread.setListener(new ExportListener() {
                                @Override
                                public void onSuccess(@NonNull File... files) {
                                    // On success the checked items are cleared; no confirmation is
                                    // shown.
                                    adapter.clearSelection();
                                }

                                @Override
                                public void onError() {
                                    showExportError();
                                }
                            }).start();
                        } else {
                            Toast.makeText(getContext(), R.string.file_name_forbidden_symbols, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    private void showExportError() {
        // Clears the selection before showing the message, so a failed export resets the checked
        // items just as a successful one does.
        adapter.clearSelection();
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.export_error_title)
                .setMessage(R.string.export_error_msg)
                .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void exportPdf(final File folder, final List<Barcode> barcodeList) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
        // A formatter local to this export uses the same pattern as the row dates and is handed to
        // PdfExportThread instead of the shared field.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());

        final EditText nameInput = new EditText(getContext());
        // Same naming scheme as the text export, with a .pdf suffix.
        nameInput.setText("BGExport" + sdf.format(System.currentTimeMillis()) + ".pdf");

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.file_name_alert_title)
                .setView(nameInput)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String fileName = nameInput.getText().toString();
                        if(fileName.isEmpty()) {
                            Toast.makeText(getContext(), R.string.file_name_is_empty, Toast.LENGTH_SHORT).show();
                        } else if(ImageFileUtils.isValidFileName(fileName)) {
                            File targetFile = new File(folder, fileName);
                            // Unlike the text export, PdfExportThread receives only the target
                            // file, not the folder.
                            PdfExportThread exportThread = new PdfExportThread(getContext(), barcodeList, targetFile, dateFormat);
                            exportThread.setListener(new ExportListener() {
                                @Override
                                public void onSuccess(@NonNull File... files) {
                                    adapter.clearSelection();
                                }

                                @Override
                                public void onError() {
                                    showExportError();
                                }
                            }).start();
                        } else {
                            Toast.makeText(getContext(), R.string.file_name_forbidden_symbols, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void emailTxtExport() {
        List<BarcodeItem> checkedItems = adapter.getCheckedItems();
        // Nothing happens when no item is checked.
        if(checkedItems.size() > 0) {
            List<Barcode> barcodeList = new ArrayList<>(checkedItems.size());
            for (BarcodeItem checkedItem : checkedItems) {
                barcodeList.add(checkedItem.barcode);
            }

            //Форматтер для имени файла
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
            File folder;
            // DIRECTORY_DOCUMENTS exists only from API 19. Below that, a Documents folder under
            // external storage is used, and it is created if missing.
            if(Build.VERSION.SDK_INT < 19) {
                folder = new File(Environment.getExternalStorageDirectory() + "/Documents");
                if(!folder.exists()) {
                    folder.mkdir();
                }
            } else {
                folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            }

            if(folder != null) {
                // Each emailed text export gets its own folder, named export plus a timestamp,
                // holding barcodes.txt. The export starts only if that folder exists after mkdir.
                File tempFolder = new File(folder, "export" + sdf.format(System.currentTimeMillis()));
                tempFolder.mkdir();
                if (tempFolder.exists()) {
                    File csvFile = new File(tempFolder, "barcodes.txt");
                    BarcodeExportThread exportThread = new BarcodeExportThread(getContext(), barcodeList, tempFolder, csvFile);
                    exportThread.setListener(new ExportListener() {
                        @Override
                        @UiThread
                        public void onSuccess(@NonNull File[] files) {
                            ArrayList<Uri> uris = new ArrayList<>(files.length);
                            for (File file : files) {
                                uris.add(Uri.fromFile(file));
                            }

                            Intent i = new Intent(Intent.ACTION_SEND_MULTIPLE );
                            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_export_subject));
                            i.putExtra(Intent.EXTRA_TEXT, getString(R.string.msg_text));
                            i.putExtra(Intent.EXTRA_STREAM, uris);
                            i.setType("vnd.android.cursor.dir/email");
                            startActivity(Intent.createChooser(i, getString(R.string.email_chooser_title)));
                            adapter.clearSelection();
                        }

                        @Override
                        @UiThread
                        public void onError() {
                            showExportError();
                        }
                    }).start();
                }
            } else {
                // A null documents folder ends the action with an IllegalStateException instead of
                // a message to the user.
                throw new IllegalStateException("Unable to get documents directory for caching export");
            }
        }
    }

    /**
     * Unwraps rows into their Barcode entities in the same order; an empty list gives an empty
     * result.
     */
    private static List<Barcode> extractBarcodes(List<BarcodeItem> items) {
        List<Barcode> barcodeList = new ArrayList<>(items.size());
        for (BarcodeItem checkedItem : items) {
            barcodeList.add(checkedItem.barcode);
        }
        return barcodeList;
    }

    private void emailPdfExport() {
        List<BarcodeItem> checkedItems = adapter.getCheckedItems();
        if(checkedItems.size() > 0) {
            List<Barcode> barcodeList = extractBarcodes(checkedItems);

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());
            File folder;
            if(Build.VERSION.SDK_INT < 19) {
                folder = new File(Environment.getExternalStorageDirectory() + "/Documents");
                if(!folder.exists()) {
                    folder.mkdir();
                }
            } else {
                folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            }

            if(folder != null) {
                File tempFile;
                try {
                    // createTempFile inserts a generated part between export and .pdf, so repeated
                    // exports into the same folder do not overwrite each other.
                    tempFile = File.createTempFile("export", ".pdf", folder);
                } catch (IOException e) {
                    e.printStackTrace();
                    tempFile = null;
                }
                if (tempFile != null) {
                    PdfExportThread exportThread = new PdfExportThread(getContext(), barcodeList, tempFile, dateFormat);
                    exportThread.setListener(new ExportListener() {
                        @Override
                        public void onSuccess(@NonNull File... files) {
                            // Only files[0] is attached to the single-stream ACTION_SEND intent.
                            File resultFile = files[0];
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_export_subject));
                            i.putExtra(Intent.EXTRA_TEXT, getString(R.string.msg_text));
                            i.setType("vnd.android.cursor.dir/email");
                            resultFile.setReadable(true, false);
                            i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(resultFile.getAbsoluteFile()));
                            Intent chooser = Intent.createChooser(i, getString(R.string.email_chooser_title));
                            // The chooser is started in a new task. Unlike the text email path,
                            // this success path leaves the selection as it is.
                            chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(chooser);
                        }

                        @Override
                        public void onError() {
                            showExportError();
                        }

                    }).start();
                } else {
                    // A failed temp-file creation only shows a toast, and no export thread is
                    // started.
                    Toast.makeText(getContext(), "Unable to create temporary file", Toast.LENGTH_SHORT).show();
                }
            } else {
                throw new IllegalStateException("Unable to get documents directory for caching export");
            }
        }
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // However the action mode ends, whether through its close control or through finish from
        // onStopMultiselect, the checked items are cleared.
        adapter.clearSelection();
    }

    @Override
    public void onFolderSelected(File folder) {
        // Reads the checked rows when the folder arrives. A path that is missing or is not a
        // directory is ignored without any feedback.
        List<BarcodeItem> checkedItems = adapter.getCheckedItems();
        if(folder.exists() && folder.isDirectory()) {
            showExportDialog(folder, extractBarcodes(checkedItems));
        }
    }

    /**
     * Opens ConcreteBarcodeActivity with the row's Barcode put into the intent under
     * EXTRA_BARCODE.
     */
    public void openBarcodeDetail(View itemView, BarcodeItem item, int itemPosition) {
        Barcode barcode = item.barcode;
        Intent intent = new Intent(getContext(), ConcreteBarcodeActivity.class);
        intent.putExtra("EXTRA_BARCODE", barcode);
        startActivity(intent);
    }

}
