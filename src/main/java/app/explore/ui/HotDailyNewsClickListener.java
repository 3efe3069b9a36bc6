package app.explore.ui;

import android.view.View;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newsui.ui.activity.HotDailyNewsActivity;
import com.welvelix.thcommon_newsui.ui.activity.ListenerAdapter;

/**
 * Row click of the daily brief's news list: opens the row's news in the activity that owns the
 * adapter's listener.
 */
public final class HotDailyNewsClickListener implements View.OnClickListener {
    public final HotDailyNewsAdapter adapter;
    public final HotDailyNewsAdapter.HotDailyNewsViewHolder holder;

    public HotDailyNewsClickListener(HotDailyNewsAdapter adapter, HotDailyNewsAdapter.HotDailyNewsViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time; an unbound holder (-1) or a shrunk list is skipped.
        int position = holder.getBindingAdapterPosition();
        if (position < 0 || position >= adapter.newsItems.size()) {
            return;
        }
        NewsInfo newsInfo = (NewsInfo) adapter.newsItems.get(position);
        ListenerAdapter listener = adapter.listener;
        if (listener != null && newsInfo != null) {
            ((HotDailyNewsActivity) listener.target).openNewsSummary(newsInfo);
        }
    }
}
