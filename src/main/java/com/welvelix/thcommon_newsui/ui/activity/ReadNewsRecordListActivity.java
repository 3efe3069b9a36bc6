/*
 * Lists the news the user has read. onCreate sets up the list, the back and back-to-top buttons
 * and the scroll listener, runs NewsManagerInitializer, then calls loadRecords. loadRecords reads
 * ReadNewsDataManager.getAllNews on the manager's executor and passes the result to showRecords on
 * the UI thread. showRecords refills the adapter's own item list and shows the empty view when
 * nothing has been read.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.thcommon_newsui.manager.NewsManagerInitializer;
import com.welvelix.thcommon_newsui.manager.ReadNewsDataManager;

import java.util.ArrayList;

import app.explore.ui.ReadNewsAdapter;
import app.logging.Logger2;
import app.ui.binding.ReadNewsRecordListBinding;

/**
 * The news the user has read, from ReadNewsDataManager; a tap opens the summary again.
 */
public class ReadNewsRecordListActivity extends ThinkActivity {
    public static final Logger2 LOG = new Logger2("ReadNewsRecordListActivity");

    public ReadNewsRecordListBinding binding;
    public final ReadNewsAdapter adapter = new ReadNewsAdapter();

    public final OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ReadNewsRecordListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.ivBack.setOnClickListener(new NewsRecordClickListener(this, 0));
        binding.ivBackToTop.setOnClickListener(new SubscriptionClickListener(this, 0));
        binding.rvRecords.setLayoutManager(new LinearLayoutManager(this));
        // The adapter's callback is set before the adapter is attached to the list.
        adapter.activity = new CallbackDelegate(this);
        binding.rvRecords.setAdapter(adapter);
        binding.rvRecords.addOnScrollListener(new ScrollVisibilityListener(this));
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        // Runs before loadRecords, which reads ReadNewsDataManager's singleton and its executor.
        NewsManagerInitializer.init(getApplicationContext());
        loadRecords();
    }

    /**
     * The record file is read on the manager's writer thread, after any pending write, and shown
     * on the UI thread.
     */
    public final void loadRecords() {
        final ReadNewsDataManager manager = ReadNewsDataManager.getInstance();
        manager.executor.execute(() -> {
            final ArrayList records = manager.getAllNews();
            // Android views may only be touched on the UI thread, so the result moves there before
            // it is shown.
            runOnUiThread(() -> showRecords(records));
        });
    }

    public final void showRecords(ArrayList records) {
        // The read can finish after the screen has closed; nothing is shown then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        LOG.debug("read records: " + records.size());
        // The adapter's list instance is refilled, not replaced, and the whole list is redrawn
        // because every row may have changed.
        adapter.items.clear();
        adapter.items.addAll(records);
        adapter.notifyDataSetChanged();
        // Zero records shows the empty view; any record hides it.
        binding.emptyView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
