/*
 * Shows a loading dialog that the user cannot cancel, with an optional message. newInstance stores
 * the message in the fragment arguments under DIALOG_MESSAGE, and onViewCreated reads it back into
 * the tv_message view once the layout is inflated.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarel.R;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

public class LoadingProgressDialogFragment extends ThinkDialogFragment {
    public static final String DIALOG_MESSAGE = "dialog_message";

    public static LoadingProgressDialogFragment newInstance(String message) {
        Bundle arguments = new Bundle();
        arguments.putString(DIALOG_MESSAGE, message);
        LoadingProgressDialogFragment dialogFragment = new LoadingProgressDialogFragment();
        // Marks the dialog non-cancelable, so whoever shows it is expected to dismiss it when the
        // work finishes.
        dialogFragment.setCancelable(false);
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        // The base onStart runs only when a dialog with a window exists; otherwise it is skipped
        // entirely.
        if (dialog != null && dialog.getWindow() != null) {
            super.onStart();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_loading_progress, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Stays null when no arguments were set, which the emptiness check below treats like an
        // empty message.
        String message = null;
        if (getArguments() != null) {
            message = getArguments().getString(DIALOG_MESSAGE);
        }
        TextView messageTextView = view.findViewById(R.id.tv_message);
        // A null or empty message leaves whatever text the layout defines for tv_message.
        if (!TextUtils.isEmpty(message)) {
            messageTextView.setText(message);
        }
    }
}
