/*
 * Feeds a RecyclerView with the entries of one folder, sorted with directories first, and reports
 * each tap to a FileClickListener. Each row shows the name and either a folder icon or a
 * thumbnail, which an AsyncTask owned by the holder decodes off the main thread. Binding a file
 * cancels and replaces the holder's previous task, and recycling a holder cancels it too, so a
 * reused row does not receive an old image. A null file list counts as empty.
 */
package com.norvevan.fileselectorslibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class FileListAdapter
        extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {

    /**
     * Thumbnail edge length in pixels, shared by all holders and set again each time a holder is
     * created.
     */
    private Integer thumbnailSize;
    private FileClickListener listener;
    private List<File> files;

    public FileListAdapter(FileClickListener listener) {
        this.listener = listener;
    }

    public FileViewHolder createFileViewHolder(ViewGroup parent, int viewType) {
        if (!parent.isInEditMode()) {
            // Converts 30 dp to pixels, so a density of 3 gives 90. The layout editor preview uses
            // a fixed 120 instead.
            thumbnailSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, parent.getContext().getResources().getDisplayMetrics());
        } else {
            thumbnailSize = 120;
        }
        return new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false));
    }

    class FileViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private TextView nameView;
        private ImageView iconView;

        /**
         * The task loading this row's thumbnail, or null after it has been cancelled on recycle.
         */
        private ThumbnailTask thumbnailTask;

        public FileViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.file_name);
            iconView = itemView.findViewById(R.id.file_icon);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            final File file = files.get(position);
            nameView.setText(file.getName());
            if (file.isDirectory()) {
                iconView.setImageResource(R.drawable.ic_folder_black_36dp);
            } else {
                // Cancels the previous file's load, so its result cannot land in this row once the
                // row shows a new file.
                if (thumbnailTask != null) {
                    thumbnailTask.cancel(true);
                }
                thumbnailTask = new ThumbnailTask();
                // The serial executor runs the decodes one at a time, in the order the rows were
                // bound.
                thumbnailTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, file);
            }
        }

        @Override
        public void onClick(View v) {
            // Plain files are forwarded too. The receiver decides whether to navigate. A row whose
            // position is unknown while the list refreshes ignores the tap.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            final File folder = files.get(getAdapterPosition());
            listener.onDirectorySelected(folder);
        }

        private class ThumbnailTask
                extends AsyncTask<File, Void, Bitmap> {

            protected Bitmap decodeThumbnail(File... params) {
                if (params == null || params.length == 0) {
                    return null;
                }
                final File file = params[0];
                if (file == null || !file.exists() || !file.isFile()) {
                    return null;
                }
                // Only files whose extension is exactly png, bmp or jpg are decoded. Anything else
                // returns null, and the generic file icon set in onPreExecute stays.
                switch (MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath())) {
                    case "png":
                    case "bmp":
                    case "jpg":
                        // Skips the decode if the task was cancelled before it got this far.
                        if (!isCancelled()) {
                            final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            if (bitmap != null) {
                                // Scales the image into a square of thumbnailSize pixels, centred
                                // with its aspect ratio kept, and then recycles the full-size
                                // original to free its memory.
                                Bitmap scaledCopy = BitmapScaler.scaleBitmap(bitmap, thumbnailSize, thumbnailSize);
                                // an image already at the thumbnail size comes back as it is
                                if (scaledCopy != bitmap) bitmap.recycle();
                                return scaledCopy;
                            }
                            return bitmap;
                        }
                        break;
                }
                return null;
            }

            /**
             * Runs on the main thread when the task was cancelled. The decoded bitmap will never
             * be shown, so it is recycled here.
             */
            protected void recycleBitmap(Bitmap bitmap) {
                super.onCancelled(bitmap);
                if (bitmap != null) {
                    try {
                        bitmap.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            /**
             * Runs only for tasks that were not cancelled. A null result leaves the placeholder
             * icon in place.
             */
            protected void showThumbnail(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                if (bitmap != null) {
                    iconView.setImageBitmap(bitmap);
                }
            }

            @Override
            protected Bitmap doInBackground(File... params) {
                return decodeThumbnail(params);
            }

            @Override
            protected void onCancelled(Bitmap result) {
                recycleBitmap(result);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                showThumbnail(bitmap);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Resets the icon on the main thread before decoding starts, so a reused row does
                // not keep the previous file's image.
                iconView.setImageResource(R.drawable.ic_insert_drive_file_black_36dp);
            }
        }
    }

    public void bindFileViewHolder(FileListAdapter.FileViewHolder holder, int position) {
        holder.bind(position);
    }

    public void setFiles(File[] files) {
        if (files == null) {
            this.files = null;
        } else {
            final List<File> list = Arrays.asList(files);
            // Arrays.asList returns a list backed by the passed array, so sorting the list also
            // reorders that array.
            Collections.sort(list, new FileComparator());
            this.files = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        bindFileViewHolder(holder, position);
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFileViewHolder(parent, viewType);
    }

    /**
     * Stops any thumbnail still loading for a holder that is leaving the screen, and clears the
     * reference so the next bind starts fresh.
     */
    public void cancelThumbnail(FileListAdapter.FileViewHolder holder) {
        if (holder.thumbnailTask != null) {
            holder.thumbnailTask.cancel(true);
            holder.thumbnailTask = null;
        }
        super.onViewRecycled(holder);
    }

    @Override
    public void onViewRecycled(FileViewHolder holder) {
        cancelThumbnail(holder);
    }
}
