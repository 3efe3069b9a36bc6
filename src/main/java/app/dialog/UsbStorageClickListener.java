/*
 * Click listener for the USB row of the download location dialog. It holds the dialog and a
 * context, but its click handler only reads two logger references, so tapping the row changes
 * neither downloadLocation nor any view.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import app.logging.Logger2;

import app.media3.StorageUtils;

public final class UsbStorageClickListener implements View.OnClickListener {
    public final Context context;
    public final ChooseDownloadLocationDialogFragment storageDialog;

    public UsbStorageClickListener(ChooseDownloadLocationDialogFragment storageDialog, Context context) {
        this.storageDialog = storageDialog;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        ChooseDownloadLocationDialogFragment dialog = this.storageDialog;
        Logger2 log = ChooseDownloadLocationDialogFragment.LOG;
        dialog.getClass();
        Logger2 item = StorageUtils.LOG;
    }
}
