package app.ui.click;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;


import com.google.android.material.datepicker.o_2;
import com.google.android.material.datepicker.p_2;
import com.music.view.PlayBar;
import com.welvelix.thcommon_newsui.ui.dialog.DialogRunnable;

import java.util.Iterator;

import app.util2.BundleUtils;

import com.welvelix.common.AppContext;

import app.dialog.CreateVaultFolderDialogFragment;
import app.util2.FileUtils;

/**
 * Target type depends on kind: 0 PlayBar, 1 the dialog whose items are run in turn, anything else
 * a CreateVaultFolderDialogFragment.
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
            case 1:
                o_2 dialog = (o_2) this.target;
                Iterator it = dialog.b.iterator();
                while (it.hasNext()) {
                    p_2 item = (p_2) it.next();
                    // Called on every iteration, before each item's a().
                    dialog.C4().J();
                    item.a();
                }
                dialog.dismiss();
                return;
            default:
                CreateVaultFolderDialogFragment createVaultFolderDialogFragment = (CreateVaultFolderDialogFragment) this.target;
                String folderName = createVaultFolderDialogFragment.folderNameEdit.getText().toString().trim();
                // An empty name keeps the dialog open and posts a runnable instead of returning a
                // result.
                if (TextUtils.isEmpty(folderName)) {
                    AppContext.post(new DialogRunnable(createVaultFolderDialogFragment, 4));
                    return;
                }
                // The name is sanitized before it is put in the result bundle, so the receiver
                // gets a usable file name.
                Bundle bundle = BundleUtils.bundleOf("folder_name", FileUtils.sanitizeFileName(folderName));
                // The result goes out under the create_folder key before dismissing.
                createVaultFolderDialogFragment.getParentFragmentManager().setFragmentResult("create_folder", bundle);
                createVaultFolderDialogFragment.dismiss();
                return;
        }
    }
}
