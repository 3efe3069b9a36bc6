package com.selsarel.main.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.welvelix.common.ui.view.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.download.list.DownloadListAdapter4;
import app.logging.Logger2;
import app.mvp.base.Presenter;
import app.ui.listeners.BackgroundTaskRunnable2;
import app.ui.listeners.DirectDownloadTabListener;
import app.ui.listeners.DownloadFileCheckRunnable;
import app.ui.listeners.DownloadMoreOptionsLauncher;
import app.ui.listeners.FeedbackAndResetHandler;
import app.ui.listeners.LoadDownloadTasksRunnable;
import app.ui.listeners.LoadDownloadTasksTask;
import oneplayer.local.web.video.player.downloader.vault.R;
import ss.DownloadTaskItem;

/**
 * The downloads started from the browser (source 1): a "Downloading" and a "Downloaded"
 * tab over one list. Each load carries the request id it was started with, and its result is
 * applied only while that request and tab are still the shown ones (isShowingTab).
 */
public class DirectBrowserDownloadManagerActivity extends VDBaseActivity<Presenter> {
    public static final Logger2 LOG = Logger2.forClass(DirectBrowserDownloadManagerActivity.class);

    /** Request id before the first load. */
    public static final int STATE_IDLE = 0;

    /** Takes the ids of the tasks to act on (resume or delete). */
    public interface TaskIdsCallback {
        void onTaskIds(long[] taskIds);
    }

    /** Deletes the tasks with these ids. */
    public interface DeleteTasksListener {
        void onDeleteTasks(long[] taskIds);
    }

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** Reloads the shown tab; posted again after a failed load. */
    public final BackgroundTaskRunnable2 refreshRunnable = new BackgroundTaskRunnable2(this, 0);
    public DownloadTaskController downloadController;
    public DownloadListAdapter4 listAdapter;
    public ArrayList<DownloadTaskItem> downloadItems = new ArrayList<>();
    public View rootView;
    public View emptyView;
    public boolean completedTabSelected;
    public boolean started;
    public int requestId = STATE_IDLE;

    /**
     * Opens the file of a finished download: the file is checked off the main thread and opened
     * only when it exists and is valid.
     */
    public static void openDownloadedFile(DirectBrowserDownloadManagerActivity activity, DownloadTaskItem item) {
        activity.executor.execute(new DownloadFileCheckRunnable(activity, item.id));
    }

    /** Whether a load started for this request id and tab is still the one on screen. */
    public final boolean isShowingTab(int requestId, boolean completed) {
        return !isFinishing() && requestId == this.requestId && completed == this.completedTabSelected;
    }

    /** Loads the tasks of the selected tab again. */
    public final void refreshTasks() {
        handler.removeCallbacks(refreshRunnable);
        requestId++;
        executor.execute(new LoadDownloadTasksTask(requestId, this, completedTabSelected));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_browser_download_manager);
        downloadController = DownloadTaskController.getInstance(this);
        rootView = findViewById(R.id.root_view);
        emptyView = findViewById(R.id.empty_view);

        ArrayList<TitleBar.TitleButtonInfo> buttons = new ArrayList<>();
        buttons.add(new TitleBar.TitleButtonInfo(new TitleBar.IconResHolder(R.drawable.ic_vector_feedback_for_title),
                new TitleBar.NameResHolder(R.string.feedback), new FeedbackAndResetHandler(this)));
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.getConfigure()
                .setTitleText(TitleBar.TitleMode.View, R.string.download_manager)
                .showBackButton(v -> finish())
                .setViewButtons(buttons)
                .apply();

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.downloading));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.downloaded));
        tabLayout.addOnTabSelectedListener(new DirectDownloadTabListener(this));

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new DownloadListAdapter4(this, new DownloadMoreOptionsLauncher(this));
        recyclerView.setAdapter(listAdapter);

        EventBus.getDefault().register(this);
        refreshTasks();
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    public void onStop() {
        started = false;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        executor.shutdown();
        super.onDestroy();
    }

    /** A changed task is read again and merged into the shown list. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadTaskUpdate(@NonNull DownloadTaskController.DownloadTaskUpdateEvent event) {
        LinkedHashSet<Long> taskIds = new LinkedHashSet<>(Collections.singleton(event.taskId));
        executor.execute(new LoadDownloadTasksRunnable(this, taskIds, requestId, completedTabSelected));
    }
}
