/*
 * Drives the search screen. Starting a search, sending a message, cancelling and stopping each
 * queue one request runnable on a private single-thread executor, and each runnable gets the
 * application context. Two AtomicInteger counters tag requests. searchSeq is bumped before each
 * search, and suggestionSeq is bumped by onFinished. SearchSuggestionCallback and
 * SearchTopListCallback drop any result whose id no longer equals suggestionSeq. loadLocalTree
 * reads a JSON tree from a local file and falls back to a bundled asset. onDestroyed stops
 * suggestions, invalidates searches and shuts the executor down.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import app.ui.contract.NewsSearchPresenter2;
import app.ui.contract.NewsSearchView;
import app.logging.Logger2;
import news.model.NewsFeedResponse;
import news.model.NewsListResponse;
import news.model.NewsSourceResponse;
import app.mvp.base.BasePresenter;
import app.player.fullscreen.NewsSourceCallback;
import app.tasks2.RequestCall;
import tts.FileHelper;
import tts.LocalTreeFiles;
import tts.NewsThreads;

public class NewsSearchPresenter extends BasePresenter<NewsSearchView> implements NewsSearchPresenter2 {

    public static final Logger2 LOG = new Logger2("NewsSearchPresenter");

    /**
     * Serialises replacement of executor between executeTask and onDestroyed.
     */
    public final Object lock = new Object();
    /**
     * This is null after onDestroyed until the next executeTask creates a new one.
     */
    public volatile ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Cancelled and cleared when onStarted begins a new search and when the presenter is
     * destroyed.
     */
    @Nullable
    public volatile RequestCall searchRequest;

    /**
     * Cancelled and cleared by onFinished, which onDestroyed also calls.
     */
    @Nullable
    public volatile RequestCall suggestionRequest;

    /**
     * Bumped by onFinished; a suggestion or top-list callback holding an older value ignores its
     * result or error.
     */
    @NonNull
    public final AtomicInteger suggestionSeq = new AtomicInteger();

    /**
     * Bumped by onStarted and onDestroyed. onStarted passes the new value to
     * NewsSearchRequestRunnable as its request id.
     */
    @NonNull
    public final AtomicInteger searchSeq = new AtomicInteger();

    @Override
    public final void onDestroyed() {
        // Runs onFinished first, so pending suggestion results are invalidated and their request
        // is cancelled before searches are handled.
        onFinished();

        // After this bump, any callback comparing against an earlier searchSeq value no longer
        // matches.
        searchSeq.incrementAndGet();

        RequestCall currentSearch = searchRequest;
        if (currentSearch != null) {
            currentSearch.cancel();
            searchRequest = null;
        }

        synchronized (lock) {
            if (executor != null) {
                // shutdownNow interrupts a running request runnable and discards the queued ones.
                executor.shutdownNow();
                executor = null;
            }
        }
    }

    public final void executeTask(@NonNull Runnable command) {
        Runnable safeTask = new SafeRunnable(command);
        try {
            Executor exec;
            synchronized (lock) {
                // A destroyed presenter gets a new executor here, so calls made after onDestroyed
                // still run.
                if (executor == null || executor.isShutdown() || executor.isTerminated()) {
                    executor = Executors.newSingleThreadExecutor();
                }
                exec = executor;
            }
            exec.execute(safeTask);
        } catch (RejectedExecutionException err) {
            LOG.error(("worker rejected task, recreate executor."), err);
            synchronized (lock) {
                executor = Executors.newSingleThreadExecutor();
                executor.execute(safeTask);
            }
        }
    }

    /**
     * True only for a non-null response whose news list is non-null and non-empty.
     */
    public static boolean hasItems(@Nullable NewsListResponse resp) {
        return resp != null && resp.getNewsList() != null && !resp.getNewsList().isEmpty();
    }

    @Nullable
    public final NewsSearchView getAttachedView() {
        NewsSearchView view = this.view;
        if (view != null) {
            Context context = view.getContext();
            if (NewsThreads.isContextAlive(context)) {
                return view;
            }
        }
        return null;
    }

    /**
     * Returns a parsed tree for the category type. It first tries the local file, kept only if it
     * parses and passes the checks below. Failing that, it tries the bundled asset
     * <category>/local_tree.json, and otherwise returns null. Example: a local NewsSourceResponse
     * with an empty data list is discarded and the asset is parsed instead. A local file that
     * fails to parse is logged and treated as absent, but an asset that fails to parse throws from
     * gson.fromJson.
     */
    @Nullable
    public static Object loadLocalTree(@NonNull Context appContext, @NonNull int type, @NonNull Class parseType) {
        Gson gson = new Gson();
        File tmpFile = LocalTreeFiles.getLocalTreeFile(type);
        String categoryName = NewsSourceCallback.getNewsCategoryName(type);
        String localContent;
        // A missing file and an empty file both leave localContent null, which sends control to
        // the asset fallback.
        if (!tmpFile.exists()) {
            LOG.debug((("local tree not exists, type = ") + categoryName + (", path = ")) + tmpFile.getAbsolutePath());
            localContent = null;
        } else {
            localContent = FileHelper.readFile(tmpFile);
            if (TextUtils.isEmpty(localContent)) {
                LOG.debug((("local tree is empty, type = ") + categoryName + (", path = ")) + tmpFile.getAbsolutePath());
                localContent = null;
            }
        }

        Object localObj = null;
        if (localContent != null && !localContent.isEmpty()) {
            try {
                // Any parse exception is caught, so a corrupt local file falls back to the asset
                // instead of failing the call.
                localObj = gson.fromJson(localContent, parseType);
            } catch (Exception e) {
                LOG.error((("parse local tree failed, type = ") + categoryName + (", path = ")) + tmpFile.getAbsolutePath(), e);
                localObj = null;
            }
        }

        // The two known response types are used only with code 200000 and non-empty data; any
        // other non-null parse result is returned as it is.
        if (localObj instanceof NewsSourceResponse) {
            NewsSourceResponse tree = (NewsSourceResponse) localObj;
            if (tree.getCode() == 200000 && tree.getData() != null && !tree.getData().isEmpty()) {
                return localObj;
            }
        } else if (localObj instanceof NewsFeedResponse) {
            NewsFeedResponse result = (NewsFeedResponse) localObj;
            if (result.getCode() == 200000 && result.getData() != null && result.getData().getNewsList() != null && !result.getData().getNewsList().isEmpty()) {
                return localObj;
            }
        } else if (localObj != null) {
            return localObj;
        }

        // The asset path is the category name from NewsSourceCallback followed by
        // /local_tree.json.
        String assetPath = categoryName.concat("/local_tree.json");
        String utsData = null;
        try {
            //如果在外部路径下读取文件失败，则按预置数据
            try (BufferedReader reader2 = new BufferedReader(new InputStreamReader(appContext.getAssets().open(assetPath), StandardCharsets.UTF_8))) {
                String line;
                StringBuilder sb = new StringBuilder();
                // readLine strips line terminators, so the lines are joined without newlines; JSON
                // parsing does not need them between tokens.
                while ((line = reader2.readLine()) != null) {
                    sb.append(line);
                }
                utsData = sb.toString();
            }
        } catch (Exception e) {
            LOG.error(("read bundled local tree failed. assetPath = ") + assetPath, e);
        }
        // A missing, unreadable or empty asset yields null rather than an empty object.
        if (utsData != null && !utsData.isEmpty()) {
            return gson.fromJson(utsData, parseType);
        } else {
            return null;
        }
    }

    @Override
    public final void onStarted() {
        NewsSearchView view = this.view;
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        if (!NewsThreads.isContextAlive(context)) {
            return;
        }

        Context appContext = context.getApplicationContext();
        // The new id is taken before queuing, which makes every earlier search id outdated, and
        // the previous request is cancelled as well.
        int seq = searchSeq.incrementAndGet();
        RequestCall currentSearch = searchRequest;
        if (currentSearch != null) {
            currentSearch.cancel();
            searchRequest = null;
        }
        Runnable command = new NewsSearchRequestRunnable(this, appContext, seq);
        executeTask(command);
    }

    @Override
    public final void onMessage(String message) {
        NewsSearchView view = this.view;
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        if (!NewsThreads.isContextAlive(context)) {
            return;
        }

        Context appContext = context.getApplicationContext();
        // No sequence number is taken here; the message and the application context go to
        // SuggestionsRequestRunnable as given.
        Runnable command = new SuggestionsRequestRunnable(this, message, appContext);
        executeTask(command);
    }
    /**
     * 停止搜索
     */
    @Override
    public final void onFinished() {
        // Incrementing first means that any suggestion or top-list callback delivered after this
        // point with the old id drops its result.
        suggestionSeq.incrementAndGet();
        RequestCall current = suggestionRequest;
        if (current != null) {
            current.cancel();
            suggestionRequest = null;
        }
    }

    @Override
    public final void onCancelled() {
        NewsSearchView view = this.view;
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (!NewsThreads.isContextAlive(context)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        // The top-list load goes through the same executor as searches, so it waits behind any
        // queued search runnable.
        Runnable command = new TopListRequestRunnable(0, this, appContext);
        executeTask(command);
    }

    @Override
    public final void onStopped() {
        NewsSearchView view = this.view;
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        if (!NewsThreads.isContextAlive(context)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        Runnable command = new NewsSearchTaskRunnable(0, this, appContext);
        executeTask(command);
    }

}
