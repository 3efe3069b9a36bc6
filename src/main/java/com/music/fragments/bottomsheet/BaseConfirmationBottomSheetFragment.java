/*
 * Abstract confirmation bottom sheet with a title, optional content text and two buttons. Callers
 * build arguments with buildArgs, which subclasses extend with their own keys; onViewCreated reads
 * them, hides the content when its text is empty, and wires each button to dismiss and then call
 * onNegativeClick or onPositiveClick. Subclasses implement onPositiveClick and may override the
 * four color and drawable hooks, where 0 or null keeps the layout's look.
 */
package com.music.fragments.bottomsheet;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.music.R;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.PresentableBottomSheetDialogFragment;

/**
 * 确认弹窗基类
 * */

public abstract class BaseConfirmationBottomSheetFragment extends PresentableBottomSheetDialogFragment<Presenter> {

    /**
     * Keys are private, so callers go through buildArgs and subclasses must avoid these names for
     * their own keys.
     */
    private static final String ARGS_CONTENT = "args_content";
    private static final String ARGS_TITLE = "args_title";
    private static final String ARGS_NEGATIVE_BUTTON_TEXT = "args_negative_button_text";
    private static final String ARGS_POSITIVE_BUTTON_TEXT = "args_positive_button_text";

    /**
     * Called after the positive button has dismissed the sheet.
     */
    public abstract void onPositiveClick();

    /**
     * The button handler has already dismissed the sheet before this runs.
     */
    public void onNegativeClick() {
        dismiss();
    }

    /**
     * Returns a new bundle; callers may add their own keys before setArguments.
     */
    public static Bundle buildArgs(String title, String content, String negativeButtonText, String positiveButtonText) {
        final Bundle args = new Bundle();
        args.putString(BaseConfirmationBottomSheetFragment.ARGS_TITLE, title);
        args.putString(BaseConfirmationBottomSheetFragment.ARGS_CONTENT, content);
        args.putString(BaseConfirmationBottomSheetFragment.ARGS_NEGATIVE_BUTTON_TEXT, negativeButtonText);
        args.putString(BaseConfirmationBottomSheetFragment.ARGS_POSITIVE_BUTTON_TEXT, positiveButtonText);

        return args;
    }

    /**
     * Stretches the window to full width and pins it to the bottom.
     */
    @Override
    public void onStart() {
        // Applied before super.onStart(), which shows the dialog, so it appears already full width
        // and at the bottom; skipped when there is no dialog or window.
        final Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            dialog.getWindow().setAttributes(params);
        }
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_confirmation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final TextView tvTitle = view.findViewById(R.id.tv_title);
        final TextView tvContent = view.findViewById(R.id.tv_content);
        final Button btnPositive = view.findViewById(R.id.btn_positive);
        final ImageView ivSelect = view.findViewById(R.id.iv_select);

        // set positive button background and text color
        final Drawable positiveButtonBgDrawable = getPositiveButtonBgDrawable();
        if (positiveButtonBgDrawable != null) {
            btnPositive.setBackground(positiveButtonBgDrawable);
        }
        final int positiveButtonTextColor = getPositiveButtonTextColor();
        // 0 means keep the layout's text color.
        if (positiveButtonTextColor != 0) {
            btnPositive.setTextColor(positiveButtonTextColor);
        }

        final Button btnNegative = view.findViewById(R.id.btn_negative);
        // set negative button background
        final Drawable negativeButtonBgDrawable = getNegativeButtonBgDrawable();
        if (negativeButtonBgDrawable != null) {
            btnNegative.setBackground(negativeButtonBgDrawable);
        }
        final int negativeButtonTextColor = getNegativeButtonTextColor();
        if (negativeButtonTextColor != 0) {
            btnNegative.setTextColor(negativeButtonTextColor);
        }

        // Without arguments no texts or click listeners are set, so the buttons do nothing.
        final Bundle args = getArguments();
        if (args != null) {
            tvTitle.setText(args.getString(ARGS_TITLE));
            final String content = args.getString(ARGS_CONTENT);
            // Null or empty content hides the view instead of leaving an empty gap.
            if (TextUtils.isEmpty(content)) {
                tvContent.setVisibility(View.GONE);
            } else {
                tvContent.setText(content);
            }
            btnNegative.setText(args.getString(ARGS_NEGATIVE_BUTTON_TEXT));
            btnPositive.setText(args.getString(ARGS_POSITIVE_BUTTON_TEXT));
            // Each button dismisses first and then calls its callback.
            btnNegative.setOnClickListener(v -> {
                this.dismiss();
                onNegativeClick();
            });

            btnPositive.setOnClickListener(v -> {
                this.dismiss();
                onPositiveClick();
            });
        }
    }

    /**
     * Subclass hooks; the defaults 0 and null mean no override.
     */
    @ColorInt
    public int getNegativeButtonTextColor() {
        return 0;
    }

    @ColorInt
    public int getPositiveButtonTextColor() {
        return 0;
    }

    public Drawable getNegativeButtonBgDrawable() {
        return null;
    }

    public Drawable getPositiveButtonBgDrawable() {
        return null;
    }
}
