/*
 * Handles a title bar button on the browser screen. It opens FeedbackActivity when the network is
 * available, and otherwise shows a long toast with the network error message.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.util2.AppUtils;

import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.feedback.ui.activity.FeedbackActivity;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class FeedbackActionListener implements TitleBar.TitleButtonClickListener {
    public final BrowserFragment fragment;

    public FeedbackActionListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTitleButtonClick(View v, TitleBar.TitleButtonInfo action, int buttonIndex) {
        BrowserFragment browserFragment = fragment;
        FragmentActivity activity = browserFragment.getActivity();
        // A fragment that is no longer attached to an activity ignores the click.
        if (activity == null) return;
        if (AppUtils.isNetworkAvailable(activity)) {
            Intent intent = new Intent(activity, FeedbackActivity.class);
            // The activity is started through the fragment, not directly through the activity.
            browserFragment.startActivity(intent);
        } else {
            Toast.makeText(activity, R.string.msg_network_error, Toast.LENGTH_LONG).show();
        }
    }
}
