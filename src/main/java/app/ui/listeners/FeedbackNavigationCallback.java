/*
 * Settings-row callback that opens the feedback screen from the settings activity, but only after
 * it checks that the network is available.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.download.list.SettingsAdapter;
import app.util2.AppUtils;
import com.selsarel.main.ui.activity.SettingActivity;
import com.selsarel.main.ui.activity.VDFeedbackActivity;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class FeedbackNavigationCallback implements SettingsAdapter.ItemActionCallback {
    public final SettingActivity activity;

    public FeedbackNavigationCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick() {
        // The settings activity itself is the Context for both the launch intent and the offline
        // toast.
        Context context = activity;
        // Feedback needs the network; when offline a long toast is shown instead.
        if (AppUtils.isNetworkAvailable(context)) {
            context.startActivity(new Intent(context, VDFeedbackActivity.class));
        } else {
            Toast.makeText(context, R.string.msg_network_error, Toast.LENGTH_LONG).show();
        }
    }
}
