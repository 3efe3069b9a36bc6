package app.ui.listeners;

import android.view.View;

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
                // kind 1 is built only by the ui2 copy of DownloadedSelectFragment, a stale twin built nowhere; it named its missing showDialogFragment (the app's com.selsarel DownloadedSelectFragment sets its own display-mode listener)
                return;
        }
    }
}
