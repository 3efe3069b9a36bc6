package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.util2.FileUtils;

import oneplayer.local.web.video.player.downloader.vault.R;

/** Listener for the positive button of the rename dialog. */
public final class ConfirmRenameClickListener implements View.OnClickListener {
    public final RenameFileDialog dialog;

    public ConfirmRenameClickListener(RenameFileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        RenameFileDialog dialog = this.dialog;
        // The parent receives the sanitized, trimmed name, not the raw text, under args_file_name.
        String name = FileUtils.sanitizeFileName(dialog.nameEdit.getText().toString()).trim();
        // Empty input shows a toast and keeps the dialog open. A name made only of spaces or
        // illegal characters counts as empty.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(dialog.getContext(), R.string.tips_rename_error, Toast.LENGTH_SHORT).show();
            return;
        } else {
            Bundle args = new Bundle();
            args.putString("request_code", "result_positive");
            args.putString("args_file_name", name);
            dialog.getParentFragmentManager()
                    .setFragmentResult("request_key", args);
            dialog.dismiss();
        }
    }
}
