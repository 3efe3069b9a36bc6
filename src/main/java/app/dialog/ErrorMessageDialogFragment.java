/*
 * Centered, full-width error dialog showing one message and one action button. Arguments supply
 * the URL, an error code, a message and whether the browser button is offered. Two known codes
 * swap the message for a stored string. The button either opens the URL through
 * DownloadInBrowserListener or just dismisses; the close icon uses a TaggedClickListener.
 */
package app.dialog;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import app.callbacks.TaggedClickListener;
import oneplayer.local.web.video.player.downloader.vault.R;

public class ErrorMessageDialogFragment extends ThinkDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_error_message, container, false);
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // MATCH_PARENT stretches the dialog window across the screen width. It is set before
        // super.onStart() runs.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);

        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView img_close = view.findViewById(R.id.img_close);
        TextView tv_message = view.findViewById(R.id.tv_message);
        Button btn_open_browser = view.findViewById(R.id.btn_open_browser);
        String url = null, message = null;
        // Without arguments, message stays null, the code stays 0 and no browser button is
        // offered. With arguments, a missing message falls back to "error", so the empty-message
        // fallback below is reached only when arguments are absent or an empty string was passed.
        long error_code = 0;
        boolean can_open = false;
        if (getArguments() != null) {
            url = getArguments().getString("arg_web_url", "");
            error_code = getArguments().getLong("arg_error_code", 0);
            message = getArguments().getString("arg_error_message", "error");
            can_open = getArguments().getBoolean("arg_show_open_button", false);
        }
        // Codes 10000 and 10001 override whatever message was passed; any other code keeps the
        // argument text.
        if (error_code == 10000) {
            message = getString(R.string.text_error_message_10000);
        } else if (error_code == 10001) {
            message = getString(R.string.text_error_message_10001);
        }
        img_close.setOnClickListener(new TaggedClickListener(this, 3));
        // When the message is empty, the two branches below replace this text with their own
        // fallback string.
        if (!TextUtils.isEmpty(message)) {
            tv_message.setText(message);
        } else {
            tv_message.setText(getString(R.string.download_from_app_error_tip));
        }
        // Example: with can_open true, the button gets the download-in-browser label and listener.
        // With can_open false, it reads OK and only dismisses, and an empty message becomes the
        // detected-failed text instead of the generic tip.
        if (can_open) {
            if (TextUtils.isEmpty(message)) tv_message.setText(getString(R.string.download_from_app_error_tip));
            btn_open_browser.setText(getString(R.string.download_in_browser));
            btn_open_browser.setOnClickListener(new DownloadInBrowserListener(this, url));
        } else {
            if (TextUtils.isEmpty(message)) tv_message.setText(getString(R.string.detected_failed_in_browser));
            btn_open_browser.setText(getString(com.ironsource.adqualitysdk.sdk.R.string.ok));
            btn_open_browser.setOnClickListener(v -> dismiss());
        }
    }

}
