/*
 * Alert dialog fragment that keeps its title, message, tag and optional button labels in its
 * arguments bundle, so they survive recreation. onCreateDialog reads them back and builds the
 * dialog. Button clicks and fragment destruction are reported to the hosting activity only when it
 * implements the matching callback interface. Each report carries the tag, so one activity can
 * tell several dialogs apart.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.selsarel.R;
import com.selsarel.main.ui.UiUtils;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

public class AlertMessageDialogFragment extends ThinkDialogFragment {

    private static final String ARGS_KEY_TITLE = "title";
    private static final String ARGS_KEY_MESSAGE = "message";
    private static final String ARGS_KEY_TAG = "tag";
    private static final String ARGS_KEY_CONFIRM_BUTTON = "confirm_button";
    private static final String ARGS_KEY_CANCEL_BUTTON = "cancel_button";

    /**
     * Uses the default tag "Message" and no title; with both button labels null, the dialog gets a
     * single OK button.
     */
    public static AlertMessageDialogFragment newInstanceWithMessage(String message) {
        return newInstance(null, message, "Message", null, null);
    }

    public static AlertMessageDialogFragment newInstance(String title, String message) {
        return newInstance(title, message, "Message", null, null);
    }

    public static AlertMessageDialogFragment newInstance(String title, String message, String tag) {
        return newInstance(title, message, tag, null, null);
    }

    /**
     * A null button label leaves that button out; if both are null, onCreateDialog adds a plain OK
     * button with no listener, which only closes the dialog.
     */
    public static AlertMessageDialogFragment newInstance(String title, String message, String tag, String confirmButton, String cancelButton) {
        AlertMessageDialogFragment fragment = new AlertMessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_KEY_TITLE, title);
        args.putString(ARGS_KEY_MESSAGE, message);
        args.putString(ARGS_KEY_TAG, tag);
        args.putString(ARGS_KEY_CONFIRM_BUTTON, confirmButton);
        args.putString(ARGS_KEY_CANCEL_BUTTON, cancelButton);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The dismiss report comes from onDestroy, so it fires whenever the fragment is destroyed,
     * including recreation on a configuration change, not only when the user closes it.
     */
    @Override
    public void onDestroy() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof AlertMessageDialogDismissCallback) {
                Bundle args = getArguments();
                if (args == null) {
                    // With no arguments there is no tag to report.
                    super.onDestroy();
                    return;
                }
                ((AlertMessageDialogDismissCallback) activity).onAlertMessageDialogDismiss(args.getString(ARGS_KEY_TAG));
            }
        }
        super.onDestroy();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // Without arguments nothing can be shown, so the base class helper supplies the dialog
        // instead.
        if (args == null) {
            return emptyDialogAndDismiss();
        }

        String title = args.getString(ARGS_KEY_TITLE);
        String message = args.getString(ARGS_KEY_MESSAGE);
        String confirmButton = args.getString(ARGS_KEY_CONFIRM_BUTTON);
        String cancelButton = args.getString(ARGS_KEY_CANCEL_BUTTON);
        final String tag = args.getString(ARGS_KEY_TAG);
        Context context = getContext();

        Builder builder = new Builder(context);
        // The title is set only when it is non-null and non-empty; otherwise the builder gets no
        // title.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        if (confirmButton != null) {
            builder.setPositiveButton(confirmButton, (dialogInterface, i) -> {
                // The activity is looked up at click time, not captured, so the check uses
                // whichever activity hosts the fragment at that moment.
                if (getActivity() instanceof AlertMessageDialogConfirmCallback) {
                    ((AlertMessageDialogConfirmCallback) getActivity()).onAlertMessageDialogConfirm(tag);
                }
            });
        }

        if (cancelButton != null) {
            builder.setNegativeButton(cancelButton, (dialogInterface, i) -> {
                // Cancel clicks go through the same confirm-callback interface as confirm clicks,
                // not the dismiss interface.
                if (getActivity() instanceof AlertMessageDialogConfirmCallback) {
                    ((AlertMessageDialogConfirmCallback) getActivity()).onAlertMessageDialogCancel(tag);
                }
            });
        }

        if (confirmButton == null && cancelButton == null) {
            builder.setPositiveButton(getString(R.string.ok), null);
        }

        builder.setMessage(UiUtils.highlightSpanStr(message));
        return builder.create();
    }


    /**
     * Implemented by the host activity to learn, by tag, when an alert fragment is destroyed.
     */
    public interface AlertMessageDialogDismissCallback {
         void onAlertMessageDialogDismiss(String tag);
    }

    /**
     * Implemented by the host activity to receive positive and negative button clicks; the tag is
     * the one passed to newInstance.
     */
    public interface AlertMessageDialogConfirmCallback {
        void onAlertMessageDialogConfirm(String tag);
        void onAlertMessageDialogCancel(String tag);
    }
}
