/*
 * Toggles the selected flag of one entry in the file browser list and updates that row's select
 * icon to match. It then reports the new selected count and the total entry count to the browser's
 * selection listener.
 */
package app.download.list;

import android.view.View;

import java.util.ArrayList;

import app.media.FileSelection;
import app.ui.listeners.FileBrowserSelectionListener;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class FileCheckToggleListener implements View.OnClickListener {
    public final FileBrowserAdapter owner;
    public final int position;
    public final FileBrowserAdapter.FolderViewHolder holder;

    public FileCheckToggleListener(FileBrowserAdapter owner, int position, FileBrowserAdapter.FolderViewHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        FileBrowserAdapter browserAdapter = owner;
        int index = position;
        // The flag flips even when no listener is set; only the report is skipped.
        browserAdapter.files.get(index).selected = browserAdapter.files.get(index).selected ? false : true;
        if (browserAdapter.files.get(index).selected) {
            holder.selectImage.setImageResource(R.drawable.ic_vector_select_h);
        } else {
            holder.selectImage.setImageResource(R.drawable.ic_vector_select);
        }
        FileBrowserSelectionListener selectionListener = browserAdapter.listener;
        if (selectionListener != null) {
            ArrayList entries = browserAdapter.files;
            int selectedCount = 0;
            // Recounting the whole list, rather than adjusting a running total, keeps the count
            // right however other rows were toggled; for 5 entries with 2 selected this reports
            // (2, 5).
            for (Object entry : entries) {
                if (((FileSelection) entry).selected) {
                    selectedCount++;
                }
            }
            selectionListener.updateSelection(selectedCount, browserAdapter.files.size());
        }
    }
}
