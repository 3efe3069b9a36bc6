/*
 * Lists subtitle files and folders for a file-browser sheet and keeps a single checked file,
 * identified by its path. setItems replaces the whole list and re-marks the checked flags from
 * selectedPath. setSelectedPath unchecks the previous file and checks the new one, rebinding only
 * those rows. Binding reads each item's checked flag, so the flag on the item, not selectedPath,
 * decides which icon is drawn.
 */
package app.subtitle.ui;

import android.view.LayoutInflater;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.explore.ui.ActionClickListener3;

import app.util2.CollectionUtils;

import com.welvelix.thcommon_newsui.ui.activity.CallbackHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

import com.welvelix.thvideoplayer.model.SubtitleFileItem;

public final class SubtitleFileAdapter extends RecyclerView.Adapter {
    /**
     * Owned by the adapter and refilled by setItems; it holds the caller's item objects, so
     * checked flags set here are visible on those objects.
     */
    public final ArrayList items;
    public final CallbackHolder callback;
    /**
     * Path of the checked subtitle file; null means none. It survives setItems, so a new listing
     * is checked against it.
     */
    public String selectedPath;

    public static final class FileViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView nameView;
        public final ImageView selectView;

        public FileViewHolder(View v) {
            super(v);
            this.iconView = (ImageView) v.findViewById(R.id.iv_icon);
            this.nameView = (TextView) v.findViewById(R.id.tv_file_name);
            this.selectView = (ImageView) v.findViewById(R.id.iv_select);
        }
    }

    public SubtitleFileAdapter(CallbackHolder callback2) {
        this.items = new ArrayList();
        this.callback = callback2;
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public final void setItems(List<SubtitleFileItem> list) {
        this.items.clear();
        // When the list is reported empty, the adapter stays empty but is still notified, so the
        // old rows disappear.
        if (!CollectionUtils.isCollectionEmpty(list)) {
            this.items.addAll(list);
            if (this.selectedPath != null) {
                Iterator it = this.items.iterator();
                while (it.hasNext()) {
                    SubtitleFileItem item = (SubtitleFileItem) it.next();
                    // Each flag is overwritten with true or false, so a stale check from an
                    // earlier listing is cleared.
                    item.setChecked(this.selectedPath.equals(item.getPath()));
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the new path, unchecks the first item with the old path, then checks the first item
     * with the new path, notifying only those two rows. Example: old "a.srt" at index 1 and new
     * "b.srt" at index 4 rebind rows 1 and 4. Passing the same path skips the uncheck and
     * re-checks the item; passing null only unchecks.
     */
    public final void setSelectedPath(String subtitlePath) {
        String oldPath = this.selectedPath;
        this.selectedPath = subtitlePath;
        // Clear the first item matching the previous path
        if (!(oldPath == null || oldPath.equals(subtitlePath))) {
            Iterator it = this.items.iterator();
            while (true) {
                if (it.hasNext()) {
                    SubtitleFileItem item = (SubtitleFileItem) it.next();
                    if (oldPath.equals(item.getPath())) {
                        item.setChecked(false);
                        // The iterator does not give a position, so indexOf looks it up to tell
                        // the adapter which row changed.
                        int index3 = this.items.indexOf(item);
                        if (index3 >= 0) {
                            notifyItemChanged(index3);
                        }
                        break;
                    }
                } else {
                    break;
                }
            }
        }
        if (subtitlePath != null) {
            Iterator it2 = this.items.iterator();
            while (it2.hasNext()) {
                SubtitleFileItem item2 = (SubtitleFileItem) it2.next();
                if (subtitlePath.equals(item2.getPath())) {
                    item2.setChecked(true);
                    int index4 = this.items.indexOf(item2);
                    if (index4 >= 0) {
                        notifyItemChanged(index4);
                    }
                    return;
                }
            }
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FileViewHolder holder2 = (FileViewHolder) holder;
        SubtitleFileItem item = (SubtitleFileItem) this.items.get(position);
        TextView nameView2 = holder2.nameView;
        ImageView iconView2 = holder2.iconView;
        nameView2.setText(item.getName());
        boolean isFolder = item.isDirectory();
        ImageView selectView2 = holder2.selectView;
        // Folders have no check icon; only files show one and set its image.
        selectView2.setVisibility(!isFolder ? View.VISIBLE : View.GONE);
        if (!isFolder) {
            selectView2.setImageResource(item.isChecked() ? R.drawable.ic_vector_choose_h : R.drawable.ic_vector_choose);
        }
        if (item.isDirectory()) {
            iconView2.setImageResource(R.drawable.th_ic_vector_folder);
        } else {
            iconView2.setImageResource(R.drawable.ic_vector_subtitle_file);
        }
        // A new listener per bind carries the bound item and this adapter, so a click acts on the
        // item now in the row.
        holder2.itemView.setOnClickListener(new ActionClickListener3(1, this, item));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.th_list_item_subtitle_file, parent, false));
    }
}
