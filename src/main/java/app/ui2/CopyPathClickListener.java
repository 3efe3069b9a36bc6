/*
 * Copies a file path from the details dialog to the system clipboard as plain text labelled
 * "path", shows a short success toast and closes the dialog. If the dialog has no context or the
 * path is empty, the method returns early and the dialog stays open.
 */
package app.ui2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class CopyPathClickListener implements View.OnClickListener {
    public final FileDetailsFragment dialog;
    public final String path;

    public CopyPathClickListener(FileDetailsFragment fileDetailsFragment, String path) {
        this.dialog = fileDetailsFragment;
        this.path = path;
    }

    public final void onClick(View view) {
        FileDetailsFragment fileDetailsFragment = this.dialog;
        String path = this.path;
        Context context = fileDetailsFragment.getContext();
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService("clipboard");
        if (!TextUtils.isEmpty(path)) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("path", path));
            Toast.makeText(context, R.string.copy_success, Toast.LENGTH_SHORT).show();
        }
        // This line runs only after a copy, because both early-exit cases skip it.
        fileDetailsFragment.dismiss();
    }
}
