package app.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.util2.FileUtils;
import com.welvelix.common.AppContext;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class ChoiceClickListener implements View.OnClickListener{
    public final EditNameDialogFragment dialog;
    public final int choice;

    public ChoiceClickListener(EditNameDialogFragment dialog, int choice) {
        this.dialog = dialog;
        this.choice = choice;
    }

    /**
     * Does nothing when there is no callback. An empty name posts a rename-error toast and keeps the
     * dialog open; otherwise the sanitized name goes to the callback and the dialog closes.
     */
    @Override
    public void onClick(View v) {
        if (dialog.callback == null) {
            return;
        }

        String editedName = FileUtils.sanitizeFileName(dialog.nameEditText.getText().toString().trim());
        if (TextUtils.isEmpty(editedName)) {
            AppContext.post(() -> Toast.makeText(dialog.getContext(), R.string.tips_rename_error, Toast.LENGTH_SHORT).show());
            return;
        }

        dialog.callback.onNameConfirmed(choice, editedName);
        dialog.dismiss();
    }
}
