/*
 * Asks for a vault folder name in a bottom-anchored dialog and hands the answer to the parent
 * fragment manager as a fragment result under REQUEST_KEY_CREATE_FOLDER. The positive button sends
 * the cleaned name in BUNDLE_KEY_FOLDER_NAME. The negative button instead sends
 * BUNDLE_KEY_CANCELLED set to true, and both buttons then dismiss. onCreateDialog and onStart each
 * install a show listener that focuses the field and opens the keyboard 100 ms after the dialog
 * appears. onStart runs later and also sets the window width, gravity and soft-input mode; no
 * folder is created here, the result listener does that.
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

public class CreateVaultFolderDialogFragment extends ThinkDialogFragment {

    /**
     * Tag used when adding this dialog to a FragmentManager.
     */
    public static final String FRAGMENT_TAG = "CreateVaultFolderDialogFragment";

    /**
     * Both buttons post under this one key, so a listener tells a cancel from a name by checking
     * BUNDLE_KEY_CANCELLED; the name bundle never holds that flag, so getBoolean on it yields
     * false.
     */
    public static final String REQUEST_KEY_CREATE_FOLDER = "create_folder";
    public static final String BUNDLE_KEY_CANCELLED = "cancelled";
    public static final String BUNDLE_KEY_FOLDER_NAME = "folder_name";

    private EditText mEditText;

    public static CreateVaultFolderDialogFragment getInstance() {
        return new CreateVaultFolderDialogFragment();
    }

    public CreateVaultFolderDialogFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_create_vault_folder, container);

        return view;
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(dialogInterface -> {
            // The 100 ms delay makes the focus and keyboard requests happen after the window is
            // showing; mEditText is bound by then because onViewCreated runs before the dialog is
            // shown.
            new Handler().postDelayed(() -> {
                mEditText.requestFocus();
                InputMethodManager imm =
                        (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEditText = view.findViewById(R.id.edt_create_folder);

        Button btnNegative = view.findViewById(R.id.btn_negative);
        Button btnPositive = view.findViewById(R.id.btn_positive);

        // Trimming happens before illegal characters are removed, so " x " becomes "x" before the
        // emptiness check.
        btnPositive.setOnClickListener(v -> {
            String folderName = mEditText.getText().toString().trim();
            // 去除 非法字符之后
            folderName = FileUtils.removeIllegalChar(folderName);
            // Emptiness is checked after illegal characters are removed, so a name made only of
            // illegal characters is rejected here.
            if (TextUtils.isEmpty(folderName)){
                AppContext.runOnMainUiThread(() -> Toast.makeText(getContext(), getString(R.string.tips_create_vault_folder_error), Toast.LENGTH_SHORT).show());
                return;
            }

            Bundle result = new Bundle();
            result.putString(BUNDLE_KEY_FOLDER_NAME, folderName);
            // Delivered to a listener registered on the parent fragment manager for this key;
            // dismiss follows, so the result is posted while the fragment is still attached.
            getParentFragmentManager().setFragmentResult(REQUEST_KEY_CREATE_FOLDER, result);

            dismiss();
        });

        btnNegative.setOnClickListener(v -> {
            Bundle result = new Bundle();
            result.putBoolean(BUNDLE_KEY_CANCELLED, true);
            getParentFragmentManager().setFragmentResult(REQUEST_KEY_CREATE_FOLDER, result);

            dismiss();
        });
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();

        if (dialog == null || dialog.getWindow() == null){
            return;
        }

        // A Dialog keeps one show listener, so this replaces the one set in onCreateDialog; it is
        // in place for the first show because super.onStart, which shows the dialog, is called at
        // the end of this method.
        dialog.setOnShowListener(dialogInterface -> {
            new Handler().postDelayed(() -> {
                //此处延时，不让setFocusable调用过早，否则输入法键盘蹦不出来
                mEditText.setFocusable(true);
                mEditText.setFocusableInTouchMode(true);
                mEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);
        });

        // Full width plus bottom gravity makes the dialog sit along the bottom edge like a sheet.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.BOTTOM;

        dialog.getWindow().setAttributes(attributes);

        // This runs after onCreateDialog, so ADJUST_NOTHING replaces the ADJUST_RESIZE set there
        // and the window is not resized for the keyboard.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        super.onStart();
    }
}
