/*
 * Holds the process-wide topic list and loads it from local sources. loadLocalTopics tries the
 * stored topic tree file first, then the bundled asset topic_list/local_tree.json. Whichever
 * source yields a non-empty item list goes through applyTopicTree, which replaces topics, records
 * fromRemote and posts a copy of the items to the callback on the UI thread. If neither source has
 * items, a SaveResultRunnable is posted instead. TopicListLocalLoadTask runs these loads on a pool
 * thread.
 */
package com.welvelix.thcommon_newsui.manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callbacks.MainTopicsModuleFragment.TopicListCallback;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.welvelix.common.AppContext;
import app.logging.Logger2;

import app.tasks2.RequestCall;

import news.model.TopicItem;
import news.model.NewsBatch;

import tts.FileHelper;
import tts.LocalTreeFiles;

public final class TopicListRepository {
    /**
     * Volatile for the double-checked creation in getInstance, which needs no context.
     */
    public static volatile TopicListRepository instance;
    public static final Logger2 logger = new Logger2("TopicListRepository");

    public RequestCall topicTree;
    /**
     * Set from isRemoteFallback each time applyTopicTree stores items; volatile, so a write made
     * on a loading thread is seen by other threads.
     */
    public volatile boolean fromRemote;
    /**
     * Replaced wholesale by applyTopicTree and never appended to.
     */
    public final ArrayList topics = new ArrayList();

    public static TopicListRepository getInstance() {
        if (instance == null) {
            synchronized (TopicListRepository.class) {
                if (instance == null) {
                    instance = new TopicListRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false without calling back when the file is missing or holds no items, leaving the
     * fallback to the caller; a read or parse failure is logged and treated as no data.
     */
    public final boolean loadFromFile(@NonNull TopicListCallback callback, boolean isRemoteFallback) {
        File file = LocalTreeFiles.getLocalTreeFile(5);
        if (!file.exists()) {
            logger.debug("==> topic list local json not exists:" + file.getAbsolutePath());
            return false;
        }
        NewsBatch topicTree = null;
        try {
            String json = FileHelper.readFile(file);
            Gson gson = new Gson();
            // Null or empty file text counts as no tree instead of being parsed.
            topicTree = (json == null || json.isEmpty()) ? null : gson.fromJson(json, NewsBatch.class);
        } catch (Exception e) {
            logger.error(null, e);
        }
        return applyTopicTree(callback, topicTree, isRemoteFallback);
    }

    public static void loadLocalTopics(TopicListRepository repo, Context context, TopicListCallback callback) {
        // Both local sources pass false as isRemoteFallback, so fromRemote is false after any
        // local load.
        if (repo.loadFromFile(callback, false)) {
            return;
        }
        // No stored topic tree; fall back to the one bundled in assets.
        NewsBatch localTree = null;
        try {
            InputStream inputStream = context.getAssets().open("topic_list/local_tree.json");
            try (ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
                // Reads the asset in 4 KB chunks into memory and decodes it as UTF-8 once it is
                // fully read.
                byte[] data = new byte[4096];
                int nRead;
                while ((nRead = inputStream.read(data)) != -1) {
                    buffer.write(data, 0, nRead);
                }
                String json = buffer.toString("UTF-8");
                Gson gson = new Gson();
                localTree = (json == null || json.isEmpty()) ? null : gson.fromJson(json, NewsBatch.class);
            } catch (Throwable e) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable x) {
                        e.addSuppressed(x);
                    }
                }
                throw e;
            }
            inputStream.close();
        } catch (Exception e) {
            logger.error(null, e);
        }
        // Only when both sources are empty does the callback get the SaveResultRunnable, built
        // with 0.
        if (!repo.applyTopicTree(callback, localTree, false)) {
             AppContext.runOnUiThread(new SaveResultRunnable(callback, 0));
        }
    }

    /**
     * Returns true and posts one callback when items is non-null and non-empty; otherwise it logs
     * and returns false without touching topics.
     */
    public final boolean applyTopicTree(@NonNull TopicListCallback callback, @Nullable NewsBatch newsTopics, boolean isRemoteFallback) {
        if (newsTopics != null) {
            ArrayList categories = newsTopics.items;
            if (categories != null && !categories.isEmpty()) {
                ArrayList safeList = newsTopics.items;
                if (safeList != null && !safeList.isEmpty()) {
                    topics.clear();
                    topics.addAll(safeList);
                    fromRemote = isRemoteFallback;
                }
                // The callback gets new TopicItem objects holding only id and name, so its edits
                // do not reach the stored topics.
                ArrayList list = copyTopics(newsTopics.items);
                AppContext.runOnUiThread(new CallbackRunnable(callback, list, true));
                return true;
            }
        }
        logger.debug("==> topic list local has no data");
        return false;
    }

    /**
     * Copies id and name; a null element becomes a blank TopicItem so the list size is kept.
     */
    public static ArrayList copyTopics(List list) {
        if (list == null || list.isEmpty()) {
            return new ArrayList();
        }
        ArrayList newList = new ArrayList(list.size());
        for (Object item : list) {
            TopicItem src = (TopicItem) item;
            TopicItem dest = new TopicItem();
            if (src != null) {
                dest.id = src.id;
                dest.name = src.name;
            }
            newList.add(dest);
        }
        return newList;
    }
}
