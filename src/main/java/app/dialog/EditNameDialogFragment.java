/*
 * Shows a full-width dialog at the bottom of the screen for editing a name at a given position.
 * The position and starting name come from the arguments; the positive button passes the position
 * to ChoiceClickListener and the negative button goes to DismissClickListener3. The window is
 * sized in onStart, and a show listener is installed both at creation and in onStart.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class EditNameDialogFragment extends ThinkDialogFragment {
    public EditText nameEditText;

    public EditNameDialogFragment.OnNameConfirmedListener callback;

    public interface OnNameConfirmedListener {
        void onNameConfirmed(int index, String name);
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new EditNameShowListener(this));
        // onStart later replaces it with ADJUST_NOTHING.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }


    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_rename, container);
    }

    @Override
    public void onStart() {
        // These steps run before super.onStart, which is where DialogFragment shows the dialog, so
        // the width, bottom gravity and input mode are in place for the first show; the listener
        // set here replaces the one from onCreateDialog.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.setOnShowListener(new DialogShowListener2(this));
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.BOTTOM;
            dialog.getWindow().setAttributes(layoutParams);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nameEditText = view.findViewById(R.id.edt_create_folder);
        Button buttonNegative = view.findViewById(R.id.btn_negative);
        Button buttonPositive = view.findViewById(R.id.btn_positive);
        Bundle bundle = getArguments();
        // Without arguments the method returns before the buttons are wired, so neither has a
        // click listener.
        if (bundle == null) {
            return;
        }
        // A missing position reads as 0, and a missing name leaves the field empty.
        int nameIndex = bundle.getInt("args_key_position");
        String name = bundle.getString("args_key_name");
        nameEditText.setText(name);
        buttonPositive.setOnClickListener(new ChoiceClickListener(this, nameIndex));
        buttonNegative.setOnClickListener(new DismissClickListener3(this));
    }
}
