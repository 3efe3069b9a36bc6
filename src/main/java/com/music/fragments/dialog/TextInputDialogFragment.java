/*
 * Shows a dialog that collects one line of text. Its title, preset text, hint and an extra string
 * come from the arguments built by newInstance. On confirm, the input is trimmed and stripped of
 * characters FileUtils treats as illegal. Input that becomes empty is rejected with a toast.
 * Otherwise the text and the unchanged extra string are published under RESULT_KEY_TEXT_INPUT. The
 * window is full width at the bottom of the screen, and a show listener focuses the field and
 * raises the keyboard after a 100 ms delay.
 */
package com.music.fragments.dialog;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.music.R;
import com.welvelix.common.AppContext;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.util.FileUtils;

/**
 * A dialog fragment with an EditText for entering a line of text.
 */
public class TextInputDialogFragment extends ThinkDialogFragment {

    public static final String TAG = "TextInputDialogFragment";

    private static final String ARGS_KEY_TITLE = "args_key_title";
    private static final String ARGS_KEY_HINT = "args_key_hint";
    private static final String ARGS_KEY_TEXT = "args_key_text";
    private static final String ARGS_KEY_EXTRA_DATA = "args_key_extra_data";

    /**
     * Result key for setFragmentResult; its bundle holds BUNDLE_KEY_USER_INPUT and
     * BUNDLE_KEY_EXTRA_DATA.
     */
    public static final String RESULT_KEY_TEXT_INPUT = "text_input";
    /**
     * The four-argument newInstance stores 0 under this key.
     */
    public static final String ARGS_KEY_ID = "id";
    public static final String BUNDLE_KEY_USER_INPUT = "user_input";
    public static final String BUNDLE_KEY_EXTRA_DATA = "extra_data";

    /**
     * Assigned in onViewCreated; the delayed show listeners read it, so the view must exist by
     * then.
     */
    private EditText mEditText;

    public static TextInputDialogFragment newInstance(String title, String preInput, String hint, String extraData) {
        return newInstance(title, preInput, hint, extraData, 0);
    }

    public static TextInputDialogFragment newInstance(String title, String preInput, String hint, String extraData, long id) {
        Bundle args = new Bundle();
        args.putString(ARGS_KEY_TITLE, title);
        args.putString(ARGS_KEY_TEXT, preInput);
        args.putString(ARGS_KEY_HINT, hint);
        args.putString(ARGS_KEY_EXTRA_DATA, extraData);
        args.putLong(ARGS_KEY_ID, id);

        TextInputDialogFragment fragment = new TextInputDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_input_text, container);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // onStart installs another show listener before super.onStart, and a Dialog holds a single
        // show listener, so that later one replaces this one.
        dialog.setOnShowListener(dialogInterface -> {
            // Ensure the keyboard will display after starting dialog.
            new Handler().postDelayed(() -> {
                mEditText.requestFocus();
                InputMethodManager mgr = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mgr != null) {
                    mgr.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);
        });

        // onStart later sets SOFT_INPUT_ADJUST_NOTHING on the same window, which replaces this
        // mode.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEditText = view.findViewById(R.id.et_input_text);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        Button btnCancel = view.findViewById(R.id.btn_negative);
        Button btnConfirm = view.findViewById(R.id.btn_positive);

        Bundle args = getArguments();
        // Without arguments, no text is filled in and no button listeners are attached.
        if (args == null) {
            return;
        }

        String text = args.getString(ARGS_KEY_TEXT);
        String title = args.getString(ARGS_KEY_TITLE);
        String hint = args.getString(ARGS_KEY_HINT);
        String extraData = args.getString(ARGS_KEY_EXTRA_DATA);

        tvTitle.setText(title);
        // The hint is set on the edit text.
        mEditText.setHint(hint);
        mEditText.setText(text);

        btnConfirm.setOnClickListener(v -> {
            // Trimming turns "  My List  " into "My List" before validation.
            String userInputText = mEditText.getText().toString().trim();
            // Input made only of removable characters passes the first check but is empty after
            // removal, so it is rejected here too.
            if (TextUtils.isEmpty(userInputText) || TextUtils.isEmpty(FileUtils.removeIllegalChar(userInputText))) {
                // show toast
                AppContext.runOnMainUiThread(() -> {
                    Toast.makeText(getContext(),
                            getString(R.string.input_text_cannot_be_empty),
                            Toast.LENGTH_SHORT).show();
                });
                return;
            } else {
                // Characters not allowed in file names are removed; input that would become empty
                // was already rejected above.
                userInputText = FileUtils.removeIllegalChar(userInputText);
            }

            Bundle resultData = new Bundle();
            resultData.putString(BUNDLE_KEY_USER_INPUT, userInputText);
            // The extra string is returned exactly as given to newInstance, possibly null, so the
            // receiver can match the result to its request.
            resultData.putString(BUNDLE_KEY_EXTRA_DATA, extraData);

            getParentFragmentManager().setFragmentResult(TextInputDialogFragment.RESULT_KEY_TEXT_INPUT, resultData);
        });

        btnCancel.setOnClickListener(v -> {
            dismiss();
        });
    }

    @Override
    public void onStart() {
        // getDialog returns null when the fragment is not shown as a dialog; no window setup is
        // done then.
        Dialog dialog = getDialog();

        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        dialog.setOnShowListener(dialogInterface -> {
            // Ensure the keyboard will display after starting dialog.
            new Handler().postDelayed(() -> {
                // The field is made focusable in both modes before focus is requested, so
                // requestFocus can take effect.
                mEditText.setFocusable(true);
                mEditText.setFocusableInTouchMode(true);
                mEditText.requestFocus();

                InputMethodManager mgr = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mgr != null) {
                    mgr.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);
        });

        WindowManager.LayoutParams windowParams = window.getAttributes();
        // A full-width window at the bottom makes the dialog sit like a sheet.
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.BOTTOM;
        window.setAttributes(windowParams);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // super.onStart is called last because DialogFragment shows the dialog there, and the
        // window settings and show listener must be in place first.
        super.onStart();
    }

}
