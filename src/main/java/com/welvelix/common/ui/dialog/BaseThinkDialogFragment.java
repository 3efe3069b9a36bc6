/*
 * Base DialogFragment that applies a frameless style taken from the host theme, falling back to a
 * library style. It also offers static helpers that edit an AlertDialog's title, message, comment
 * and checkbox views by fixed ids. emptyDialogAndDismiss lets a subclass return a throwaway dialog
 * and close itself when it cannot build real content.
 */
package com.welvelix.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.R;

public abstract class BaseThinkDialogFragment extends DialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The style must be set before the dialog is created. With no activity yet, the
            // default style stays.
            setStyle(STYLE_NO_FRAME, getThNoFrameDialogThemeResId(activity));
        }
    }

    /**
     * Dismissal is posted to the main looper so it runs after the current callback, such as
     * onCreateDialog, has returned. The placeholder dialog satisfies the caller in the meantime.
     */
    public Dialog emptyDialogAndDismiss() {
        final BaseThinkDialogFragment dialogFragment = BaseThinkDialogFragment.this;
        new Handler(Looper.getMainLooper()).post(() -> {
            // The fragment may have been detached between posting and running, so its state is
            // rechecked at run time.
            if (dialogFragment.getActivity() != null && dialogFragment.isAdded() && !dialogFragment.isDetached()) {
                try {
                    // dismissAllowingStateLoss avoids failing after state is saved. Any
                    // IllegalStateException that still escapes is swallowed, because the fragment
                    // is already going away.
                    dialogFragment.dismissAllowingStateLoss();
                } catch (IllegalStateException e) {
                    // Ignore
                }
            }
        });
        return new ThinkDialogFragment.Builder(getActivity()).create();
    }

    private int getThNoFrameDialogThemeResId(@NonNull Context context) {
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.thNoFrameDialogTheme, outValue, true);
        // resourceId is 0 when the theme lacks the attribute or it is not a reference, so the
        // library style is used.
        int resid = outValue.resourceId;
        if (resid == 0) {
            resid = R.style.ThDialogFragment;
        }
        return resid;
    }

    /**
     * Each helper does nothing for a non-AlertDialog or when the view id is absent. The views
     * exist only once the dialog content is created, for example after show.
     */
    public static void setMessage(Dialog dialog, String message) {
        if (dialog instanceof AlertDialog) {
            TextView messageTextView = dialog.findViewById(R.id.tv_message);
            if (messageTextView != null) {
                messageTextView.setText(message);
            }
        }
    }

    public static void setComment(Dialog dialog, String comment) {
        if (dialog instanceof AlertDialog) {
            TextView commentTextView = dialog.findViewById(R.id.tv_comment);
            if (commentTextView != null) {
                commentTextView.setText(comment);
            }
        }
    }

    public static void setTitle(Dialog dialog, String title) {
        if (dialog instanceof AlertDialog) {
            TextView titleTextView = dialog.findViewById(R.id.tv_title);
            if (titleTextView != null) {
                titleTextView.setText(title);
            }
        }
    }

    public static void setTitleVisibility(Dialog dialog, int visibility) {
        if (dialog instanceof AlertDialog) {
            TextView titleTextView = dialog.findViewById(R.id.tv_title);
            if (titleTextView != null) {
                titleTextView.setVisibility(visibility);
            }
        }
    }

    /**
     * Returns null for a non-AlertDialog and also when the layout has no checkbox.
     */
    public static CheckBox getCheckbox(Dialog dialog ) {
        if (dialog instanceof AlertDialog) {
            return dialog.findViewById(R.id.checkbox);
        }

        return null;
    }
}
