/*
 * Handles the follow action in a news feed row's extra-operations menu. It closes the menu, reads
 * the domain of the row's news item, and toggles whether that domain is stored as a followed
 * source. Each successful toggle logs an analytics event tagged with the scene "hot_daily" and
 * shows a short toast. The follow state lives in the NewsSourceFollowDataUtil singleton, so other
 * screens reading it see the change.
 */
package app.explore.ui;

import java.util.Map;
import java.util.HashMap;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceFollowDataUtil;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;

import analytics.EventTracker;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class NewsSourceFollowClickListener implements View.OnClickListener {
    public final NewsFeedCallback adapter;
    public final NewsFeedCallback.HotDailyNewsViewHolder holder;

    public NewsSourceFollowClickListener(NewsFeedCallback adapter, NewsFeedCallback.HotDailyNewsViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        final NewsFeedCallback adapter = this.adapter;
        final NewsFeedCallback.HotDailyNewsViewHolder holder = this.holder;
        // The menu is closed first, so it closes even when the position check below fails.
        holder.moreOperateContainer.setVisibility(View.GONE);

        int position = holder.getBindingAdapterPosition();
        // The position is checked against the adapter's list at tap time; a stale or removed row
        // is ignored.
        if (0 <= position && position < adapter.newsList.size()) {
            final String domain = adapter.newsList.get(position).getDomain();
            // Follows only when the source is not stored and the domain is non-empty; a stored one
            // is unfollowed, and an empty domain does neither.
            if (NewsSourceFollowDataUtil.getInstance().query(domain) == null && !TextUtils.isEmpty(domain)) {
                // A domain known to NewsSourceManager is stored with its full source info; an
                // unknown one is stored by domain alone.
                final NewsSourceItemInfo info = NewsSourceManager.getInstance().findByDomain(domain);
                if (info == null) {
                    NewsSourceFollowDataUtil.getInstance().follow(domain);
                } else {
                    NewsSourceFollowDataUtil.getInstance().addFollow(info);
                }
                // The event and toast only follow a real follow, not a tap that did nothing.
                Map<String, Object> params = new HashMap<>();
                params.put("source", domain);
                params.put("scene", "hot_daily");
                EventTracker.getInstance().trackEvent("CLK_FollowNewsSource", params);
                ToastUtils.showShort(R.string.text_following_successful);
            } else if (!TextUtils.isEmpty(domain)) {
                NewsSourceFollowDataUtil.getInstance().remove(domain);
                Map<String, Object> params2 = new HashMap<>();
                params2.put("source", domain);
                params2.put("scene", "hot_daily");
                EventTracker.getInstance().trackEvent("CLK_UnfollowNewsSource", params2);
                ToastUtils.showShort(R.string.text_unfollowing_successful);
            }
        }
    }
}
