/*
 * Serves two unrelated callbacks through one untyped target field. A title-bar button press casts
 * the target to WebBrowserHomeFragment, and a download completion casts it to
 * DirectBrowserDownloadManagerActivity. Each instance must be built with the target that matches
 * the callback it is registered for, or the cast throws ClassCastException.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;
import com.welvelix.common.ui.view.TitleBar;
import com.selsarel.main.ui.activity.VDFeedbackActivity;

import com.selsarel.main.business.download.business.DownloadTaskController;
import app.ui2.WebBrowserHomeFragment;
import app.util2.AppUtils;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;

public final class FeedbackActionListener
        implements DownloadTaskController.CompleteCallback, TitleBar.TitleButtonClickListener {

    public final Object target;

    public FeedbackActionListener(Object target) {
        this.target = target;
    }

    @Override
    public final void onTitleButtonClick(View view, TitleBar.TitleButtonInfo buttonInfo, int buttonIndex) {
        WebBrowserHomeFragment fragment = (WebBrowserHomeFragment) target;
        Logger2 logger2 = WebBrowserHomeFragment.logger;
        FragmentActivity activity = fragment.getActivity();
        // A fragment that is not attached returns null here, and then the click does nothing.
        if (activity != null) {
            // The feedback screen opens only when a network is available; otherwise a long toast
            // reports the network error.
            if (AppUtils.isNetworkAvailable(activity)) {
                fragment.startActivity(new Intent(activity, VDFeedbackActivity.class));
            } else {
                Toast.makeText(activity, R.string.msg_network_error, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onComplete() {
        DirectBrowserDownloadManagerActivity activity = (DirectBrowserDownloadManagerActivity) target;
        int i = DirectBrowserDownloadManagerActivity.STATE_IDLE;
        activity.refreshTasks();
    }
}
