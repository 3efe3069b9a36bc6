/*
 * Shares the news source shown on the following screen as plain text through the system chooser,
 * building the text from the source's domain.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.content.Intent;
import android.view.View;

import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class ShareClickListener implements View.OnClickListener {
    public final NewsFollowingActivity activity;

    public ShareClickListener(NewsFollowingActivity newsFollowingActivity) {
        this.activity = newsFollowingActivity;
    }

    @Override
    public final void onClick(View view) {
        NewsFollowingActivity newsFollowingActivity = this.activity;
        NewsSourceItemInfo newsSourceItemInfo = newsFollowingActivity.sourceInfo;
        // Nothing is shared until source info is loaded.
        if (newsSourceItemInfo == null) {
            return;
        }
        String sourceId = newsSourceItemInfo.getDomain();

        Intent intent = new Intent("android.intent.action.SEND");

        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", NewsFollowingActivity.buildShareText(sourceId));
        // createChooser shows the app picker every time rather than reusing a default app, and its
        // title is a localized string.
        view.getContext().startActivity(Intent.createChooser(intent, newsFollowingActivity.getString(R.string.text_news_share_to_title)));
    }
}
