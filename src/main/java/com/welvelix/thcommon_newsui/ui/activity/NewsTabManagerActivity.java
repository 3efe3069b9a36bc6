package com.welvelix.thcommon_newsui.ui.activity;

import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvelix.common.AppContext;
import com.welvelix.common.activity.ThinkActivity;

import app.explore.ui.NewsTabUndisplayAdapter;
import app.explore.ui.TabManagerAdapter;
import app.logging.Logger2;
import app.ui.binding.NewsTabManagerBinding;
import news.category.drag.CategoryDragCallback;

/**
 * Lets the user order the shown news categories (drag) and move categories between shown and
 * hidden; both lists are read from NewsCategoryDataManager and reloaded after every change.
 */
public class NewsTabManagerActivity extends ThinkActivity {
    public static final Logger2 LOG = new Logger2("NewsTabManagerActivity");
    public static final Logger2 logger = LOG;

    public NewsTabManagerBinding binding;
    /** The shown categories; categoryAdapter and displayCategoryAdapter are the same adapter. */
    public TabManagerAdapter categoryAdapter;
    public TabManagerAdapter displayCategoryAdapter;
    /** The hidden categories; undisplayAdapter and hiddenCategoryAdapter are the same adapter. */
    public NewsTabUndisplayAdapter undisplayAdapter;
    public NewsTabUndisplayAdapter hiddenCategoryAdapter;

    public final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // Orders changed by dragging are saved by the drag callback; leaving needs no save.
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = NewsTabManagerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.ivBack.setOnClickListener(new CallbackClickListener(this, 0));

        categoryAdapter = new TabManagerAdapter(new TitleBarCallback(this, 0));
        displayCategoryAdapter = categoryAdapter;
        binding.rvDisplayCategories.setLayoutManager(new LinearLayoutManager(this));
        binding.rvDisplayCategories.setAdapter(categoryAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new CategoryDragCallback(categoryAdapter));
        itemTouchHelper.attachToRecyclerView(binding.rvDisplayCategories);
        categoryAdapter.itemTouchHelper = itemTouchHelper;

        undisplayAdapter = new NewsTabUndisplayAdapter(new TitleBarCallback(this, 0));
        hiddenCategoryAdapter = undisplayAdapter;
        binding.rvHiddenCategories.setLayoutManager(new LinearLayoutManager(this));
        binding.rvHiddenCategories.setAdapter(undisplayAdapter);

        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        AppContext.post(new CategoryLoadRunnable(this, 0));
    }
}
