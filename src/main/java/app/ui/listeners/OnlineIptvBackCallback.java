/*
 * Back-press handler for the online IPTV playlist screen that closes the activity; it is created
 * enabled, so it handles back presses while it is registered.
 */
package app.ui.listeners;

import androidx.activity.OnBackPressedCallback;

import com.selsarel.main.ui.activity.OnlineIptvPlaylistActivity;

public final class OnlineIptvBackCallback extends OnBackPressedCallback {

    public final OnlineIptvPlaylistActivity activity;

    public OnlineIptvBackCallback(OnlineIptvPlaylistActivity onlineIptvPlaylistActivity) {
        super(true);
        this.activity = onlineIptvPlaylistActivity;
    }

    @Override
    public final void handleOnBackPressed() {
        this.activity.finish();
    }
}
