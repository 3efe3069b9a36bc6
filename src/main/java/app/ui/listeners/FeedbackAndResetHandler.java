/*
 * Opens the feedback screen when the device reports a network connection; otherwise it shows a
 * long toast with the network-error message.
 */
package app.ui.listeners;

import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;
import com.welvelix.common.ui.view.TitleBar;
import com.selsarel.main.ui.activity.VDFeedbackActivity;

import oneplayer.local.web.video.player.downloader.vault.R;
import app.util2.AppUtils;

/**
 * Title bar feedback button for the download manager. (The PubNative HyBid database reset listener
 * merged in here, SDK code, is created nowhere with an Application: dropped.)
 */
public final class FeedbackAndResetHandler implements TitleBar.TitleButtonClickListener {
    /**
     * Must be a DirectBrowserDownloadManagerActivity, since onTitleButtonClick casts it; any other
     * ContextWrapper throws ClassCastException.
     */
    public final ContextWrapper context;

    public FeedbackAndResetHandler(ContextWrapper contextWrapper) {
        this.context = contextWrapper;
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo buttonInfo, int buttonIndex) {
        DirectBrowserDownloadManagerActivity directBrowserDownloadManagerActivity = (DirectBrowserDownloadManagerActivity) this.context;
        int requestCode = DirectBrowserDownloadManagerActivity.STATE_IDLE;
        if (AppUtils.isNetworkAvailable(directBrowserDownloadManagerActivity)) {
            directBrowserDownloadManagerActivity.startActivity(new Intent(directBrowserDownloadManagerActivity, VDFeedbackActivity.class));
            return;
        }
        // Reached only when isNetworkAvailable is false; the feedback screen is not opened in that
        // case.
        Toast.makeText(directBrowserDownloadManagerActivity, R.string.msg_network_error, Toast.LENGTH_LONG).show();
    }
}
