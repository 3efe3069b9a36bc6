package app.news;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.dialog.SelectAlbumDialogFragment;
import app.norlalio.CoverActionListener;
import app.norlalio.FloatingVideoWidget;

import com.welvelix.thvideoplayer.ui.view.FloatingCoverView;

import error.ApiError;
import app.callback2.ForYouNewsCallback;
import oneplayer.local.web.video.player.downloader.vault.R;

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
            // (Type 1 was an ad library's lambda merged here; no app code posts it.)
            // (Type 2, a stop of player.PlayerController, a class that exists nowhere, is created
            // nowhere: dropped.)
            case 3 -> {
                Fragment fragment = (SelectAlbumDialogFragment) target;
                // Shows a short toast.
                Toast.makeText(fragment.getContext(), fragment.getString(R.string.tips_create_album_error), Toast.LENGTH_SHORT).show();
            }
            default -> {
                FloatingCoverView coverView = (FloatingCoverView) target;
                // Resetting downTime means the next tap is not paired with an earlier one.
                coverView.downTime = 0L;
                FloatingCoverView.ActionListener actionListener = coverView.listener;
                if (actionListener != null) {
                    FloatingVideoWidget service = ((CoverActionListener) actionListener).owner;
                    // Hides the controls when they are visible; otherwise shows them with true.
                    if (service.controlsVisible) {
                        service.hide();
                    } else {
                        service.show(true);
                    }
                }
            }
        }
    }
}
