/*
 * Click listener with three behaviors chosen by kind: 0 logs a comment analytics event and opens
 * the comments dialog on the news summary screen, 1 shares a video news link through the system
 * share sheet and closes the share dialog, and any other value starts casting on the web video
 * cast screen.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.welvelix.thvideoplayer.ui.activity.CastWebVideoActivity;

import analytics.EventTracker;
import stacktrace.Pair2;
import app.ui2.NewsTabFragment;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;
import newsdialog.ShareDialogFragment;
import app.music.ui.MusicAnalytics;
import news.holder.VideoNewsState;

public final class ShareCommentClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ShareCommentClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0: {
                NewsSummaryActivity newsSummaryActivity = (NewsSummaryActivity) target;
                Logger2 logger2 = NewsSummaryActivity.logger;
                newsSummaryActivity.getClass();
                // Logs CLK_NewsDeatilFunction with function set to comment_now through the shared
                // tracker before the dialog is shown.
                MusicAnalytics.logEvent("function", "comment_now", EventTracker.getInstance(), "CLK_NewsDeatilFunction");
                newsSummaryActivity.showCommentsDialog(null, true);
                return;
            }
            case 1: {
                ShareDialogFragment shareDialogFragment = (ShareDialogFragment) target;
                Pair2 pair2 = shareDialogFragment.itemData;
                // itemData pairs the VideoNewsState (trimmers) with the NewsTabFragment (fallback);
                // with no pair the dialog just closes.
                if (pair2 != null) {
                    NewsTabFragment newsTabFragment = (NewsTabFragment) pair2.fallback;
                    String shareUrl = ((VideoNewsState) pair2.trimmers).info.getUrl();
                    // A null or empty URL shows a link-unavailable toast instead of sharing, and
                    // the dialog is still dismissed below.
                    if (TextUtils.isEmpty(shareUrl)) {
                        Toast.makeText(newsTabFragment.requireContext(), R.string.video_news_link_unavailable, Toast.LENGTH_SHORT).show();
                    } else {
                        // ACTION_SEND with text/plain and EXTRA_TEXT hands the bare URL to any app
                        // that accepts shared text.
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("text/plain");
                        intent.putExtra("android.intent.extra.TEXT", shareUrl);
                        try {
                            // The chooser is titled with the share-to string; when no activity can
                            // handle it, ActivityNotFoundException is caught and the fragment's
                            // onShareFailed runs.
                            newsTabFragment.startActivity(Intent.createChooser(intent, newsTabFragment.getString(R.string.news_share_to)));
                        } catch (ActivityNotFoundException e) {
                            newsTabFragment.onShareFailed();
                        }
                    }
                }
                // This runs on every path of the branch, whether or not sharing happened, and
                // still closes the dialog when its host state has already been saved.
                shareDialogFragment.dismissAllowingStateLoss();
                return;
            }
            default: {
                CastWebVideoActivity castWebVideoActivity = (CastWebVideoActivity) target;
                Logger2 logger = CastWebVideoActivity.LOG;
                castWebVideoActivity.onCastButtonClicked();
                return;
            }
        }
    }
}
