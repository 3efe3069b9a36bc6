/*
 * Has three branches keyed by action code. Code 0 opens NewsFollowingActivity for the source of
 * the news shown in a VideoNewsDetailActivity, and code 1 confirms an ExitConfirmDialog with its
 * two checkbox states. Any other value applies the large-hall reverb to a ReverbSelectorPopup.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;

import com.welvelix.thvideoplayer.model.ReverbMode;
import app.dialog.ExitConfirmDialog;
import news.holder.VideoNewsState;
import player.dialog.ReverbSelectorPopup;

public final class NewsSourceFollowClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public NewsSourceFollowClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                VideoNewsDetailActivity activity = (VideoNewsDetailActivity) this.target;
                VideoNewsState state = activity.currentNews;
                // Each lookup step can come up empty: no current news, a blank domain, or a domain
                // with no known source. Any of these makes the click a no-op.
                if (state != null) {
                    String sourceId = state.info.getDomain();
                    if (!TextUtils.isEmpty(sourceId)) {
                        NewsSourceItemInfo info = NewsSourceManager.getInstance().findByDomain(sourceId);
                        if (info != null) {
                            NewsFollowingActivity.start(activity, info);
                        }
                    }
                }
                return;
            }
            case 1: {
                ExitConfirmDialog dialog = (ExitConfirmDialog) this.target;
                // Both checkboxes are read at click time, so the dialog acts on their current
                // checked states.
                dialog.onConfirmExit(dialog.clearHistoryCheckBox.isChecked(), dialog.clearAllTabsCheckBox.isChecked());
                return;
            }
            default:
                ((ReverbSelectorPopup) this.target).applyRoomType(ReverbMode.LARGE_HALL);
                return;
        }
    }
}
