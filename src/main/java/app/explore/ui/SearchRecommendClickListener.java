/*
 * Passes the keyword of a clicked search suggestion row to the SearchSuggestionSource listener.
 * The row position is read at click time and used to index the adapter's item list.
 */
package app.explore.ui;

import android.view.View;

import java.util.ArrayList;

public final class SearchRecommendClickListener implements View.OnClickListener {
    public final SearchSuggestionSource adapter;
    public final SearchSuggestionSource.SearchRecommendViewHolder holder;

    public SearchRecommendClickListener(SearchSuggestionSource searchSourceAdapter, SearchSuggestionSource.SearchRecommendViewHolder viewHolder) {
        this.adapter = searchSourceAdapter;
        this.holder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        SearchSuggestionSource source = this.adapter;
        ArrayList arrayList = source.items;
        // With no listener set, clicks on suggestions are ignored.
        if (source.listener != null) {
            int bindingAdapterPosition = this.holder.getBindingAdapterPosition();
            // A negative position, such as -1 for an unbound holder, or an empty list skips the
            // callback.
            if (bindingAdapterPosition >= 0 && !(arrayList == null || arrayList.isEmpty())) {
                String keyword = (String) arrayList.get(bindingAdapterPosition);
                source.listener.onItemClick(keyword);
            }
        }
    }
}
