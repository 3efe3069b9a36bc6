package app.news;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.dialog.SelectAlbumDialogFragment;
import app.norlalio.CoverActionListener;
import app.norlalio.FloatingVideoWidget;

import com.inmobi.media.W1;
import com.welvelix.thvideoplayer.ui.view.FloatingCoverView;

import error.ApiError;
import app.callback2.ForYouNewsCallback;
import oneplayer.local.web.video.player.downloader.vault.R;
import player.PlayerController;

/**
 * Shared runnable; type picks the action and target must match that case's class, or the cast
 * throws.
 */
public final class UiActionRunnable2 implements Runnable {
    public final int type;
    public final Object target;
    public UiActionRunnable2(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0 -> {
                ApiError apiError = new ApiError(10004, "request for you news error.");
                ((ForYouNewsCallback) target).onToggled(apiError, false);
            }
            case 1 -> {
                W1.a((W1) target);
            }
            case 2 -> {
                ((PlayerController) target).stop();
            }
            case 3 -> {
                Fragment fragment = (SelectAlbumDialogFragment) target;
                // Shows a short toast; 0 is the short duration.
                Toast.makeText(fragment.getContext(), fragment.getString(R.string.tips_create_album_error), 0).show();
            }
            default -> {
                FloatingCoverView coverView = (FloatingCoverView) target;
                // Resetting lastTapTime means the next tap is not paired with an earlier one.
                coverView.lastTapTime = 0L;
                FloatingCoverView.ActionListener actionListener = coverView.actionListener;
                if (actionListener != null) {
                    FloatingVideoWidget service = ((CoverActionListener) actionListener).owner;
                    // Toggles when the controls are visible; otherwise shows them with true.
                    if (service.controlsVisible) {
                        service.toggle();
                    } else {
                        service.show(true);
                    }
                }
            }
        }
    }
}
