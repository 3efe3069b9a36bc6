/*
 * Watches scrolling of the topics news list in MainTopicsModuleFragment. Each change of scroll
 * state posts a request to close any open more view. Each scroll updates the back-to-top button.
 * Near the end of the list, a scroll sets the owner's loading flag and turns on
 * setShowNewsOperate.
 */
package app.callbacks;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.AppContext;


/**
 * 主题信息流页面的新闻列表滚动监听器。
 * 显示/隐藏"回到顶部"按钮，滚动到底部时触发加载更多新闻。
 */
public final class NewsScrollListener2 extends RecyclerView.OnScrollListener {
    public final MainTopicsModuleFragment owner;

    public NewsScrollListener2(MainTopicsModuleFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView rv, int state) {
        super.onScrollStateChanged(rv, state);
        AppContext.post(() -> {
            // Any scroll closes an open more panel in the topic news list.
            if (owner.newsAdapter != null) {
                owner.newsAdapter.closeMoreView();
            }
        });
    }

    @Override
    public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);
        // The list must use a LinearLayoutManager, or this cast throws.
        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
        int visibleCount = layoutManager.getChildCount();
        int totalCount = layoutManager.getItemCount();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();

        // The button shows from the seventh item on: a first visible position of 6 shows it, and 5
        // hides it.
        if (firstVisible >= 6) {
            owner.binding.moveTopButton.setVisibility(View.VISIBLE);
        } else {
            owner.binding.moveTopButton.setVisibility(View.GONE);
        }
        // The end counts as reached when visible children plus the first position reach the item
        // count, for example 10 visible from position 40 of 50. A first position of -1 means
        // nothing is laid out. Setting loading stops later scrolls from triggering again while it
        // stays true.
        if (!owner.loading && !owner.isLastPage
                && visibleCount + firstVisible >= totalCount
                && firstVisible >= 0) {
            owner.loading = true;
            owner.newsAdapter.setShowNewsOperate(true);
        }
    }
}
