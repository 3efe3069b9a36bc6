/*
 * Shows a full-width, bottom-anchored dialog where the user edits a file name prefilled from the
 * arguments, and reports the outcome to the parent fragment manager as fragment results. The
 * positive button strips illegal characters and trims the text, then posts RESULT_POSITIVE with
 * the new name. The negative button posts RESULT_NEGATIVE. Every dismissal, including one caused
 * by either button, then posts an empty bundle under REQUEST_KEY_DISMISSED, so a listener receives
 * that key after any button result.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.util.FileUtils;
import com.welvelix.thvideoplayer.common.ThVideoPlayerContextUtils;
import com.welvelix.thvideoplayer.ui.activity.ThVideoViewActivity;

public class RenameFileDialogFragment extends ThinkDialogFragment {
    public static final String FRAGMENT_TAG = "RenameFileDialogFragment";

    /**
     * Each button result carries RESULT_CODE set to RESULT_POSITIVE or RESULT_NEGATIVE; only a
     * positive result also carries the cleaned name, under ARGS_FILE_NAME.
     */
    public static final String REQUEST_KEY = "request_key";
    /**
     * Built from FRAGMENT_TAG, so its value is "RenameFileDialogFragment_dismissed".
     */
    public static final String REQUEST_KEY_DISMISSED = FRAGMENT_TAG + "_dismissed";
    public static final String RESULT_CODE = "request_code";
    public static final String RESULT_POSITIVE = "result_positive";
    public static final String RESULT_NEGATIVE = "result_negative";

    public static final String ARGS_FILE_NAME = "args_file_name";

    private EditText mFileNameEdt;
    /**
     * The old name goes into the arguments rather than a field, so onViewCreated can still read it
     * after the fragment is recreated.
     */
    public static RenameFileDialogFragment newInstance(String oldFileName) {
        Bundle args = new Bundle();
        RenameFileDialogFragment fragment = new RenameFileDialogFragment();
        args.putString(ARGS_FILE_NAME, oldFileName);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        // The layout is inflated from a dark context built by ThVideoPlayerContextUtils only when
        // the host is ThVideoViewActivity; any other host uses the inflater passed in.
        if (getActivity() instanceof ThVideoViewActivity) {
            context = ThVideoPlayerContextUtils.createDarkContext(context);
            inflater = LayoutInflater.from(context);
        }
        return inflater.inflate(R.layout.fragment_dialog_rename, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the buttons get no listeners, so neither of them posts a result.
        if (null == args) {
            return;
        }
        String oldName = args.getString(ARGS_FILE_NAME);

        Button positiveBtn = view.findViewById(R.id.btn_positive);
        Button negativeBtn = view.findViewById(R.id.btn_negative);
        mFileNameEdt = view.findViewById(R.id.edt_create_folder);

        if(!TextUtils.isEmpty(oldName)) {
            mFileNameEdt.setText(oldName);
        }

        positiveBtn.setOnClickListener(view1 -> {
            String fileName = mFileNameEdt.getText().toString();
            // Removal runs before the trim, so spaces left at either end after removal are trimmed
            // as well.
            fileName = FileUtils.removeIllegalChar(fileName).trim();
            // An empty name is rejected with a toast and the dialog stays open. Spaces alone
            // count as empty here.
            if(TextUtils.isEmpty(fileName)){
                Toast.makeText(getContext(), R.string.tips_rename_error, Toast.LENGTH_SHORT).show();
                return;
            }
            Bundle result = new Bundle();
            result.putString(RESULT_CODE, RESULT_POSITIVE);
            result.putString(ARGS_FILE_NAME, fileName);
            // The result is posted before dismiss, so the listener sees RESULT_POSITIVE before the
            // dismissed key.
            getParentFragmentManager().setFragmentResult(REQUEST_KEY, result);
            dismiss();
        });

        negativeBtn.setOnClickListener(v -> {
            Bundle result = new Bundle();
            result.putString(RESULT_CODE, RESULT_NEGATIVE);
            getParentFragmentManager().setFragmentResult(REQUEST_KEY, result);
            dismiss();
        });
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (null == dialog || null == dialog.getWindow()) {
            return;
        }

        // Focus and the keyboard are requested 100 ms after the dialog is shown, once its window
        // is on screen; the show listener is set again on each onStart.
        dialog.setOnShowListener(dialogInterface -> new Handler().postDelayed(() -> {
            mFileNameEdt.setFocusable(true);
            mFileNameEdt.setFocusableInTouchMode(true);
            mFileNameEdt.requestFocus();
            InputMethodManager inputManager =
                    (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.showSoftInput(mFileNameEdt, 1);
            }
        }, 100));

        // The window is stretched to the full width and pinned to the bottom, and
        // SOFT_INPUT_ADJUST_NOTHING keeps it from being resized or panned when the keyboard opens.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        super.onStart();
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        if (null != getParentFragmentManager()) {
            getParentFragmentManager().setFragmentResult(REQUEST_KEY_DISMISSED, new Bundle());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
