/*
 * Binds a help-screen click to one fixed URL: each click calls CastHelpActivity.openUrl with the
 * url captured at construction, so this listener always opens that same address.
 */
package app.iptv.ui;

import android.view.View;

import com.welvelix.thvideoplayer.ui.activity.CastHelpActivity;

import app.logging.Logger2;

public final class HelpLinkClickListener implements View.OnClickListener {
    public final CastHelpActivity activity;
    public final String url;

    public HelpLinkClickListener(CastHelpActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        Logger2 logger = CastHelpActivity.logger;
        activity.openUrl(url);
    }
}
