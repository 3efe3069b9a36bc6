/*
 * Switches the selected news category tab when a tab is clicked. It moves the adapter's
 * selectedIndex to the clicked row, redraws the old and new rows, and scrolls the tab strip. If a
 * listener is set, it then pages the activity's ViewPager2 to the same index and tracks a
 * CLK_ChangeNewsType event with the category value.
 */
package app.explore.ui;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import analytics.EventTracker;
import com.welvelix.thcommon_newscore.data.entity.NewsCategoryInfo;
import com.welvelix.thcommon_newsui.ui.activity.NewsListActivity;
import com.welvelix.thcommon_newsui.ui.activity.NewsListHolder;
import app.logging.Logger2;

import java.util.HashMap;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class NewsCategoryClickListener implements View.OnClickListener {
    public final NewsCategoryInfo category;
    public final CategoryTabAdapter.CategoryViewHolder holder;

    public NewsCategoryClickListener(CategoryTabAdapter.CategoryViewHolder holder, NewsCategoryInfo category) {
        this.holder = holder;
        this.category = category;
    }

    @Override
    public final void onClick(View v) {
        CategoryTabAdapter.CategoryViewHolder holder = this.holder;
        int adapterPosition = holder.getBindingAdapterPosition();
        CategoryTabAdapter adapter = holder.adapter;
        // Clicks on the tab already selected, on an unbound holder (-1) or past the categories
        // list are ignored. For example, with 5 categories and tab 2 selected, clicking tab 4 sets
        // selectedIndex to 4 and refreshes rows 2 and 4.
        if (adapter.selectedIndex != adapterPosition && adapterPosition != -1 && adapterPosition < adapter.categories.size()) {
            int previousIndex = adapter.selectedIndex;
            adapter.selectedIndex = adapterPosition;
            // -1 means no tab was selected before, so there is no old row to refresh.
            if (previousIndex != -1) {
                adapter.notifyItemChanged(previousIndex);
            }
            adapter.notifyItemChanged(adapter.selectedIndex);
            adapter.scrollToTab(adapterPosition);
            NewsListHolder newsListHolder = adapter.listener;
            if (newsListHolder != null) {
                AppCompatActivity appCompatActivity = newsListHolder.activity;
                Logger2 logger = NewsListActivity.logger;
                ((ViewPager2) appCompatActivity.findViewById(R.id.viewpager2)).setCurrentItem(adapterPosition);
                NewsCategoryInfo newsCategoryInfo = this.category;
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("type", newsCategoryInfo.getCategory());
                // The event is tracked only when a listener is set, together with the page switch.
                EventTracker.getInstance().trackEvent("CLK_ChangeNewsType", hashMap);
            }
        }
    }
}
