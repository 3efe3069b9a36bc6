/*
 * Ends the online IPTV playlist screen with an OK result whose "open_web_search" extra is true, so
 * the calling screen can tell this exit apart from others.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selsarel.main.ui.activity.OnlineIptvPlaylistActivity;

import app.logging.Logger2;

/**
 * Web search icon click; sets result OK with open_web_search extra
 * and finishes the host activity.
 */
public final class WebSearchClickListener implements View.OnClickListener {
    public final OnlineIptvPlaylistActivity activity;

    public WebSearchClickListener(OnlineIptvPlaylistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Logger2 logger = OnlineIptvPlaylistActivity.logger;
        Activity activity = this.activity;
        activity.getClass();
        Intent intent = new Intent();
        // The caller gets only this boolean; no URL or query is passed back.
        intent.putExtra("open_web_search", true);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
