/*
 * Acts on a choice from the overflow popup of a news source page. Every choice first closes the
 * popup, then works on the page's current sourceInfo; with no source loaded, closing is all that
 * happens. Unfollow replays a click on the page's follow button. Not interested sends the source
 * id through NewsApiClient and shows a toast. Report builds a NewsDialogContentInfo from the
 * source and shows NewsReportDialogFragment.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.os.Bundle;

import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.model.NewsDialogContentInfo;
import com.welvelix.thcommon_newsui.ui.dialog.NewsReportDialogFragment;

import app.explore.ui.NewsMoreOperateAdapter;
import app.explore.ui.NewsOperateType;
import app.news.NewsApiClient;
import oneplayer.local.web.video.player.downloader.vault.R;
import tts.ToastHelper;

/**
 * The "more" popup of a news source's page (NewsFollowingActivity): unfollow toggles like the
 * header's follow button, not interested posts the source to news/uninterested, report opens the
 * report dialog for the source's site.
 */
public final class FollowingOperateListener implements NewsMoreOperateAdapter.OperateListener {
    public final NewsFollowingActivity activity;

    public FollowingOperateListener(NewsFollowingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOperate(NewsOperateType operateType) {
        NewsFollowingActivity followingActivity = this.activity;
        // Read once here; a null source stops every action after the popup is closed.
        NewsSourceItemInfo info = followingActivity.sourceInfo;
        // The popup is closed first, whatever was picked.
        if (followingActivity.indicesPopup != null) {
            followingActivity.indicesPopup.dismiss();
        }
        if (info == null) {
            return;
        }
        if (operateType == NewsOperateType.UNFOLLOW) {
            // Clicking the button reuses its own handler, so unfollowing from here and from the
            // header take the same path.
            followingActivity.getBinding().tvSourceFollow.performClick();
        } else if (operateType == NewsOperateType.NOT_INTERESTED) {
            // The toast below is shown at once, without waiting for the request's answer.
            NewsApiClient.requestNotInterestedNewsItem(followingActivity, info.getId(), new NotInterestedCallback2());
            ToastHelper.showToast(followingActivity, R.drawable.ic_vector_news_not_interested, followingActivity.getString(R.string.text_not_interested_tip_content));
        } else if (operateType == NewsOperateType.REPORT && !followingActivity.getSupportFragmentManager().isStateSaved()) {
            // Only title and url are filled; newsId stays 0 and contentType stays null, so the
            // dialog describes the site rather than an article.
            NewsDialogContentInfo contentInfo = new NewsDialogContentInfo();
            contentInfo.title = info.getName();
            contentInfo.url = NewsFollowingActivity.normalizeUrl(info.getDomain());
            Bundle reportArgs = new Bundle();
            reportArgs.putParcelable("arg_content_info", contentInfo);
            NewsReportDialogFragment reportDialog = new NewsReportDialogFragment();
            reportDialog.setArguments(reportArgs);
            reportDialog.show(followingActivity.getSupportFragmentManager(), "NewsReportDialog");
        }
    }
}
