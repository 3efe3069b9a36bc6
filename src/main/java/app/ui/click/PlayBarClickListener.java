package app.ui.click;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;


import com.music.view.PlayBar;
import com.welvelix.thcommon_newsui.ui.dialog.DispatchRunnable;



import com.welvelix.common.AppContext;

import app.dialog.CreateVaultFolderDialogFragment;
import app.util2.FileUtils;

/**
 * Target type depends on kind: 0 PlayBar, anything else a CreateVaultFolderDialogFragment.
 */
public final class PlayBarClickListener implements View.OnClickListener {
    // Selects which action onClick() performs on target.
    public final int kind;
    public final Object target;

    public PlayBarClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                PlayBar playBar = (PlayBar) this.target;
                PlayBar.Callback callback = playBar.callback;
                if (callback != null) {
                    callback.onPlay();
                    return;
                }
                return;
            // (A date-picker dialog's case merged in as kind 1 is created nowhere: dropped.)
            default:
                CreateVaultFolderDialogFragment createVaultFolderDialogFragment = (CreateVaultFolderDialogFragment) this.target;
                // The name is sanitized before the empty check, so the receiver gets a usable,
                // non-empty file name.
                String folderName = FileUtils.sanitizeFileName(createVaultFolderDialogFragment.folderNameEdit.getText().toString().trim());
                // An empty name keeps the dialog open and posts a runnable instead of returning a
                // result.
                if (TextUtils.isEmpty(folderName)) {
                    AppContext.post(new DispatchRunnable(createVaultFolderDialogFragment, 4));
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("folder_name", folderName);
                // The result goes out under the create_folder key before dismissing.
                createVaultFolderDialogFragment.getParentFragmentManager().setFragmentResult("create_folder", bundle);
                createVaultFolderDialogFragment.dismiss();
                return;
        }
    }
}
