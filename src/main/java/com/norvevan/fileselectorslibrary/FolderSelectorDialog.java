/*
 * Shows a dialog for picking a directory under the device's external storage. A horizontal
 * breadcrumb of the folders from that root down to the current one sits above a vertical list of
 * the current folder's entries. Taps in either list come back through onDirectorySelected, and
 * navigateTo refreshes both adapters together. currentFolder is the shared state: onCreateDialog
 * restores it from saved state, onResume applies it to the lists, and pressing OK hands it to the
 * OnFolderSelectedListener.
 */
package com.norvevan.fileselectorslibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.util.LinkedList;

import proguard.annotation.Keep;

@Keep
public class FolderSelectorDialog
        extends DialogFragment
        implements DialogInterface.OnClickListener, FileClickListener {

    private RecyclerView pathRecycler;
    private RecyclerView filesRecycler;
    private final FileListAdapter filesAdapter = new FileListAdapter(this);
    private final PathAdapter pathAdapter = new PathAdapter(this);

    private OnFolderSelectedListener listener;

    /**
     * The folder the lists currently show. It stays null until onCreateDialog sets it the first
     * time.
     */
    private File currentFolder;
    private final File externalStorage = Environment.getExternalStorageDirectory();

    private void showCreateFolderDialog() {
        final EditText input = new EditText(getActivity());
        new AlertDialog.Builder(getActivity())
                .setView(input)
                .setTitle(R.string.alert_new_folder_name_title)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString();
                        // Each check below shows a toast and returns without creating anything. A
                        // name containing a slash is refused, because new File(currentFolder,
                        // "a/b") would reach two levels down.
                        if (name.isEmpty()) {
                            Toast.makeText(getActivity(), R.string.msg_folder_name_is_empty, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (name.contains("/")) {
                            Toast.makeText(getActivity(), R.string.msg_forbidden_symbols, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        final File dir = new File(currentFolder, name);
                        if (dir.exists()) {
                            Toast.makeText(getActivity(), R.string.msg_folder_already_exist, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Success is judged by whether the folder exists afterwards, not by the
                        // return value of mkdirs.
                        dir.mkdirs();
                        if (!dir.exists()) {
                            Toast.makeText(getActivity(), R.string.msg_unable_to_create_folder, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        dialog.dismiss();
                        navigateTo(dir);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Rebuilds the breadcrumb and the entry list for a folder. A null folder means the storage
     * root, and a path that is not a directory is ignored, which leaves all state as it was.
     */
    private void navigateTo(File folder) {
        if (folder == null) {
            folder = externalStorage;
        }
        if (folder.isDirectory()) {
            currentFolder = folder;
            final LinkedList<File> paths = new LinkedList<>();
            File path = currentFolder;
            // Walks up from the current folder, adding each level at the front until it reaches
            // the storage root. With root /storage/emulated/0 and current folder
            // /storage/emulated/0/DCIM/Camera, the list becomes root, DCIM, Camera. For the root
            // itself the loop does not run, and only the root is added.
            while (!path.equals(externalStorage)) {
                paths.addFirst(path);
                path = path.getParentFile();
            }
            paths.addFirst(externalStorage);
            pathAdapter.setPaths(paths);
            filesAdapter.setFiles(folder.listFiles());
            // Scrolls the breadcrumb so the current folder's entry is visible.
            pathRecycler.smoothScrollToPosition(paths.size() - 1);
        }
    }

    @Override
    public void onDirectorySelected(File folder) {
        // The entry list also reports plain files, and those are ignored here.
        if (folder.isDirectory()) {
            navigateTo(folder);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // Reports the folder that is shown at the moment OK is pressed.
                if (listener != null) {
                    listener.onFolderSelected(currentFolder);
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dialog.dismiss();
                break;
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // currentFolder is null only before this instance has built its dialog. The saved path is
        // used if it still names an existing directory; otherwise the dialog starts at the storage
        // root.
        if (currentFolder == null) {
            currentFolder = externalStorage;
            if (savedInstanceState != null) {
                final String path = savedInstanceState.getString("EXTRA_LAST_PATH");
                if (path != null) {
                    final File folder = new File(path);
                    if (folder.exists() && folder.isDirectory()) {
                        currentFolder = folder;
                    }
                }
            }
        }
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.fragment_selector_dialog, null, false);
        pathRecycler = view.findViewById(R.id.path_rv);
        pathRecycler.setAdapter(pathAdapter);
        pathRecycler.addItemDecoration(new ChevronDecoration(getActivity()));
        pathRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        filesRecycler = view.findViewById(R.id.files_rv);
        filesRecycler.setAdapter(filesAdapter);
        filesRecycler.addItemDecoration(new DividerDecoration(getActivity()));
        filesRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        final View titleView = inflater.inflate(R.layout.fragment_selector_dialog_title, null, false);
        titleView.findViewById(R.id.create_new_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateFolderDialog();
            }
        });
        // The breadcrumb and the entry list form the body, and the custom title holds the
        // new-folder button. Both buttons route to this fragment's onClick.
        return new android.support.v7.app.AlertDialog.Builder(getActivity()).setCustomTitle(titleView)
                .setView(view)
                .setPositiveButton(R.string.ok, this)
                .setNegativeButton(R.string.cancel, this)
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lists are filled here because navigateTo scrolls pathRecycler, which exists only
        // after onCreateDialog has run.
        navigateTo(currentFolder);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentFolder != null) {
            // onCreateDialog reads this value back under the same key.
            outState.putString("EXTRA_LAST_PATH", currentFolder.getAbsolutePath());
        }
    }

    @Keep
    public void setOnFolderSelectedListener(OnFolderSelectedListener listener) {
        this.listener = listener;
    }

    @Keep
    public interface OnFolderSelectedListener {
        @Keep
        void onFolderSelected(File folder);
    }
}
