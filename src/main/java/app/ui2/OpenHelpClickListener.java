/*
 * Click handler that opens the online IPTV playlist help activity using the home fragment's
 * context.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selsarel.main.ui.activity.OnlineIptvPlaylistHelpActivity;

import app.logging.Logger2;

public final class OpenHelpClickListener implements View.OnClickListener {
    public OpenHelpClickListener(WebBrowserHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Logger2 logger = WebBrowserHomeFragment.logger;
        // requireContext throws IllegalStateException if the fragment is detached at click time.
        Context context = fragment.requireContext();
        Intent helpIntent = new Intent(context, OnlineIptvPlaylistHelpActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is not
        // an Activity.
        if (!(context instanceof Activity)) {
            helpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(helpIntent);
    }
    public final WebBrowserHomeFragment fragment;
}
