/*
 * Abstract bottom tips dialog with a title, optional content and two buttons. Callers build its
 * arguments with newArguments, and onViewCreated copies them into the views. The negative button
 * gets a LongClickBarDismissListener and the positive button a LongClickBarFinishListener.
 * Subclasses must supply onPositiveAction and may override onNegativeAction, getButtonBackground
 * and getButtonTextColor; the last two restyle the positive button.
 */
package app.dialog;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mvp.base.Presenter;
import app.ui.click.LongClickBarDismissListener;
import app.ui.click.LongClickBarFinishListener;
import app.ui.sheet.BaseDialogFragment;


import oneplayer.local.web.video.player.downloader.vault.R;

public abstract class TipsDialogFragment2 extends BaseDialogFragment<Presenter> {
    /**
     * The keys must match those read in onViewCreated; passing null or empty content hides the
     * content view.
     */
    public static Bundle newArguments(String title, String content, String negativeButtonText, String positiveButtonText) {
        Bundle args = new Bundle();
        args.putString("args_title", title);
        args.putString("args_content", content);
        args.putString("args_negative_button_text", negativeButtonText);
        args.putString("args_positive_button_text", positiveButtonText);
        return args;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dialog_bottom_tips, container, false);
        return root;
    }

    @Override
    public final void onStart() {
        Dialog dialog = getDialog();
        // Full width and bottom gravity are applied before super.onStart shows the dialog.
        if (dialog != null && dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.BOTTOM;
            dialog.getWindow().setAttributes(layoutParams);
        }
        super.onStart();
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleTv = view.findViewById(R.id.tv_title);
        TextView contentTv = view.findViewById(R.id.tv_content);
        Button positiveBtn = view.findViewById(R.id.btn_positive);
        // A null result keeps the layout's own background.
        if (getButtonBackground() != null) {
            positiveBtn.setBackground(getButtonBackground());
        }
        // 0 means keep the layout's colour, so fully transparent black (0x00000000) cannot be
        // chosen through this hook.
        if (getButtonTextColor() != 0) {
            positiveBtn.setTextColor(getButtonTextColor());
        }
        Button negativeBtn = view.findViewById(R.id.btn_negative);
        Bundle bundle = getArguments();
        // With no arguments the texts stay as laid out and neither button gets a listener.
        if (bundle != null) {
            titleTv.setText(bundle.getString("args_title"));
            String content = bundle.getString("args_content");
            if (TextUtils.isEmpty(content)) {
                contentTv.setVisibility(View.GONE);
            } else {
                contentTv.setText(content);
            }
            // Button labels come straight from the arguments; a missing key gives null text.
            negativeBtn.setText(bundle.getString("args_negative_button_text"));
            positiveBtn.setText(bundle.getString("args_positive_button_text"));
            negativeBtn.setOnClickListener(new LongClickBarDismissListener(this, 1));
            positiveBtn.setOnClickListener(new LongClickBarFinishListener(this, 2));
        }
    }

    /**
     * Subclasses define what the positive choice does; DeletedFileDialogFragment retries its task
     * here.
     */
    public abstract void onPositiveAction();

    /**
     * Runs after the negative button closed the dialog; subclasses that need more than the close
     * override it.
     */
    public void onNegativeAction() {
    }

    /**
     * Default null leaves the positive button's background as laid out.
     */
    public Drawable getButtonBackground() {
        return null;
    }

    /**
     * Default 0 leaves the positive button's text colour as laid out.
     */
    public int getButtonTextColor() {
        return 0;
    }

}
