/*
 * One click listener class serves two screens, with kind choosing the behaviour. Kind 0 copies the
 * address shown in a CastGuideActivity to the system clipboard as plain text and shows a long
 * success toast. Any other kind asks a VideoBottomBarView's action listener to move to the next
 * item.
 */
package app.iptv.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.welvelix.thvideoplayer.ui.activity.CastGuideActivity;
import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import app.logging.Logger2;
import app.util2.AppUtils;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Dispatches click events to target objects based on a specific kind.
 */
public final class CopyClickDispatcher implements View.OnClickListener {
    public final KeyEvent.Callback target;
    public final int kind;

    public CopyClickDispatcher(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        final KeyEvent.Callback target = this.target;
        // Every kind other than 0 takes the bottom-bar branch, so target must be a
        // VideoBottomBarView for those kinds.
        switch (this.kind) {
            case 0:
                //CopyWebUrl
                CastGuideActivity activity = (CastGuideActivity) target;
                // The text is read at click time, so the copied value always matches what
                // addressText shows at that moment, even when that is an empty string.
                String httpAddress = activity.addressText.getText().toString();
                ClipData clipData = ClipData.newPlainText("text", httpAddress);
                ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                Logger2 logger = AppUtils.logger;
                clipboardManager.setPrimaryClip(clipData);
                // The toast appears only after setPrimaryClip returns; if setting the clip throws,
                // no toast is shown.
                Toast.makeText(activity, R.string.copy_success, Toast.LENGTH_LONG).show();
                return;
            default:
                final VideoBottomBarView videoBottomBarView = (VideoBottomBarView) target;
                // The bar's action listener (the full-screen widget controller) plays the next item
                // and schedules hiding the controls.
                VideoBottomBarView.VideoBottomBarActionListener listener = videoBottomBarView.getActionListener();
                // Without a listener, the click does nothing.
                if (listener != null) {
                    listener.onNextButtonClicked();
                }
                return;
        }
    }
}
