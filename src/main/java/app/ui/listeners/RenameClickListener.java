/*
 * Click listener with two behaviors selected by mode. Mode 0 treats the target as a
 * DownloadTaskPhotoViewActivity and performs a back press. Any other mode treats the target as a
 * RenameDialogFragment. It passes the typed name through FileUtils.sanitizeFileName and rejects an
 * empty result with a toast. Otherwise it asks the browser home presenter to rename the playlist,
 * then dismisses the dialog.
 */
package app.ui.listeners;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.activity.ComponentActivity;

import com.selsarel.main.ui.activity.DownloadTaskPhotoViewActivity;

import app.ui2.FragmentDeps;
import com.selsarel.main.ui.presenter.WebBrowserHomePresenter;
import app.dialog.RenameDialogFragment;
import app.util2.FileUtils;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class RenameClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public RenameClickListener(Object target, int _mode) {
        this.mode = _mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                ComponentActivity activity = (DownloadTaskPhotoViewActivity) target;
                activity.onBackPressed();
                return;
            }
            default: {
                RenameDialogFragment dialog = (RenameDialogFragment) target;
                // Starting empty sends null editor text down the same error path as a name that
                // sanitizes to nothing.
                String text = "";
                if (dialog.nameEditText.getText() != null) {
                    text = FileUtils.sanitizeFileName(dialog.nameEditText.getText().toString());
                }
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(dialog.requireContext(), R.string.tips_rename_error, Toast.LENGTH_SHORT).show();
                    // Returning before dismiss keeps the dialog open so the name can be corrected.
                    return;
                }
                FragmentDeps depsToAccept = dialog.presenter;
                // Without FragmentDeps the dialog still closes, but no rename is requested.
                if (depsToAccept != null) {
                    // The name was normalized before the empty check.
                    ((WebBrowserHomePresenter) depsToAccept.fragment.presenterHolder.getPresenter()).renamePlaylist(depsToAccept.helper.id, text);
                }
                dialog.dismiss();
                return;
            }
        }
    }
}
