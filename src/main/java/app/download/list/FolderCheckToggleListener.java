/*
 * Flips the selected flag of the entry at a fixed position in the file browser list and shows the
 * matching select icon on the video row holder. When a listener is set, it reports the selected
 * and total counts to it.
 */
package app.download.list;

import android.view.View;

import java.util.ArrayList;

import app.media.FileSelection;
import app.ui.listeners.FileBrowserSelectionListener;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class FolderCheckToggleListener implements View.OnClickListener {
    public final FileBrowserAdapter owner;
    public final int position;
    public final FileBrowserAdapter.VideoViewHolder holder;

    public FolderCheckToggleListener(FileBrowserAdapter owner, int position, FileBrowserAdapter.VideoViewHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        FileBrowserAdapter browserAdapter = owner;
        int index = position;
        // The position is fixed when the listener is built, so it refers to whatever entry sits at
        // that index at click time.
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
            // Every entry is counted again on each click; with 4 entries of which 3 end up
            // selected, updateSelection gets (3, 4).
            for (Object entry : entries) {
                if (((FileSelection) entry).selected) {
                    selectedCount++;
                }
            }
            selectionListener.updateSelection(selectedCount, browserAdapter.files.size());
        }
    }
}
