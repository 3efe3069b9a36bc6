/*
 * Pages the search results of SearchResultFragment as the user scrolls down, using the layout
 * manager given at construction to tell when the last item is in view.
 */
package app.callbacks;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 搜索结果页面的滚动监听器。
 * 当滚动到底部时触发加载下一页搜索结果。
 */
public final class SearchScrollListener extends RecyclerView.OnScrollListener {
    public final SearchResultFragment owner;
    public final LinearLayoutManager layoutManager;

    public SearchScrollListener(SearchResultFragment owner, LinearLayoutManager layoutManager) {
        super();
        this.owner = owner;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);
        // Only downward scrolls count, and none while loading, after the last page, or with an
        // empty keyword.
        if (dy > 0 && !owner.loading && !owner.endReached
                && !TextUtils.isEmpty(owner.keyword)) {
            int visibleCount = layoutManager.getChildCount();
            int totalCount = layoutManager.getItemCount();
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            // For example, 8 children from position 42 of 50 reach the end and request pageNum +
            // 1; a first position of -1 means nothing is laid out.
            if (visibleCount + firstVisible >= totalCount && firstVisible >= 0) {
                owner.search(owner.pageNum + 1);
            }
        }
    }
}
