/*
 * Toggles whether a recommended news source is followed when its follow control is clicked. It
 * takes the row's source by its current binding position and checks the follow store by domain. It
 * then either follows the source, using the full record from the source manager when one exists
 * and the bare domain otherwise, or removes it. Finally it posts a FollowChangedEvent on the
 * default EventBus and redraws the row.
 */
package app.explore.ui;

import android.text.TextUtils;
import android.view.View;

import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceFollowDataUtil;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;

import analytics.EventTracker;
import org.greenrobot.eventbus.EventBus;
import app.misc.FollowChangedEvent;

import java.util.ArrayList;

public final class SourceFollowClickListener implements View.OnClickListener {
    public final RecommendNewsSourceAdapter adapter;
    public final RecommendNewsSourceAdapter.RecommendSourceViewHolder holder;

    public SourceFollowClickListener(RecommendNewsSourceAdapter adapter, RecommendNewsSourceAdapter.RecommendSourceViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        RecommendNewsSourceAdapter adapter = this.adapter;
        ArrayList arrayList = adapter.items;
        RecommendNewsSourceAdapter.RecommendSourceViewHolder holder = this.holder;
        int adapterPosition = holder.getBindingAdapterPosition();
        // A position of -1 or one outside the list ignores the click.
        if (adapterPosition >= 0 && adapterPosition < arrayList.size()) {
            NewsSourceItemInfo newsSourceItemInfo = (NewsSourceItemInfo) arrayList.get(adapterPosition);
            String domain = newsSourceItemInfo.getDomain();
            // Follow state is keyed by domain, so with an empty domain nothing can be toggled; a
            // warning is logged and no event is posted.
            if (TextUtils.isEmpty(domain)) {
                RecommendNewsSourceAdapter.LOG.warn("toggleFollowState: empty domain", null);
                return;
            }
            // A null query result means the domain is not followed yet.
            if (NewsSourceFollowDataUtil.getInstance().query(domain) == null) {
                NewsSourceItemInfo sourceInfo = NewsSourceManager.getInstance().findByDomain(domain);
                // Falls back to following by the bare domain only when the manager has no record
                // for it.
                if (sourceInfo == null) {
                    NewsSourceFollowDataUtil.getInstance().follow(domain);
                } else {
                    NewsSourceFollowDataUtil.getInstance().addFollow(sourceInfo);
                }
                // Follow and unfollow track the same event name with no parameters.
                EventTracker.getInstance().trackEvent("CLK_DailyBriefRecomNewsSource", null);
            } else {
                NewsSourceFollowDataUtil.getInstance().remove(domain);
                EventTracker.getInstance().trackEvent("CLK_DailyBriefRecomNewsSource", null);
            }
            EventBus.getDefault().post(new FollowChangedEvent());
            // Only this row is rebound.
            adapter.notifyItemChanged(adapterPosition);
        }
    }
}
