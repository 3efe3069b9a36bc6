/*
 * Shows the file browser's entries in a RecyclerView with two row types, chosen by whether each
 * entry's File is a directory. setFiles swaps in the list, counts its directories into folderCount
 * and redraws every row; binding then reads each FileSelection's file and selected flag. Folder
 * rows give storage roots special labels, and video rows show size, modified time and a Glide
 * thumbnail. Taps are handed to small listener classes that receive this adapter plus the row's
 * position or File.
 */
package app.download.list;

import android.view.LayoutInflater;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.selsarel.main.ui.activity.FileBrowserActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.media.FileSelection;
import app.ui.listeners.FileBrowserSelectionListener;
import app.util2.AppUtils;
import app.util2.DensityUtils;
import app.util2.FormatUtils;
import app.media3.StorageUtils;
import app.cachekey.LocalMediaItem;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class FileBrowserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Entries in display order; null until setFiles runs, and getItemCount reads it without a
     * check, so setFiles must come before the list asks for rows.
     */
    public ArrayList<FileSelection> files;
    public final FileBrowserActivity activity;
    /**
     * When true, folder rows hide their select icon and gain a 16dp left margin; it is only read
     * on bind, so a change shows after rows rebind.
     */
    public boolean selectionMode = false;
    /**
     * Directory entries in the current list, recomputed on each setFiles: 3 folders and 5 videos
     * give 3.
     */
    public int folderCount = 0;
    public FileBrowserSelectionListener listener;

    public FileBrowserAdapter(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void setFiles(List<FileSelection> fileSelections) {
        // The argument must really be an ArrayList or this cast throws ClassCastException; the
        // list is kept by reference.
        files = (ArrayList<FileSelection>) fileSelections;

        int count = 0;
        for (FileSelection selection : files) {
            if (selection.file.isDirectory()) {
                count++;
            }
        }
        folderCount = count;

        // Redraws every row because the whole list, and with it each row's type, may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a folder and 2 a video; onCreateViewHolder picks the layout from this, and
        // onBindViewHolder then branches on the holder class.
        return files.get(position).file.isDirectory() ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FolderViewHolder) {
            FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
            File file = files.get(position).file;

            Context context = activity;
            // Roots are renamed only when more than one storage root exists: a folder whose
            // absolute path equals the first root shows the internal-storage label, the second
            // root shows the SD card label, and others their name. With a single root, every
            // folder shows its plain name.
            if (StorageUtils.getStorageList(true).size() > 1) {
                if (file.getAbsolutePath().equals(StorageUtils.getStorageList(true).get(0))) {
                    folderViewHolder.titleText.setText(context.getString(R.string.internal_storage));
                } else if (file.getAbsolutePath().equals(StorageUtils.getStorageList(true).get(1))) {
                    folderViewHolder.titleText.setText(context.getString(R.string.sd_card));
                } else {
                    folderViewHolder.titleText.setText(file.getName());
                }
            } else {
                folderViewHolder.titleText.setText(file.getName());
            }

            // Set on every bind because holders are reused; the highlighted drawable marks a
            // selected entry.
            int resId = this.files.get(position).selected ? R.drawable.ic_vector_select_h : R.drawable.ic_vector_select;
            folderViewHolder.selectImage.setImageResource(resId);
            // The row tap gets the folder's File, while the icon tap gets this bind's position and
            // holder.
            folderViewHolder.container.setOnClickListener(new FileBrowserClickListener(this, file));
            folderViewHolder.selectImage.setOnClickListener(new FileCheckToggleListener(this, position, folderViewHolder));

            // Both branches set visibility and margins so a reused holder never keeps the other
            // mode's layout.
            if (this.selectionMode) {
                folderViewHolder.selectImage.setVisibility(View.GONE);
                AppUtils.setViewMargins(folderViewHolder.itemView, DensityUtils.dpToPx(16.0f), 0, 0, 0);
            } else {
                folderViewHolder.selectImage.setVisibility(View.VISIBLE);
                AppUtils.setViewMargins(folderViewHolder.itemView, 0, 0, 0, 0);
            }

        } else {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            File file = files.get(position).file;
            videoViewHolder.titleText.setText(file.getName());
            int resId = files.get(position).selected ? R.drawable.ic_vector_select_h : R.drawable.ic_vector_select;
            videoViewHolder.selectImage.setImageResource(resId);

            // The subtitle joins the formatted size and the last-modified time, shown in
            // yyyy.MM.dd HH:mm form in the default locale, with " | " between them.
            String size = FormatUtils.formatFileSize(1, file.length());
            long lastModified = file.lastModified();
            AppUtils.logger.getClass();
            Date date = new Date();
            date.setTime(lastModified);
            String format = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault()).format(date);
            String dateAndSize = size + " | " + format;

            videoViewHolder.sizeAndDate.setText(dateAndSize);

            Context context = activity;

            com.bumptech.glide.Glide.with(context)
                        .load(new LocalMediaItem(file.getAbsolutePath(), "video/*"))
                        .priority(com.bumptech.glide.Priority.LOW)
                        .centerCrop()
                        .dontAnimate()
                        .placeholder(R.drawable.ic_default_video_without_border)
                        .error(R.drawable.ic_default_video_without_border)
                        .into(videoViewHolder.thumbnail);

            // The row tap passes only the position; the icon tap passes the position and this
            // holder.
            videoViewHolder.container.setOnClickListener(new PlayVideoClickListener(this, position));
            videoViewHolder.selectImage.setOnClickListener(new FolderCheckToggleListener(this, position, videoViewHolder));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than 1 is built as a video row.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_browser_folder, parent, false);
            return new FolderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_browser_video, parent, false);
            return new VideoViewHolder(view);
        }
    }

    /**
     * Keeps the container, select icon and title that the folder branch of onBindViewHolder sets.
     */
    public static final class FolderViewHolder extends RecyclerView.ViewHolder {
        public final ConstraintLayout container;
        public final ImageView selectImage;
        public final TextView titleText;

        public FolderViewHolder(@NonNull View view) {
            super(view);

            container = view.findViewById(R.id.cl_container);
            selectImage = view.findViewById(R.id.img_select);
            ImageView thumbnail = view.findViewById(R.id.img_thumbnail);
            titleText = view.findViewById(R.id.tv_title);
        }
    }

    public static final class VideoViewHolder extends RecyclerView.ViewHolder {
        public final ConstraintLayout container;
        public final ImageView selectImage;
        public final ImageView thumbnail;
        public final TextView titleText;
        public final TextView sizeAndDate;

        public VideoViewHolder(@NonNull View view) {
            super(view);

            container = view.findViewById(R.id.cl_container);
            selectImage = view.findViewById(R.id.img_select);
            thumbnail = view.findViewById(R.id.img_thumbnail);
            titleText = view.findViewById(R.id.tv_title);
            sizeAndDate = view.findViewById(R.id.tv_size_and_date);
        }
    }
}
