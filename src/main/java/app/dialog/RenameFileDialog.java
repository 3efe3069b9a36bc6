/*
 * Bottom-anchored rename dialog whose EditText is prefilled with the current file name.
 * onViewCreated fills the field from args_file_name and wires ConfirmRenameClickListener and
 * RenameFileCancelListener. onStart makes the window full width at the bottom and registers
 * FileRenameShowListener. Every dismissal posts RenameFileDialogFragment_dismissed to the parent
 * fragment manager. Inside ThVideoViewActivity the layout is inflated through a night-mode
 * context.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import app.util3.NightModeContext;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.thvideoplayer.ui.activity.ThVideoViewActivity;

import oneplayer.local.web.video.player.downloader.vault.R;

public class RenameFileDialog extends ThinkDialogFragment {
    /**
     * Bound in onViewCreated only when arguments are present.
     */
    public EditText nameEdit;

    /**
     * The given name is stored under args_file_name, the key onViewCreated reads to prefill the
     * field.
     */
    public static RenameFileDialog createWithFileName(String fileName) {
        Bundle args = new Bundle();
        RenameFileDialog fragment = new RenameFileDialog();
        args.putString("args_file_name", fileName);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        // Only inside ThVideoViewActivity is the layout inflated through a night-mode context;
        // elsewhere the supplied inflater is used.
        if (this.getActivity() instanceof ThVideoViewActivity) {
            inflater = LayoutInflater.from(NightModeContext.createNightContext(context));
        }
        // attachToRoot is false because the dialog fragment adds the returned view itself.
        View root = inflater.inflate(R.layout.fragment_dialog_rename, container, false);
        return root;
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentManager fragmentManager = getParentFragmentManager();
        // Fires on every dismissal, including after either button, with an empty bundle, so
        // listeners learn only that the dialog closed.
        if (fragmentManager != null) {
            Bundle bundle = new Bundle();
            fragmentManager.setFragmentResult("RenameFileDialogFragment_dismissed", bundle);
        }
    }

    @Override
    public final void onStart() {
        Dialog dialog = getDialog();
        // SOFT_INPUT_ADJUST_NOTHING keeps the keyboard from resizing or panning this bottom dialog.
        if (dialog != null && dialog.getWindow() != null) {
            // Registered before super.onStart, which shows the dialog, so the listener is in place
            // for the first show.
            dialog.setOnShowListener(new FileRenameShowListener(this));
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.BOTTOM;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        super.onStart();
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            String name = args.getString("args_file_name");
            Button positiveBtn = view.findViewById(R.id.btn_positive);
            Button negativeBtn = view.findViewById(R.id.btn_negative);
            nameEdit = view.findViewById(R.id.edt_create_folder);
            // A null or empty name leaves the field blank.
            if (!TextUtils.isEmpty(name)) {
                nameEdit.setText(name);
            }
            positiveBtn.setOnClickListener(new ConfirmRenameClickListener(this));
            negativeBtn.setOnClickListener(new RenameFileCancelListener(this));
        }
    }
}
