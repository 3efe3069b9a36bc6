package com.welvelix.thcommon_newsui.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newsui.manager.FavoriteListLoadTask;
import com.welvelix.thcommon_newsui.manager.FavoriteNewsDataManager;
import com.welvelix.thcommon_newsui.manager.NewsManagerInitializer;

import java.util.ArrayList;

import app.explore.ui.NewsListAdapter;
import app.logging.Logger2;
import app.ui.binding.StarNewsListBinding;

/**
 * The starred (bookmarked) news, newest first, read from FavoriteNewsDataManager each time the
 * screen comes back to the front; a tap opens the news through NewsListAdapter.
 */
public class StarNewsListActivity extends ThinkActivity {
    public static final Logger2 LOG = new Logger2("StarNewsListActivity");

    public StarNewsListBinding binding;
    public final NewsListAdapter adapter = new NewsListAdapter();

    public final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            finish();
        }
    };

    /**
     * Told when the favorite at a position is gone; refreshes that row on the list's thread.
     */
    public static final class NewsItemListener implements FavoriteNewsDataManager.FavoriteCallback {
        public final StarNewsListActivity activity;
        public final int position;

        public NewsItemListener(StarNewsListActivity activity, int position) {
            this.activity = activity;
            this.position = position;
        }

        @Override
        public void onSuccess() {
            activity.binding.recyclerView.post(new StarNewsRefreshRunnable(this, position));
        }

        @Override
        public void onError(Exception e) {
            LOG.error("remove favorite failed", e);
        }
    }

    /**
     * Receives the loaded favorites and puts them in the list, keeping the first visible row.
     */
    public static final class NewsListCallback implements FavoriteNewsDataManager.FavoriteListCallback<ArrayList<NewsInfo>> {
        public final StarNewsListActivity activity;

        public NewsListCallback(StarNewsListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLoaded(ArrayList list) {
            int position = ((LinearLayoutManager) activity.binding.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            activity.binding.recyclerView.post(new StarNewsListRunnable(this, list, Math.max(position, 0)));
        }

        @Override
        public void onFailed() {
            LOG.debug("load favorites failed");
            updateNewsList(activity, new ArrayList(), 0);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = StarNewsListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.ivBack.setOnClickListener(new StarNewsBackClickListener(this));
        binding.backTopButton.setOnClickListener(new ScrollToTopOrFinishClickListener(this, 0));
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.activity = new StarNewsListHolder(this);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addOnScrollListener(new StarNewsScrollListener(this));
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        NewsManagerInitializer.init(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so items unstarred in the summary screen drop out.
        FavoriteNewsDataManager manager = FavoriteNewsDataManager.getInstance();
        manager.executor.execute(new FavoriteListLoadTask(manager, new NewsListCallback(this)));
    }

    /**
     * Shows items newest first (the file keeps them in the order they were starred) and scrolls
     * back to position.
     */
    public static void updateNewsList(StarNewsListActivity activity, ArrayList items, int position) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        ArrayList newestFirst = new ArrayList(items);
        java.util.Collections.reverse(newestFirst);
        activity.adapter.items.clear();
        activity.adapter.items.addAll(newestFirst);
        activity.adapter.notifyDataSetChanged();
        activity.binding.emptyView.setVisibility(newestFirst.isEmpty() ? View.VISIBLE : View.GONE);
        if (position < newestFirst.size()) {
            activity.binding.recyclerView.scrollToPosition(position);
        }
    }

    /**
     * A null info removes the row at position (it is no longer starred); otherwise the row shows
     * info.
     */
    public static void refreshNewsItem(StarNewsListActivity activity, @Nullable NewsInfo info, int position) {
        ArrayList items = activity.adapter.items;
        if (position < 0 || position >= items.size()) {
            return;
        }
        if (info == null) {
            items.remove(position);
            activity.adapter.notifyItemRemoved(position);
        } else {
            items.set(position, info);
            activity.adapter.notifyItemChanged(position);
        }
        activity.binding.emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
