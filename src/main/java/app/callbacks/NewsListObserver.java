/*
 * Pushes an observed list into the follow fragment's topic adapter and switches between the empty
 * view and the list. A null list clears the adapter. With a positive type, only items in followed
 * state 1 are kept, using TypeOneFilter; otherwise every item is shown. The adapter's own item
 * list is cleared and refilled in place before notifyDataSetChanged.
 */
package app.callbacks;

import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.explore.ui.FollowingAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public final class NewsListObserver implements Observer {
    @Override
    public final void onChanged(Object value) {
        Collection newsItems = (List) value;
        NewsFollowFragment owner = this.host;
        View emptyView = this.emptyView;
        View recyclerView = this.recyclerView;
        // A null value empties the adapter and shows the empty view.
        if (newsItems == null) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            FollowingAdapter adapter = owner.topicAdapter;
            ArrayList emptyList = new ArrayList<>();
            ArrayList items = adapter.items;
            items.clear();
            items.addAll(emptyList);
            adapter.notifyDataSetChanged();
            return;
        }
        if (type > 0) {
            // Each item is cast to TopicItem by the filter, so a positive type needs a list of
            // topics.
            List filtered = (List) newsItems.stream().filter(new TypeOneFilter()).collect(Collectors.toList());
            // When filtering leaves nothing, the adapter keeps its previous items and only
            // visibility changes. For example, three unfollowed topics hide the list but leave the
            // old rows in the adapter.
            if ((filtered == null || filtered.isEmpty())) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                return;
            }
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            FollowingAdapter adapter = owner.topicAdapter;
            ArrayList items = adapter.items;
            // The adapter's list is refilled in place rather than replaced, so the adapter keeps
            // working on the same list object.
            items.clear();
            items.addAll(filtered);
            adapter.notifyDataSetChanged();
            return;
        }
        // A type of zero or less shows every item, showing the empty view only when there are none.
        emptyView.setVisibility(newsItems.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(newsItems.isEmpty() ? View.GONE : View.VISIBLE);
        FollowingAdapter adapter = owner.topicAdapter;
        ArrayList items = adapter.items;
        items.clear();
        items.addAll(newsItems);
        adapter.notifyDataSetChanged();
    }

    public NewsListObserver(NewsFollowFragment owner, LinearLayout emptyView, RecyclerView recyclerView, int type) {
        this.host = owner;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
        this.type = type;
    }

    public final NewsFollowFragment host;
    public final LinearLayout emptyView;
    public final RecyclerView recyclerView;
    public final int type;
}
