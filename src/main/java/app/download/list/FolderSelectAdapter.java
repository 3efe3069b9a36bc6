/*
 * Lists folder summaries for the folder selection dialog, showing each one's title, count text and
 * thumbnail. Each bind attaches a FolderClickListener for the folder at that row, which forwards
 * the choice through the adapter's listener. The folders list is set from outside, and while it is
 * null the list is empty.
 */
package app.download.list;

import android.view.LayoutInflater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import app.media.Summary;
import app.ui2.FolderSelectListener;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class FolderSelectAdapter extends RecyclerView.Adapter {
    public final Context context;
    public FolderSelectListener listener;
    /**
     * Holds Summary entries; binding casts each element, so no other type may be stored.
     */
    public ArrayList folders;

    public FolderSelectAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        ArrayList list = this.folders;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
        // Runs only for positions below getItemCount, so folders is non-null here.
        Summary folder = (Summary) this.folders.get(position);
        folderViewHolder.nameView.setText(folder.title);
        // The Summary's position field is the number shown in the count view.
        folderViewHolder.countView.setText(String.valueOf(folder.position));
        // Loads the folder's key with high priority, cropped to fill, without a fade-in; the
        // default folder image shows while loading and on failure.
        RequestBuilder loader = (RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(folder.key).priority(Priority.HIGH)).centerCrop()).dontAnimate()).placeholder(R.drawable.ic_vector_folder_default_thumbnail);
        ((RequestBuilder) loader.error(R.drawable.ic_vector_folder_default_thumbnail)).into(folderViewHolder.thumbnailView);
        // Set on every bind, so a recycled row always reports the folder it now shows.
        folderViewHolder.itemView.setOnClickListener(new FolderClickListener(this, folder));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_folders, parent, false);
        FolderViewHolder viewHolder = new FolderViewHolder(view);
        viewHolder.thumbnailView = (RoundedImageView) view.findViewById(R.id.iv_thumbnail);
        viewHolder.nameView = (TextView) view.findViewById(R.id.tv_folder_name);
        viewHolder.countView = (TextView) view.findViewById(R.id.tv_file_count);
        return viewHolder;
    }

    public final class FolderViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView thumbnailView;
        public TextView nameView;
        public TextView countView;

        public FolderViewHolder(View view) {
            super(view);
        }
    }
}
