/*
 * Cancelable dialog sized to 80% of the screen width, with a cancel button and a long-press
 * listener on the progress bar that is attached only when debug analytics is enabled. onStart sets
 * the size and cancel behavior just before the superclass shows the dialog, and a back-press
 * cancel is passed to DetectingCancelListener.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.clicks.ActionClickListener2;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import app.media.helper.AnalyticsTracker;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Loading dialog shown while detecting.
 */
public class DetectingDialog extends ThinkDialogFragment {

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_detecting, container);
        View loadingProgressBar = rootView.findViewById(R.id.loading_progress_bar);
        Button cancelButton = rootView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new ActionClickListener2(this, 3));

        // Release builds get no long-press listener at all.
        if (AnalyticsTracker.isDebugEnabled(getContext())) {
            loadingProgressBar.setOnLongClickListener(new ClearOverlayLongClickListener(this));
        }
        return rootView;
    }

    @Override
    public final void onStart() {
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        requireActivity()
                .getWindowManager()
                .getDefaultDisplay()
                .getMetrics(dm);

        int screenWidth = dm.widthPixels;
        // Example: a 1080-pixel-wide screen gives (int)(1080 * 0.8f) = 864 pixels, while the
        // height follows the content.
        int dialogWidth = (int) (screenWidth * 0.8f);

        dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        // Back press cancels the dialog, touches outside it do not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DetectingCancelListener(this));
        // DialogFragment.onStart shows the dialog, so the layout and listeners above are in place
        // before it appears.
        super.onStart();
    }
}
