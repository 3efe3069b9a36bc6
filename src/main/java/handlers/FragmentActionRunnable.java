package handlers;

import android.widget.Toast;

import oneplayer.local.web.video.player.downloader.vault.R;
import videoplayer.ui.VideoViewFragment;

/**
 * Posted on the player fragment's handler when saving a captured frame failed: tells the user
 * with a short toast. The fragment must still be attached.
 */
public final class FragmentActionRunnable implements Runnable {
    public final VideoViewFragment fragment;
    public final int kind;

    public FragmentActionRunnable(VideoViewFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        Toast.makeText(fragment.requireContext(), fragment.getResources().getString(R.string.save_picture_failed), Toast.LENGTH_SHORT).show();
    }
}
