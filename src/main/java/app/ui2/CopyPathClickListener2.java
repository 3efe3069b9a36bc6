/*
 * Copies the stored path to the clipboard, shows a confirmation toast and then dismisses the
 * details dialog.
 */
package app.ui2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class CopyPathClickListener2 implements View.OnClickListener {
    public final FileDetailsDialogFragment fragment;
    public final String path;

    public CopyPathClickListener2(FileDetailsDialogFragment fileDetailsDialogFragment, String path) {
        this.fragment = fileDetailsDialogFragment;
        this.path = path;
    }

    @Override
    public final void onClick(View view) {
        FileDetailsDialogFragment fileDetailsDialogFragment = this.fragment;
        Context context = fileDetailsDialogFragment.getContext();
        // When the context is gone or the path is empty, nothing happens at all, and the dialog is
        // not dismissed.
        if (context != null && !TextUtils.isEmpty(path)) {
            // The string "clipboard" equals Context.CLIPBOARD_SERVICE, so the cast to
            // ClipboardManager holds.
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService("clipboard");
            String path = this.path;
            if (!TextUtils.isEmpty(path)) {
                clipboardManager.setPrimaryClip(ClipData.newPlainText("path", path));
                Toast.makeText(context, R.string.copy_success, Toast.LENGTH_SHORT).show();
            }
            // The dialog closes only after the copy and the toast have finished.
            fileDetailsDialogFragment.dismiss();

        }
    }
}
