/*
 * Base for bottom-pinned confirmation dialogs. A subclass puts the title, content and button texts
 * into the arguments under the "args_" keys and implements onPositiveClick. It may also override
 * the positive button's background and text colour. onStart stretches the window across the bottom
 * of the screen, and onViewCreated fills the views from the arguments and attaches the button
 * listeners.
 */
package app.dialogs;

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

import app.mvp.BasePresenterActivity;
import app.mvp.base.Presenter;

import app.ui2.DismissClickListener;

import selredor.ClickHandler;

import oneplayer.local.web.video.player.downloader.vault.R;

public abstract class ConfirmationDialogFragment extends BasePresenterActivity<Presenter> {

    /**
     * Hook for the subclass's action on the positive button.
     */
    public abstract void onPositiveClick();

    /**
     * Null keeps the background from the layout.
     */
    public Drawable getPositiveButtonBackground() {
        return null;
    }

    /**
     * 0 means keep the layout's colour, so a fully transparent colour, which is also 0, cannot be
     * chosen.
     */
    @ColorInt
    public int getPositiveButtonTextColor() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_confirmation, container, false);
    }

    @Override
    public void onStart() {
        final Dialog dialog = getDialog();

        // The dialog is stretched to full width and pinned to the bottom of the screen.
        if (dialog != null && dialog.getWindow() != null) {
            // Both checks are needed because a fragment may have no dialog, or a dialog may have
            // no window.
            final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;

            dialog.getWindow().setAttributes(params);
        }
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final TextView title = view.findViewById(R.id.tv_title);
        final TextView content = view.findViewById(R.id.tv_content);
        final Button negativeButton = view.findViewById(R.id.btn_negative);
        final Button positiveButton = view.findViewById(R.id.btn_positive);
        final ImageView select = view.findViewById(R.id.iv_select);

        // Each getter is called twice, so an override should return the same value every time.
        if (getPositiveButtonBackground() != null) {
            positiveButton.setBackground(getPositiveButtonBackground());
        }

        if (getPositiveButtonTextColor() != 0) {
            positiveButton.setTextColor(getPositiveButtonTextColor());
        }

        Bundle args = getArguments();
        // Without arguments nothing below runs: the texts stay as the layout has them and neither
        // button gets a listener.
        if (args != null) {
            title.setText(args.getString("args_title"));

            String contentText = args.getString("args_content");
            // Null or empty content hides the row, so it takes no space.
            if (TextUtils.isEmpty(contentText)) {
                content.setVisibility(View.GONE);
            } else {
                content.setText(contentText);
            }

            negativeButton.setText(args.getString("args_negative_button_text"));
            positiveButton.setText(args.getString("args_positive_button_text"));

            negativeButton.setOnClickListener(new DismissClickListener(this, 2));
            positiveButton.setOnClickListener(new ClickHandler(this, 2));
        }
    }
}
