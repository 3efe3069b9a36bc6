/*
 * Provides an abstract bottom-sheet confirmation dialog with a title, optional content text and a
 * negative and a positive button. All text comes from a Bundle built by buildArgs and passed in as
 * the fragment's arguments. Subclasses must implement onPositiveClick and can override
 * onNegativeClick and four styling hooks whose null or 0 defaults keep the layout's own look. Each
 * button first dismisses the dialog and then calls its hook. onStart widens the dialog window to
 * full width and pins it to the bottom of the screen.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarel.R;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import app.mvp.base.Presenter;

public abstract class ConfirmBottomDialogFragment extends OPBaseBottomSheetDialogFragment<Presenter> {

    private static final String ARGS_TITLE = "args_title";
    private static final String ARGS_CONTENT = "args_content";
    private static final String ARGS_POSITIVE_BUTTON_TEXT = "args_positive_button_text";
    private static final String ARGS_NEGATIVE_BUTTON_TEXT = "args_negative_button_text";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_bottom_tips, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        TextView titleTv = view.findViewById(R.id.tv_title);
        TextView contentTv = view.findViewById(R.id.tv_content);
        Button positiveButton = view.findViewById(R.id.btn_positive);
        // A null drawable or a color of 0 from the hooks means the layout's styling is kept, so a
        // fully transparent color value of 0 cannot be applied through them.
        if (getPositiveButtonBgDrawable() != null) {
            positiveButton.setBackground(getPositiveButtonBgDrawable());
        }

        if (getPositiveButtonTextColor() != 0) {
            positiveButton.setTextColor(getPositiveButtonTextColor());
        }
        Button negativeButton = view.findViewById(R.id.btn_negative);
        Drawable negativeButtonBgDrawable = getNegativeButtonBgDrawable();
        if (negativeButtonBgDrawable != null) {
            negativeButton.setBackground(negativeButtonBgDrawable);
        }

        if (getNegativeButtonTextColor() != 0) {
            negativeButton.setTextColor(getNegativeButtonTextColor());
        }
        final Bundle arguments = getArguments();
        // Click listeners are attached only when arguments exist; without arguments both buttons
        // keep no handler and do nothing.
        if (arguments != null) {
            titleTv.setText(arguments.getString(ARGS_TITLE));
            String content = arguments.getString(ARGS_CONTENT);
            // A null or empty content string hides the content view entirely, which is what
            // passing "" to buildArgs achieves.
            if (TextUtils.isEmpty(content)) {
                contentTv.setVisibility(View.GONE);
            } else {
                contentTv.setText(content);
            }
            negativeButton.setText(arguments.getString(ARGS_NEGATIVE_BUTTON_TEXT));
            positiveButton.setText(arguments.getString(ARGS_POSITIVE_BUTTON_TEXT));

            // The dismissal happens before the hook, so the hook runs while the dialog is already
            // closing. The default onNegativeClick dismisses a second time.
            negativeButton.setOnClickListener((v) -> {
                dismiss();
                onNegativeClick();
            });
            positiveButton.setOnClickListener((v) -> {
                dismiss();
                onPositiveClick();
            });
        }

    }


    @Override
    public void onStart() {
        final Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // A MATCH_PARENT width with BOTTOM gravity makes the dialog span the screen width and
            // sit on the bottom edge.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            dialog.getWindow().setAttributes(lp);
            super.onStart();
        }
    }

    public abstract void onPositiveClick();

    public void onNegativeClick() {
        dismiss();
    }


    /**
     * Takes the negative text before the positive text, so callers must pass them in that order.
     * Null content hides the content view.
     */
    public static Bundle buildArgs(String title, String content, String negativeText, String positiveText) {
        Bundle arguments = new Bundle();
        arguments.putString(ARGS_TITLE, title);
        arguments.putString(ARGS_CONTENT, content);
        arguments.putString(ARGS_NEGATIVE_BUTTON_TEXT, negativeText);
        arguments.putString(ARGS_POSITIVE_BUTTON_TEXT, positiveText);
        return arguments;
    }

    /**
     * Styling hooks for subclasses; the defaults of null and 0 keep the layout's button background
     * and text color.
     */
    public Drawable getPositiveButtonBgDrawable() {
        return null;
    }

    @ColorInt
    public int getPositiveButtonTextColor() {
        return 0;
    }

    public Drawable getNegativeButtonBgDrawable() {
        return null;
    }

    @ColorInt
    public int getNegativeButtonTextColor() {
        return 0;
    }
}
