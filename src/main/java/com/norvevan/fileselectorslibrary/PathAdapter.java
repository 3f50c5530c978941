/*
 * Backs the horizontal breadcrumb row, where each item is one folder on the way from the storage
 * root down to the current folder. setPaths replaces the whole list and redraws every item. A tap
 * sends that item's folder to the FileClickListener, which moves the dialog back up to it.
 */
package com.norvevan.fileselectorslibrary;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.util.List;

class PathAdapter
        extends RecyclerView.Adapter<PathAdapter.PathViewHolder> {

    private FileClickListener listener;
    /**
     * The list passed to setPaths, kept as given. It is null before the first navigation, and the
     * row then shows no items.
     */
    private List<File> paths;

    public PathAdapter(FileClickListener listener) {
        this.listener = listener;
    }

    public PathViewHolder createPathViewHolder(ViewGroup parent, int viewType) {
        return new PathViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_path, parent, false));
    }

    class PathViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private TextView nameView;

        public PathViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.file_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final File folder = paths.get(getAdapterPosition());
            listener.onDirectorySelected(folder);
        }
    }

    public void bindPathViewHolder(PathAdapter.PathViewHolder holder, int position) {
        final File file = paths.get(position);
        // getName returns only the last path segment, so the root shows the final part of the
        // storage path, for example 0 for /storage/emulated/0.
        holder.nameView.setText(file.getName());
    }

    @Override
    public int getItemCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public void onBindViewHolder(PathViewHolder holder, int position) {
        bindPathViewHolder(holder, position);
    }

    @Override
    public PathViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPathViewHolder(parent, viewType);
    }

    public void setPaths(List<File> paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }
}
