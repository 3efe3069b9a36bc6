/*
 * Shows a non-cancelable, centered error dialog for a failed detection, taking its message from an
 * error code, a supplied message or fallback strings. newInstance packs the code, message, URL and
 * the browser option into the arguments. onStart sizes the window; onViewCreated reads the
 * arguments, picks the text and sets up the single action button. With the browser option the
 * button opens the URL through MainActivity; otherwise it reads OK and just dismisses, and the
 * close icon always dismisses.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.selsarel.R;
import com.selsarel.main.ui.activity.MainActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

public class DetectFromAppErrorMessageDialogFragment extends ThinkDialogFragment {

    public static final String ARG_ERROR_CODE = "arg_error_code";
    public static final String ARG_ERROR_MESSAGE = "arg_error_message";
    public static final String ARG_WEB_URL = "arg_web_url";
    public static final String ARG_SHOW_OPEN_BUTTON = "arg_show_open_button";

    /**
     * A null or empty URL is stored as "", so the view code always reads a non-null string.
     * setCancelable(false) stops back presses and outside taps from closing it, leaving only the
     * close icon or the button.
     */
    public static DetectFromAppErrorMessageDialogFragment newInstance(long errorCode, String errorMessage, @Nullable String webUrl, boolean showOpenBrowser) {
        DetectFromAppErrorMessageDialogFragment fragment = new DetectFromAppErrorMessageDialogFragment();
        if (TextUtils.isEmpty(webUrl)) {
            webUrl = "";
        }
        Bundle args = new Bundle();
        args.putLong(ARG_ERROR_CODE, errorCode);
        args.putString(ARG_ERROR_MESSAGE, errorMessage);
        args.putString(ARG_WEB_URL, webUrl);
        args.putBoolean(ARG_SHOW_OPEN_BUTTON, showOpenBrowser);

        fragment.setArguments(args);
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }

        // Full width and centered gravity are applied before super.onStart shows the dialog.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(attributes);
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_error_message, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imgClose = view.findViewById(R.id.img_close);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        Button btnOpenBrowser = view.findViewById(R.id.btn_open_browser);
        String webUrl = null;
        String errorMessage = null;
        long errorCode = 0;
        boolean showOpenButton = false;
        // Without arguments errorMessage stays null and showOpenButton false, so the text ends up
        // as detected_failed_in_browser.
        if (getArguments() != null) {
            webUrl = getArguments().getString(ARG_WEB_URL, "");
            errorCode = getArguments().getLong(ARG_ERROR_CODE, 0);
            // Bundle.getString with a default also returns the default for a stored null, so a
            // null message from newInstance reads as "error"; an empty string is kept as "".
            errorMessage = getArguments().getString(ARG_ERROR_MESSAGE, "error");
            showOpenButton = getArguments().getBoolean(ARG_SHOW_OPEN_BUTTON, false);
        }
        // Codes 10000 and 10001 replace any supplied message with their localized strings; any
        // other code keeps the message as read.
        if (errorCode == 10000L) {
            errorMessage = getString(R.string.text_error_message_10000);
        } else if (errorCode == 10001L) {
            errorMessage = getString(R.string.text_error_message_10001);
        }
        imgClose.setOnClickListener(v -> dismiss());
        if (!TextUtils.isEmpty(errorMessage)) {
            tvMessage.setText(errorMessage);
        } else {
            tvMessage.setText(getString(R.string.download_from_app_error_tip));
        }
        // When errorMessage is empty, these two branches replace the text above with their
        // own fallback string.
        if (showOpenButton) {
            if (TextUtils.isEmpty(errorMessage)) tvMessage.setText(getString(R.string.download_from_app_error_tip));
            btnOpenBrowser.setText(getString(R.string.download_in_browser));
            // Copied into a final local because webUrl is reassigned above, and a lambda can only
            // capture effectively final variables.
            String finalWebUrl = webUrl;
            btnOpenBrowser.setOnClickListener(v -> {
                FragmentActivity activity = getActivity();
                // When the host is not a MainActivity the click does nothing, not even dismiss.
                if (activity instanceof MainActivity) {
                    if (!TextUtils.isEmpty(finalWebUrl)) {
                        ((MainActivity) activity).openUrlInBrowser(finalWebUrl);
                    } else {
                        // An empty URL shows this toast, and the dialog is still dismissed.
                        Toast.makeText(getContext(), R.string.edit_text_not_null, Toast.LENGTH_SHORT).show();
                    }
                    dismiss();
                }
            });
        } else {
            if (TextUtils.isEmpty(errorMessage)) tvMessage.setText(getString(R.string.detected_failed_in_browser));
            btnOpenBrowser.setText(getString(R.string.ok));
            btnOpenBrowser.setOnClickListener(v -> dismiss());
        }
    }
}
