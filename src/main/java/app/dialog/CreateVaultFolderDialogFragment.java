/*
 * Shows a full-width dialog anchored at the bottom, with a field for a vault folder name and
 * positive and negative buttons. Both buttons are handled by shared click listeners, each built
 * with this fragment and a mode number. The window is set up twice. onCreateDialog installs one
 * show listener and resize soft-input mode. onStart, before the dialog is shown, swaps in another
 * show listener and fixes width, gravity and adjust-nothing mode.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.click.PlayBarClickListener;
import app.ui.click.PlayBarDialogClickListener;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class CreateVaultFolderDialogFragment extends com.welvelix.common.ui.dialog.ThinkDialogFragment {
    /**
     * Assigned in onViewCreated and null before it; public so the button listeners can read the
     * typed name.
     */
    public EditText folderNameEdit;

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A dialog keeps only one show listener, so this one is replaced by the listener set in
        // onStart.
        dialog.setOnShowListener(new DelayedShowListener(this));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_create_vault_folder, container);
    }

    @Override
    public final void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Replaces the DelayedShowListener set in onCreateDialog.
            dialog.setOnShowListener(new DialogShowListener(this));
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // -1 is MATCH_PARENT and 80 is Gravity.BOTTOM, which makes the window a full-width
            // strip along the bottom of the screen.
            params.width = -1;
            params.gravity = 80;
            dialog.getWindow().setAttributes(params);
            // Overrides the ADJUST_RESIZE mode set in onCreateDialog, so the window is not resized
            // when the keyboard opens.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        // DialogFragment.onStart shows the dialog, so the window settings and the show listener
        // must be applied before this call to take effect on the first show.
        super.onStart();
    }


    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        folderNameEdit = view.findViewById(R.id.edt_create_folder);
        Button negativeButton = view.findViewById(R.id.btn_negative);
        Button positiveButton = view.findViewById(R.id.btn_positive);

        positiveButton.setOnClickListener(new PlayBarClickListener(this, 2));

        negativeButton.setOnClickListener(new PlayBarDialogClickListener(this, 5));

    }

}
