/*
 * Dialog fragment for entering one line of text, shown full width at the bottom of the screen.
 * newInstance packs title, text, hint, extra data and an id into the arguments; onViewCreated
 * reads them back into the title, hint and text views and wires the buttons, the positive one to
 * TextInputClickListener with the extra data. onCreateDialog sets a show listener, and onStart
 * replaces it with another that does the same 100 ms delayed focus.
 */
package ui.dialog.input;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.torvetor.ClickRouter;

import app.util2.BundleUtils;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * 显示文本输入对话框
 */
public class TextInputDialog extends com.welvelix.common.ui.dialog.ThinkDialogFragment {
    public EditText inputEditText;

    public static TextInputDialog newInstance(String title, String text, String hint, String extraData, long id) {
        final Bundle arguments = new Bundle();
        arguments.putString("args_key_title", title);
        arguments.putString("args_key_text", text);
        arguments.putString("args_key_hint", hint);
        arguments.putString("args_key_extra_data", extraData);
        arguments.putLong("id", id);

        final TextInputDialog fragment = new TextInputDialog();
        fragment.setArguments(arguments);

        return fragment;
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new FocusDialogShowListener(this));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Override
    public final @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_input_text, container);
    }

    @Override
    public final void onStart() {
        final Dialog dialog = getDialog();

        // getDialog() is null when the fragment is not shown as a dialog, and then there is no
        // window to size or place.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        dialog.setOnShowListener(new InputDialogShowListener(this));

        // 设置窗口大小为全屏宽度，并将窗口位置设置为底部
        final WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;

        dialog.getWindow().setAttributes(layoutParams);
        // onStart runs after onCreateDialog, so this ADJUST_NOTHING replaces the ADJUST_RESIZE set
        // there and the window keeps its size when the keyboard opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        super.onStart();
    }
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // DelayedAction and TextInputClickListener both read this field, so it must be set before
        // the delayed focus or a button click runs.
        inputEditText = view.findViewById(R.id.et_input_text);
        final TextView tvTitle = view.findViewById(R.id.tv_title);
        final Button btnNegative = view.findViewById(R.id.btn_negative);
        final Button btnPositive = view.findViewById(R.id.btn_positive);

        Bundle arguments = getArguments();

        // With no arguments the views keep their layout defaults and no button listeners are set,
        // so neither button responds.
        if (arguments == null) {
            return;
        }

        String text = arguments.getString("args_key_text");
        String title = arguments.getString("args_key_title");
        String hint = arguments.getString("args_key_hint");
        String extraData = arguments.getString("args_key_extra_data");

        tvTitle.setText(title);
        inputEditText.setHint(hint);
        inputEditText.setText(text);

        btnPositive.setOnClickListener(new TextInputClickListener(this, extraData));

        btnNegative.setOnClickListener(new ClickRouter(this, 4));
    }
}
