/*
 * Toggles the checked flag of one MediaEntry when clicked. It then has the owning adapter redraw
 * the selection icon of the stored holder at the stored position. When the adapter has a tip
 * dialog, that dialog's select-all state is refreshed as well.
 */
package app.download.list;

import android.view.View;

import app.media.MediaEntry;

/**
 * An {@link View.OnClickListener} for folders.
 */
public final class FolderCheckClickListener implements View.OnClickListener {
    public final DownloadImageAdapter owner;
    public final MediaEntry folder;
    public final int position;
    public final DownloadImageAdapter.ImageViewHolder holder;

    public FolderCheckClickListener(DownloadImageAdapter owner, MediaEntry folder, DownloadImageAdapter.ImageViewHolder holder, int position) {
        this.owner = owner;
        this.folder = folder;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // The flag is flipped first, so both the icon update and the select-all refresh read the
        // new value.
        this.folder.checked = !this.folder.checked;
        this.owner.updateSelectionIcon(this.holder, this.position);

        if (this.owner.tipDialog != null) {
            this.owner.tipDialog.updateSelectAllState();
        }

    }
}
