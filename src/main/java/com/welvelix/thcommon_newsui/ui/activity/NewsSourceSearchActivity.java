package com.welvelix.thcommon_newsui.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;

import java.util.ArrayList;
import java.util.stream.Collectors;

import app.explore.ui.NewsSourceAdapter;
import app.logging.Logger2;
import app.mvp.base.Presenter;
import app.ui.binding.NewsSourceSearchBinding;

/**
 * Searches the loaded news sources by name or domain (opened from NewsSourceActivity's search
 * icon). While the query is blank the popular sources show; a tapped source opens its news list.
 * Typing restarts a 300 ms delay (DebouncedSearchTextWatcher), the match runs off the main thread
 * (SearchSourcesRunnable) and UpdateSourceListRunnable shows the result.
 */
public class NewsSourceSearchActivity extends NewsBaseActivity<Presenter> {
    public static final Logger2 LOG = new Logger2("NewsSourceSearchActivity");

    public NewsSourceSearchBinding binding;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The pending delayed search, so that the next keystroke can cancel it. */
    @Nullable
    public Runnable searchRunnable;
    /** Every loaded source, copied from NewsSourceManager when the screen opens. */
    public final ArrayList<NewsSourceItemInfo> allSources = new ArrayList<>();
    /** The current matches; the same list instance is refilled for each search. */
    public final ArrayList<NewsSourceItemInfo> filteredSources = new ArrayList<>();
    public NewsSourceAdapter sourceAdapter;
    public NewsSourceAdapter popularAdapter;

    public final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            finish();
        }
    };

    @NonNull
    public final NewsSourceSearchBinding getBinding() {
        return binding;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = NewsSourceSearchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        binding.ivNewsSearchBack.setOnClickListener(new MultiActionClickListener4(this, 0));

        NewsSourceManager manager = NewsSourceManager.getInstance();
        // Copied under the manager's lock, as the other news screens do.
        synchronized (manager) {
            allSources.addAll(manager.items);
        }

        binding.rvResultList.setLayoutManager(new LinearLayoutManager(this));
        sourceAdapter = new NewsSourceAdapter(this, new MultiCallbackAdapter2(this));
        binding.rvResultList.setAdapter(sourceAdapter);

        // The popular list shows the first 20 loaded sources, like NewsSourceActivity's
        // "Recommend" tab.
        binding.rvPopularList.setLayoutManager(new LinearLayoutManager(this));
        popularAdapter = new NewsSourceAdapter(this, new MultiCallbackAdapter2(this));
        binding.rvPopularList.setAdapter(popularAdapter);
        popularAdapter.updateSources(allSources.stream().limit(20).collect(Collectors.toList()));

        binding.etSearchNewsSource.addTextChangedListener(new DebouncedSearchTextWatcher(this));
    }

    @Override
    public void onDestroy() {
        if (searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
        }
        super.onDestroy();
    }
}
