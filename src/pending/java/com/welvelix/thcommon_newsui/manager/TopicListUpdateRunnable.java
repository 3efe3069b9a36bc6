/*
 * Applies a loaded topic list to the repository and posts the callback. For a non-cached load, it
 * stamps the market's update time in preferences. If that list has items, it also saves them to a
 * local tree file as a Gson-serialized NewsBatch. A non-empty list replaces the repository's
 * cached topics. The callback is then posted with a copy of the list.
 */
package com.welvelix.thcommon_newsui.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import app.callbacks.MainTopicsModuleFragment;

import app.prefs.SharedPreferencesHelper;

import news.model.CategoryRequest;
import news.model.NewsBatch;

import app.date.FuidProvider;

import com.welvelix.common.AppContext;
import app.logging.Logger2;

import tts.FileHelper;
import tts.LocalTreeFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class TopicListUpdateRunnable implements Runnable {
    public final TopicLoadErrorHandler fetcher;
    public final boolean fromCache;
    public final Context context;
    public final CategoryRequest request;
    public final List topics;
    public final MainTopicsModuleFragment.TopicListCallback callback;

    /**
     * copied is true when the topics came from the local cache rather than a fresh request.
     */
    public TopicListUpdateRunnable(TopicLoadErrorHandler n, boolean copied, Context context, CategoryRequest request, List topics, MainTopicsModuleFragment.TopicListCallback callback) {
        this.fetcher = n;
        this.fromCache = copied;
        this.context = context;
        this.request = request;
        this.topics = topics;
        this.callback = callback;
    }

    @Override
    public final void run() {
        TopicLoadErrorHandler n = this.fetcher;
        boolean copied = this.fromCache;
        Context context = this.context;
        CategoryRequest mkt = this.request;
        List topics = this.topics;
        MainTopicsModuleFragment.TopicListCallback callback = this.callback;

        TopicListRepository repository = n.repository;
        if (!copied) {
            // For market "en-US" the key is "en-US_news_update_time_topic_list".
            String lastTimeKey = mkt.market + "_news_update_time_topic_list";
            SharedPreferencesHelper prefs = FuidProvider.PREFS;
            long now = System.currentTimeMillis();
            // The time is stored even when the list is empty, so an empty remote result still
            // counts as an update.
            FuidProvider.PREFS.putLong(context, lastTimeKey, now);
            // 非缓存加载且话题列表不为空时，写入本地文件
            if (topics != null && !topics.isEmpty()) {
                NewsBatch response = new NewsBatch();
                // The code and message make the saved file match the shape of a successful
                // response.
                response.code = 200000;
                response.message = "Success";
                response.items = TopicListRepository.copyTopics(topics);
                String jsonString = (new Gson()).toJson(response);
                if (!TextUtils.isEmpty(jsonString)) {
                    // The file is local tree file number 5. Missing parent directories and the
                    // file itself are created before writing.
                    File file = LocalTreeFiles.getLocalTreeFile(5);

                    if (jsonString != null) {
                        try {
                            File parentDir = file.getParentFile();
                            if (parentDir != null && !parentDir.exists()) {
                                parentDir.mkdirs();
                            }
                            if (!file.exists()) {
                                file.createNewFile();
                            }
                            FileHelper.writeFile(file, jsonString);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    TopicListRepository.logger.debug("==> topic list local json updated:" + file.getAbsolutePath());
                }
            }
        }

        boolean fromRemote = !copied;
        // A null or empty list leaves the previously cached topics and the fromRemote flag
        // untouched.
        if (topics != null && !topics.isEmpty()) {
            // 更新缓存
            repository.topics.clear();
            repository.topics.addAll(topics);
            repository.fromRemote = fromRemote;
        }
        // 回调
        ArrayList topicsCopy = TopicListRepository.copyTopics(topics);
        // The callback gets its own copy and is posted through AppContext rather than run on this
        // thread.
        AppContext.post(new CallbackRunnable(callback, topicsCopy, copied));
    }
}
