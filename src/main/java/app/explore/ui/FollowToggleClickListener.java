/*
 * Toggles whether a recommended news source is followed when its row or its action icon is tapped.
 * It resolves the item from the holder's current position in the adapter's items and reads its
 * domain. If no follow record exists it follows the source; otherwise it removes it. It then posts
 * a FollowChangedEvent on the default EventBus and rebinds the row, so the adapter picks the icon
 * again from the new state.
 */
package app.explore.ui;

import org.greenrobot.eventbus.EventBus;

import android.text.TextUtils;
import android.view.View;

import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceFollowDataUtil;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;

import analytics.EventTracker;
import app.misc.FollowChangedEvent;

import java.util.ArrayList;

public final class FollowToggleClickListener implements View.OnClickListener {
   public final NewsSourceRecommendAdapter adapter;
   public final NewsSourceRecommendAdapter.SourceViewHolder holder;

   public FollowToggleClickListener(NewsSourceRecommendAdapter adapter, NewsSourceRecommendAdapter.SourceViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
   }

   @Override
   public void onClick(View view) {
      NewsSourceRecommendAdapter adapter = this.adapter;
      ArrayList items = adapter.items;
      NewsSourceRecommendAdapter.SourceViewHolder holder = this.holder;
      int position = holder.getBindingAdapterPosition();
      // The position is checked because the holder may be unbound (-1) or the list may have shrunk
      // since the click target was laid out.
      if (position >= 0 && position < items.size()) {
         String domain = ((NewsSourceItemInfo)items.get(position)).getDomain();
         // A source without a domain cannot be looked up or stored, so the click is only logged.
         if (TextUtils.isEmpty(domain)) {
            NewsSourceRecommendAdapter.LOG.warn("toggleFollowState: empty domain", null);
         } else {
            if (NewsSourceFollowDataUtil.getInstance().query(domain) == null) {
               // Following prefers the full source info known to NewsSourceManager; if the domain
               // is unknown there, only the domain itself is recorded.
               NewsSourceItemInfo info = NewsSourceManager.getInstance().findByDomain(domain);
               if (info == null) {
                  NewsSourceFollowDataUtil.getInstance().follow(domain);
               } else {
                  NewsSourceFollowDataUtil.getInstance().addFollow(info);
               }

               EventTracker.getInstance().trackEvent("CLK_DailyBriefRecomNewsSource", null);
            } else {
               NewsSourceFollowDataUtil.getInstance().remove(domain);
               EventTracker.getInstance().trackEvent("CLK_DailyBriefRecomNewsSource", null);
            }

            EventBus.getDefault().post(new FollowChangedEvent());
            adapter.notifyItemChanged(position);
         }
      }

   }
}
