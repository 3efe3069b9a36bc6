/*
 * Click handler for a NewsInfoAdapter row; it reports the item currently at that row to the
 * adapter's NewsClickListener.
 */
package app.explore.ui;

import android.view.View;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

public final class NewsItemClickListener2 implements View.OnClickListener {
    public final NewsInfoAdapter adapter;
    public final NewsInfoAdapter.NewsViewHolder holder;

    public NewsItemClickListener2(NewsInfoAdapter adapter, NewsInfoAdapter.NewsViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time, so the item matches the row as it is now.
        // NO_POSITION (-1) fails the range check, and the click is dropped.
        int pos = holder.getBindingAdapterPosition();
        if (pos >= 0 && pos < adapter.newsList.size()) {
            NewsInfo info = (NewsInfo) adapter.newsList.get(pos);
            NewsInfoAdapter.NewsClickListener listener = adapter.listener;
            if (listener != null && info != null) {
                listener.onNewsClick(info);
            }
        }

    }
}
