/*
 * Offers a rename dialog prefilled with an item's current name and reports the cleaned new name
 * with the item's position through OnRenameListener. getInstance stores the position and old name;
 * onViewCreated fills the EditText and wires the buttons. onStart turns the window into a
 * full-width bottom panel and installs a show listener. About 100 ms after display, that listener
 * focuses the field and asks for the soft keyboard. super.onStart is called last, so the window
 * setup is in place before the dialog appears.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarel.R;
import com.welvelix.common.AppContext;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.util.FileUtils;

/**
 * 重命名弹框
 */
public class RenameDialogFragment extends ThinkDialogFragment {

    public static final String FRAGMENT_TAG = "RenameDialogFragment";
    private static final String ARGS_KEY_POSITION = "args_key_position";
    private static final String ARGS_KEY_NAME = "args_key_name";
    /**
     * Plain field set by the caller, not restored with the fragment; while it is null the positive
     * button does nothing and the dialog stays open.
     */
    private OnRenameListener mOnRenameListener;
    /**
     * Assigned in onViewCreated; the delayed show callbacks read it after the view exists.
     */
    private EditText mEditText;


    public RenameDialogFragment() {

    }

    public static RenameDialogFragment getInstance(int position, String name) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_KEY_NAME, name);
        bundle.putInt(ARGS_KEY_POSITION, position);
        RenameDialogFragment renameFragment = new RenameDialogFragment();
        renameFragment.setArguments(bundle);

        return renameFragment;
    }

    public void setOnRenameListener(@NonNull OnRenameListener mOnRenameListener) {
        this.mOnRenameListener = mOnRenameListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_rename, container);
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // onStart sets another show listener on the same dialog before super.onStart shows it, and
        // a dialog keeps only one, so the onStart version is the one that runs.
        dialog.setOnShowListener(dialog1 -> {
            // 触发弹框受到焦点时的回调，此时view还没有出来，需要等待界面弹出来后才执行下面代码
            new Handler().postDelayed(() -> {
                mEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);
        });
        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEditText = view.findViewById(R.id.edt_create_folder);

        Button btnNegative = view.findViewById(R.id.btn_negative);
        Button btnPositive = view.findViewById(R.id.btn_positive);
        Bundle arguments = getArguments();
        // Without arguments the field stays empty and neither button gets a click listener.
        if (arguments == null) {
            return;
        }
        // getInt returns 0 if the position key is missing.
        final int position = arguments.getInt(ARGS_KEY_POSITION);
        final String oldName = arguments.getString(ARGS_KEY_NAME);
        mEditText.setText(oldName);
        btnPositive.setOnClickListener(v -> {
            if (mOnRenameListener != null) {
                // The name is trimmed and illegal filename characters are removed first. A blank
                // result shows an error and keeps the dialog open.
                String newName = mEditText.getText().toString().trim();
                String changedName = FileUtils.removeIllegalChar(newName);
                // Trimming turns an all-space entry into an empty string, so "   " shows the error
                // toast and leaves the dialog open.
                if (TextUtils.isEmpty(changedName)) {
                    AppContext.runOnMainUiThread(() -> Toast.makeText(getContext(), getString(R.string.tips_rename_error), Toast.LENGTH_SHORT).show());
                    return;
                }

                // The listener receives the position from getInstance unchanged and a non-empty
                // cleaned name; the dialog closes only after that.
                mOnRenameListener.onRename(position, changedName);
                dismiss();
            }
        });

        btnNegative.setOnClickListener(v -> dismiss());
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        dialog.setOnShowListener(dialog1 -> {
            // 触发弹框受到焦点时的回调，此时view还没有出来，需要等待界面弹出来后才执行下面代码
            new Handler().postDelayed(() -> {
                // Makes the field focusable again before focus is requested, so requestFocus can
                // take effect when the delayed task runs.
                mEditText.setFocusable(true);
                mEditText.setFocusableInTouchMode(true);
                mEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);
        });
        //设置宽度为屏宽、位置靠近屏幕底部
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度尽量大
        wlp.gravity = Gravity.BOTTOM;   // 放在底部
        dialog.getWindow().setAttributes(wlp);
        Window window = dialog.getWindow();
        // This replaces the ADJUST_RESIZE mode set in onCreateDialog, because onStart runs later;
        // the keyboard then overlays the dialog without resizing it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Called last so the attributes and show listener above are in place when the base class
        // shows the dialog.
        super.onStart();
    }

    /**
     * 重命名监听
     */
    public interface OnRenameListener {
        /**
         * position is the value given to getInstance; name is trimmed, stripped of illegal
         * characters and never empty.
         */
        void onRename(int position, String name);
    }
}
