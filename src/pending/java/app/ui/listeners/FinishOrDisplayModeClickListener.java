package app.ui.listeners;

import android.view.View;

import app.dialog.DisplayModeDialogFragment;
import app.ui2.DownloadedSelectFragment;
import com.selsarel.main.ui.activity.OnlineIptvPlaylistActivity;
import app.logging.Logger2;

/**
 * Finish或DisplayMode点击监听器
 */
public final class FinishOrDisplayModeClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public FinishOrDisplayModeClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                OnlineIptvPlaylistActivity onlineIptvPlaylistActivity = (OnlineIptvPlaylistActivity) target;
                Logger2 logger = OnlineIptvPlaylistActivity.LOG;
                onlineIptvPlaylistActivity.finish();
                return;
            default:
                DownloadedSelectFragment downloadedSelectFragment = (DownloadedSelectFragment) target;
                // A detached fragment shows nothing.
                if (downloadedSelectFragment.getActivity() != null) {
                    DisplayModeDialogFragment dialogFragment = DisplayModeDialogFragment.newInstance((downloadedSelectFragment.displayMode - 1));
                    // The tag check keeps repeated taps from stacking a second dialog.
                    if (downloadedSelectFragment.getChildFragmentManager().findFragmentByTag("DisplayModeDialogFragment") == null) {
                        downloadedSelectFragment.showDialogFragmentSafely(dialogFragment, "DisplayModeDialogFragment");
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
