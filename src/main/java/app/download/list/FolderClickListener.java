/*
 * Picks a folder in the folder selection dialog. The clicked folder's title becomes the dialog's
 * target name and is passed, with the dialog's initial folder list, to its presenter's save call.
 * Nothing happens when the adapter has no listener.
 */
package app.download.list;

import android.view.View;

import app.dialog.SelectFoldersDialogFragment;
import app.media.Summary;
import app.ui2.FolderSelectListener;

public final class FolderClickListener implements View.OnClickListener {
    public final FolderSelectAdapter owner;
    public final Summary folder;

    public FolderClickListener(FolderSelectAdapter owner, Summary folder) {
        this.owner = owner;
        this.folder = folder;
    }

    @Override
    public final void onClick(View view) {
        FolderSelectListener selectListener = owner.listener;
        if (selectListener != null) {
            String folderKey = folder.title;
            SelectFoldersDialogFragment dialog = selectListener.dialog;
            dialog.targetName = folderKey;
            dialog.presenterHolder.getPresenter().saveFolders(folderKey, dialog.initialFolders);
        }
    }
}
