package app.ui2;

import app.dialog.SelectFoldersDialogFragment;

/**
 * The folder list's link back to its select-folders dialog: a folder tap opens that folder in the
 * dialog.
 */
public final class FolderSelectListener {
    public final SelectFoldersDialogFragment dialog;

    public FolderSelectListener(SelectFoldersDialogFragment dialog) {
        this.dialog = dialog;
    }
}
