/*
 * Watches the feed of NewsListFragment. A change of scroll state closes an open more view.
 * Scrolling toggles the back-to-top button and asks for further pages. Paging calls the
 * presenter's onDetailsChanged with the stored category and cursor, and loadingMore stops
 * duplicate requests while one is outstanding.
 */
package app.callbacks;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.AppContext;


/**
 * 新闻信息流滚动监听器（用于 NewsListFragment）。
 * 处理返回顶部按钮显隐和加载更多触发。
 */
public final class NewsScrollListener3 extends RecyclerView.OnScrollListener {
    public final NewsListFragment fragment;

    public NewsScrollListener3(NewsListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView rv, int state) {
        super.onScrollStateChanged(rv, state);
        AppContext.post(() -> {
            // Any scroll closes an open more panel in the feed.
            if (fragment.feedAdapter != null) {
                fragment.feedAdapter.closeMoreView();
            }
        });
    }

    @Override
    public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
        if (layoutManager != null) {
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            NewsListFragment frag = this.fragment;
            if (frag.moveTopButton != null) {
                // This uses the same threshold as NewsScrollListener2: position 6 or later shows
                // the button.
                int vis = firstVisible > 5 ? View.VISIBLE : View.GONE;
                frag.moveTopButton.setVisibility(vis);
            }
            // Both loadingMore and firstPage must be false. The bottom test is child count plus
            // first position reaching the item count, and the -1 that an empty layout returns is
            // excluded.
            if (!frag.loadingMore && !frag.firstPage
                    && layoutManager.getChildCount() + firstVisible >= layoutManager.getItemCount()
                    && firstVisible >= 0) {
                frag.loadingMore = true;
                // A null cursor means no more news, so the flag is cleared again at once and a
                // later scroll can test again.
                if (frag.cursor != null) {
                    frag.presenterHolder.getPresenter().onDetailsChanged(frag.category, frag.cursor, false, 1, false);
                } else {
                    NewsListFragment.LOG.debug("load all news. no more news.");
                    frag.loadingMore = false;
                }
                frag.feedAdapter.setShowNewsOperate(true);
            }
        }
    }
}
