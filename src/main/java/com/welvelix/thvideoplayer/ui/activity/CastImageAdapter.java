/*
 * A RecyclerView adapter that pages through the images held by the owning CastImageActivity. It
 * reads the page count, each FileInfo and each rotation from the activity's imageAdapter field, so
 * both share one data source. Every page inflates page_photo_view, loads the item's play URI into
 * its PhotoView with Glide, and then applies the rotation stored for that position.
 */
package com.welvelix.thvideoplayer.ui.activity;

import android.view.LayoutInflater;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import com.welvelix.thvideoplayer.model.FileInfo;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class CastImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final CastImageActivity activity;

    public CastImageAdapter(CastImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getItemCount() {
        // The count is read live from the activity's data source, so this adapter must be notified
        // whenever that source changes.
        return this.activity.imageAdapter.getCount();
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewCategory) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.page_photo_view, parent, false);
        return new CastImageActivity.PhotoViewHolder(inflate);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CastImageActivity.PhotoViewHolder viewHolder = (CastImageActivity.PhotoViewHolder) holder;
        // A position whose FileInfo is null is skipped and nothing is bound to the holder.
        FileInfo fileItem = this.activity.imageAdapter.getFileInfo(position);
        if (fileItem != null) {
            PhotoView photoView = viewHolder.photoView;
            Glide.with(photoView.getContext()).load(fileItem.getPlayUri()).into(photoView);
            // Rotation is kept per position in the data source rather than in the view, so a
            // recycled PhotoView takes the angle of its new position instead of keeping the old
            // one.
            photoView.setRotationTo(this.activity.imageAdapter.getRotation(position));
        }
    }
}
