/*
 * Dispatches clicks by action code to four screens. Code 0 opens a news content dialog for the
 * video detail screen's current item, wires the dialog's dismiss and download callbacks back to
 * the activity, and tells the presenter the video was toggled. Code 1 logs a back-to-top event and
 * scrolls the follow list to the top. Code 2 closes the cast media picker, and any other code
 * swaps the channel guide's install section for its settings section. The target is cast inside
 * each branch, so the code and the target type must match.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.selsarel.main.ui.activity.CastMediaPickActivity;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newsui.model.NewsDialogContentInfo;

import analytics.EventTracker;
import news.holder.VideoNewsState;
import app.callbacks.FollowNewsFragment;
import app.logging.Logger2;

public final class MultiActionClickListener3 implements View.OnClickListener {
    public final int action;
    public final Object target;


    /**
     * Action codes 0 to 2 each expect a fixed target type, and any other value is treated as the
     * channel guide dialog.
     */
    public MultiActionClickListener3(Object targetObject, int i) {
        action = i;
        target = targetObject;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        Object target = this.target;

        switch (action) {
            case 0:
                VideoNewsDetailActivity videoNewsDetailActivity = (VideoNewsDetailActivity) target;

                VideoNewsState videoNewsState = videoNewsDetailActivity.currentNews;
                if (videoNewsState != null) {
                    NewsInfo newsInfo = videoNewsState.info;
                    // Showing a fragment after state is saved would throw IllegalStateException,
                    // so the click is dropped instead.
                    if (videoNewsDetailActivity.getSupportFragmentManager().isStateSaved()) {
                        return;
                    }

                    // The dialog gets the item's id, title, url and image url as separate fields
                    // rather than the NewsInfo object.
                    NewsDialogContentInfo contentInfo = new NewsDialogContentInfo();
                    contentInfo.newsId = newsInfo.getNewsId();
                    contentInfo.title = newsInfo.getTitle();
                    contentInfo.url = newsInfo.getUrl();
                    contentInfo.imageUrl = newsInfo.getImageUrl();
                    contentInfo.contentType = TextUtils.isEmpty("video") ? "news" : "video";

                    com.welvelix.thcommon_newsui.ui.dialog.NewsContentDialogFragment dialogFragment = com.welvelix.thcommon_newsui.ui.dialog.NewsContentDialogFragment.newInstance(contentInfo);
                    // The activity keeps a reference to the dialog, and the dismiss listener and
                    // download callback created next both point back at the activity.
                    videoNewsDetailActivity.commentDialog = dialogFragment;
                    dialogFragment.dismissListener = new PopupDismissListener(videoNewsDetailActivity);
                    dialogFragment.downloadCallback = new VideoDownloadDialogCallback(videoNewsDetailActivity, videoNewsState);

                    // The simple class name is used as the fragment tag, so a lookup by that name
                    // finds this dialog.
                    dialogFragment.show(videoNewsDetailActivity.getSupportFragmentManager(), com.welvelix.thcommon_newsui.ui.dialog.NewsContentDialogFragment.class.getSimpleName());

                    // This runs only when the dialog was actually shown, since the state-saved
                    // case returned earlier.
                    videoNewsDetailActivity.getPresenter().onVideoToggled(videoNewsState, true);
                    return;
                }
                return;

            case 1:
                FollowNewsFragment followNewsFragment = (FollowNewsFragment) target;

                Logger2 logger = FollowNewsFragment.LOG;

                EventTracker.getInstance().trackEvent("CLK_BackToTop", null);
                // Jumps straight to position 0 without a smooth scroll.
                followNewsFragment.newsRecyclerView.scrollToPosition(0);
                return;

            case 2:
                CastMediaPickActivity castMediaPickActivity = (CastMediaPickActivity) target;
                int requestCode = CastMediaPickActivity.REQUEST_CODE;
                castMediaPickActivity.finish();
                return;

            default:
                player.dialog.RokuChannelGuideDialog statusViewHolder = (player.dialog.RokuChannelGuideDialog) target;
                View loadingView = statusViewHolder.installGuide;
                // Each view may be null and is checked on its own, so a missing install guide
                // still lets the settings view appear.
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                View contentView = statusViewHolder.accessSettings;
                if (contentView != null) {
                    contentView.setVisibility(View.VISIBLE);
                    return;
                }
                return;
        }
    }
}
