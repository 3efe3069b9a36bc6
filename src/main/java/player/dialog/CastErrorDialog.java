/*
 * Shows a centered, fixed-width error dialog for a failed cast, with a message and two buttons.
 * onCreateView inflates the layout, and onViewCreated fills in the message from the arguments and
 * wires up the buttons. onStart sizes the window each time the dialog starts.
 */
package player.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mvp.BasePresenterDialog;
import app.mvp.base.Presenter;

import com.welvelix.thcommon_newsui.ui.activity.ClickDispatcher;

import app.ui.listeners.SwitchClickListener;

import app.util2.DensityUtils;

import oneplayer.local.web.video.player.downloader.vault.R;

public class CastErrorDialog extends BasePresenterDialog<Presenter> {

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cast_error_page, container);
    }

    @Override
    public void onStart() {
        final Dialog dialog = getDialog();
        // Without a dialog window there is nothing to size.
        if (dialog == null || dialog.getWindow() == null) return;

        // Fixed width, centered
        final WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // 312 dp is converted to pixels for the screen density; the height keeps the value already
        // in the window attributes.
        layoutParams.width = DensityUtils.dpToPx(312.0F);
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Back presses and outside touches do not close the dialog, so the user closes it through
        // its buttons.
        setCancelable(false);

        TextView tvMessage = view.findViewById(R.id.tv_message);
        TextView tvRetry = view.findViewById(R.id.tv_retry);
        TextView tvExit = view.findViewById(R.id.tv_exit);

        final Bundle args = getArguments();
        if (args != null && tvMessage != null) {
            // message_res_id holds a string resource id; when it is absent the default failure
            // text is used, and without arguments the layout's own text stays.
            tvMessage.setText(args.getInt("message_res_id", R.string.cast_failed_try_again));
        }

        // Retry and exit hand this dialog to their listeners with different action codes, 1 and 2.
        tvRetry.setOnClickListener(new SwitchClickListener(this, 1));

        tvExit.setOnClickListener(new ClickDispatcher(this, 2));
    }

}
