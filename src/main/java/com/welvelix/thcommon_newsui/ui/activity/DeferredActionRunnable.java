/*
 * Runs one of several deferred actions picked by an integer code, casting the untyped target to
 * the type that code needs. Code 0 starts loading news sources for the daily news screen; code 2
 * reports that a download link could not be fetched and re-enables the sheet's confirm button; any
 * other code does nothing.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.widget.Toast;

import com.welvelix.thvideoplayer.ui.view.SubtitleSearchResultSheetView;

import news.model.SourceRequest;
import app.tasks2.NewsRequests;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;

public final class DeferredActionRunnable implements Runnable {
    public final int action;
    public final Object target;

    /**
     * The target must match the code, or run throws a ClassCastException.
     */
    public DeferredActionRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        int action = this.action;
        Object target = this.target;
        switch (action) {
            case 0:
                HotDailyNewsActivity hotDailyNewsActivity = (HotDailyNewsActivity) target;
                Logger2 logger2 = HotDailyNewsActivity.logger;
                // Sources are requested with the fixed argument "us"; the returned task replaces
                // any earlier one in sourcesTask.
                hotDailyNewsActivity.sourcesTask = NewsRequests.loadNewsSources(hotDailyNewsActivity, new SourceRequest("us"), new HotDailySourceCallback(hotDailyNewsActivity), false);
                return;
            // kind 1 is built nowhere; it named animation.AnimationHost of another version
            case 2:
                SubtitleSearchResultSheetView subtitleSearchResultSheetView = (SubtitleSearchResultSheetView) target;
                Toast.makeText(subtitleSearchResultSheetView.getContext(), subtitleSearchResultSheetView.getContext().getString(R.string.failed_to_get_download_link), Toast.LENGTH_SHORT).show();
                // Re-enabling lets the user press confirm again after the failure.
                subtitleSearchResultSheetView.confirmButton.setEnabled(true);
                return;
            default:
                // (Other actions ran an ad SDK's loader lambda merged here; no app code posts it.)
                return;
        }
    }
}
