/*
 * Handles three clicks chosen by an action code. On a news source page it toggles following of the
 * source by its domain. In play history it hides the tips banner and records that the tips were
 * read. For any other code it dismisses the subtitle style sheet. The follow toggle first reads
 * the follow store, then updates the store, shows a toast, flips the button label and sends an
 * analytics event, so the label always offers the opposite of what was just done.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import java.util.HashMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.selsarel.main.ui.activity.PlayHistoryActivity;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceFollowDataUtil;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;

import analytics.EventTracker;
import app.media.helper.AnalyticsTracker;
import oneplayer.local.web.video.player.downloader.vault.R;
import com.welvelix.thvideoplayer.ui.view.SubtitleStyleSheetView;

public final class FollowClickListener implements View.OnClickListener {
    public final int action;
    public final KeyEvent.Callback target;

    /**
     * The target is typed as KeyEvent.Callback, which activities and views implement, and it is
     * cast inside each action.
     */
    public FollowClickListener(KeyEvent.Callback obj, int i) {
        action = i;
        target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                NewsFollowingActivity newsFollowingActivity = (NewsFollowingActivity) target;
                NewsSourceItemInfo newsSourceItemInfo = newsFollowingActivity.sourceInfo;
                // Without loaded source info the click does nothing.
                if (newsSourceItemInfo != null) {
                    String sourceId = newsSourceItemInfo.getDomain();
                    // An existing follow record makes the click unfollow. An empty or null domain
                    // also takes this branch, so such a source never reaches the follow path.
                    if (NewsSourceFollowDataUtil.getInstance().query(sourceId) != null || TextUtils.isEmpty(sourceId)) {
                        NewsSourceFollowDataUtil.getInstance().remove(sourceId);
                        ToastUtils.showShort(R.string.text_unfollowing_successful);
                        newsFollowingActivity.getBinding().tvSourceFollow.setText(R.string.news_item_more_operate_follow);
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("source", sourceId);
                        params.put("scene", "source_detail");
                        EventTracker.getInstance().trackEvent("CLK_UnfollowNewsSource", params);
                    } else {
                        // If the source manager knows the domain, its full info is stored;
                        // otherwise only the domain string is recorded.
                        NewsSourceItemInfo sourceInfo = NewsSourceManager.getInstance().findByDomain(sourceId);
                        if (sourceInfo == null) {
                            NewsSourceFollowDataUtil.getInstance().follow(sourceId);
                        } else {
                            NewsSourceFollowDataUtil.getInstance().addFollow(sourceInfo);
                        }
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("source", sourceId);
                        params.put("scene", "source_detail");
                        EventTracker.getInstance().trackEvent("CLK_FollowNewsSource", params);
                        ToastUtils.showShort(R.string.text_following_successful);
                        newsFollowingActivity.getBinding().tvSourceFollow.setText(R.string.news_item_more_operate_unfollow);
                    }
                }
                return;

            case 1:
                PlayHistoryActivity playHistoryActivity = (PlayHistoryActivity) target;

                playHistoryActivity.historyTipsView.setVisibility(View.GONE);

                // Hiding the view affects only this screen instance, while the stored flag is what
                // outlasts it.
                AnalyticsTracker.PreferenceManager.putBoolean(playHistoryActivity, "has_read_playback_history_tips", true);
                return;

            default:
                ((SubtitleStyleSheetView) target).dismiss();
                return;
        }
    }
}
