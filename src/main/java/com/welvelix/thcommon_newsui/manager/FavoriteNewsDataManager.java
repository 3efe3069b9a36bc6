/*
 * Keeps the user's favorite news items in one JSON file in internal app storage, shaped as
 * favorite_update_time plus data.favorite_news_list. One process-wide instance is created by init
 * and fetched by getInstance. Reads run synchronously on the caller's thread, and this class
 * writes only through writeDataAsync on a single-thread executor. pendingJson bridges that gap, so
 * a read right after a queued write sees the new content. Add and remove load the whole document,
 * change the list and queue a full rewrite, reporting through FavoriteCallback; toJson and
 * fromJson map NewsInfo to and from stored items.
 */
package com.welvelix.thcommon_newsui.manager;

import android.content.Context;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Logger2;

public final class FavoriteNewsDataManager {
    public static final Logger2 logger = new Logger2("FavoriteNewsDataManager");
    /**
     * Volatile, so the double-checked init publishes a fully built manager to other threads.
     */
    public static volatile FavoriteNewsDataManager instance;
    public final File file;
    /**
     * Guards the file and pendingJson; BackgroundWorkTask's write job also locks on it.
     */
    public final Object lock = new Object();
    /** Latest content queued for writing that has not reached the file yet; guarded by lock. */
    private String pendingJson;
    /**
     * A single thread, so queued writes reach the file in the order they were queued and the last
     * one queued wins.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface FavoriteListCallback<T> {
        void onLoaded(ArrayList list);
        void onFailed();
    }

    public interface FavoriteCallback {
        void onSuccess();
        void onError(Exception e);
    }

    /**
     * Keeps the application context rather than the one passed in; the file lives in getFilesDir
     * and is created if absent.
     */
    public FavoriteNewsDataManager(Context context) {
        context = context.getApplicationContext();
        file = new File(context.getFilesDir(), "favorite_news_list.json");
        String msg = "file path = " + file.getAbsolutePath();
        logger.debug(msg);
        ensureFileExists();
    }

    /**
     * Throws IllegalStateException until init has run; it never creates the instance itself.
     */
    public static FavoriteNewsDataManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("请先调用 FavoriteNewsDataManager.init(context) 初始化");
        }
        return instance;
    }

    /**
     * Calls after the first do nothing, so the first context passed decides which manager is
     * built.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (FavoriteNewsDataManager.class) {
                if (instance == null) {
                    instance = new FavoriteNewsDataManager(context);
                }
            }
        }
    }

    /**
     * Only a newly created file gets the empty skeleton, through an async write that readData sees
     * via pendingJson until it lands. If createNewFile throws, the error is logged and the file
     * stays missing.
     */
    public final void ensureFileExists() {
        File file = this.file;
        if (!file.exists()) {
            try {
                if (file.createNewFile()) {
                    writeDataAsync(createEmptyData(), null);
                }
            } catch (IOException e) {
                String msg = "create file error: " + e;
                logger.debug(msg);
            }
        }
    }

    /**
     * Returns a fresh skeleton with an empty list and the current time. JSONObject.put throws only
     * for a null key or a non-finite number, and neither occurs here.
     */
    public static JSONObject createEmptyData() {
        JSONObject root = new JSONObject();
        try {
            root.put("favorite_update_time", System.currentTimeMillis());
            JSONObject data = new JSONObject();
            data.put("favorite_news_list", new JSONArray());
            root.put("data", data);
        } catch (JSONException e) {
            // ignore
        }
        return root;
    }

    public final JSONObject readData() {
        ensureFileExists();
        // Reads synchronously on the caller's thread; a write queued but not yet on disk is
        // returned from memory.
        try {
            synchronized (lock) {
                // Parsing the pending string gives the caller its own object, so edits to it do
                // not change the queued text.
                if (pendingJson != null) return new JSONObject(pendingJson);
                try(BufferedReader reader = new BufferedReader(new FileReader(file))) {
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // Lines are joined without separators; files written by this class hold the
                    // single line produced by toString.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    // An empty file, such as one just created before its skeleton is written,
                    // reads as the empty skeleton.
                    if (sb.length() == 0) return createEmptyData();
                    return new JSONObject(sb.toString());
                }
            }
        } catch (Exception e) {
            // Any read or parse failure resets the file to an empty list and returns it, so a
            // corrupt file loses its favorites instead of failing callers.
            logger.debug("read error, reset: " + e);
            JSONObject init = createEmptyData();
            writeDataAsync(init, null);
            return init;
        }
    }

    public final void writeDataAsync(JSONObject data, FavoriteCallback callback) {
        // Serialized on the caller's thread, so later changes to data do not affect what gets
        // written.
        final String json = data.toString();
        synchronized (lock) {
            // Each call replaces pendingJson, so when two writes are queued, readers see the newer
            // one at once.
            pendingJson = json;
        }
        executor.execute(() -> {
            try {
                // Holding the lock keeps this overwrite from interleaving with readData, which
                // reads under the same lock; append is false, so the whole file is replaced.
                synchronized (lock) {
                    try (java.io.Writer writer = new java.io.FileWriter(file, false)) {
                        writer.write(json);
                    } finally {
                        // Clears pendingJson only while it is still this task's string (a
                        // reference comparison). If a newer write was queued meanwhile, its
                        // content stays visible until its own write finishes. This also runs when
                        // the write throws.
                        if (pendingJson == json) pendingJson = null;
                    }
                }
                // Callbacks run on the executor thread, not the UI thread.
                if (callback != null) {
                    callback.onSuccess();
                }
            } catch (java.io.IOException error) {
                logger.debug("write error: " + error);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    public final boolean isFavorite(int newsId) {
        // Ids of zero or less are rejected, so they return false without reading the file.
        if (newsId <= 0) return false;

        JSONObject root = readData();
        try {
            JSONArray list = root.getJSONObject("data").getJSONArray("favorite_news_list");
            for (int i = 0; i < list.length(); i++) {
                // An item without an id makes getInt throw JSONException, which is logged and
                // gives false.
                if (newsId == list.getJSONObject(i).getInt("id")) return true;
            }
        } catch (JSONException e) {
            String msg = "contains error: " + e;
            logger.debug(msg);
        }
        return false;
    }

    public final void addFavorite(NewsInfo newsInfo, FavoriteCallback callback) {
        // callback is used without a null check here and below, so callers must pass one.
        if (newsInfo == null || newsInfo.getNewsId() <= 0) {
            callback.onError(new IllegalArgumentException("无效的 NewsInfo"));
            return;
        }
        JSONObject root = readData();
        try {
            JSONArray list = root.getJSONObject("data").getJSONArray("favorite_news_list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject existing = list.getJSONObject(i);
                // An id already present reports success without rewriting, so adding the same item
                // twice changes nothing.
                if (newsInfo.getNewsId() == existing.getInt("id")) {
                    callback.onSuccess();
                    return;
                }
            }
            list.put(toJson(newsInfo));
            root.put("favorite_update_time", System.currentTimeMillis());
            writeDataAsync(root, callback);
        } catch (JSONException e) {
            String msg = "add error: " + e;
            logger.debug(msg);
            callback.onError(e);
        }
    }

    public final void removeFavorite(int newsId, FavoriteCallback callback) {
        if (newsId <= 0) {
            callback.onError(new IllegalArgumentException("无效的 newsId"));
            return;
        }
        JSONObject root = readData();
        try {
            JSONObject data = root.getJSONObject("data");
            JSONArray list = data.getJSONArray("favorite_news_list");
            // Builds a new array without the matching id; removing an absent id still rewrites the
            // file with a new update time.
            JSONArray updated = new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                if (item.getInt("id") != newsId) updated.put(item);
            }
            data.put("favorite_news_list", updated);
            root.put("favorite_update_time", System.currentTimeMillis());
            writeDataAsync(root, callback);
        } catch (JSONException e) {
            String msg = "remove error: " + e;
            logger.debug(msg);
            callback.onError(e);
        }
    }

    /**
     * The keys here must match those fromJson reads; is_breaking_news is written from
     * isBreakingNews and read back with optInt.
     */
    public static JSONObject toJson(NewsInfo info) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", info.getNewsId());
        json.put("name", info.getName());
        json.put("url", info.getUrl());
        json.put("description", info.getDescription());
        json.put("image_url", info.getImageUrl());
        json.put("image_width", info.getImageWidth());
        json.put("image_height", info.getImageHeight());
        json.put("provider_type", info.getProviderType());
        json.put("provider_name", info.getProviderName());
        json.put("mkt", info.getMkt());
        json.put("category", info.getCategory());
        json.put("published_at", info.getPublishedAt());
        json.put("is_breaking_news", info.isBreakingNews());
        json.put("domain", info.getDomain());
        json.put("likes", info.getLikes());
        json.put("comment_count", info.getCommentCount());
        json.put("content_summary", info.getContentSummary());
        json.put("video_url", info.getVideoUrl());
        json.put("news_from", info.getNewsFrom());
        json.put("datatype", info.getDatatype());
        return json;
    }

    /**
     * The opt getters give 0 or an empty string for missing keys instead of throwing; a null json
     * or a setter that throws is logged and returns null.
     */
    public static NewsInfo fromJson(JSONObject json) {
        try {
            NewsInfo info = new NewsInfo();
            info.setNewsId(json.optInt("id"));
            info.setName(json.optString("name"));
            info.setUrl(json.optString("url"));
            info.setDescription(json.optString("description"));
            info.setImageUrl(json.optString("image_url"));
            info.setImageWidth(json.optInt("image_width"));
            info.setImageHeight(json.optInt("image_height"));
            info.setProviderType(json.optString("provider_type"));
            info.setProviderName(json.optString("provider_name"));
            info.setMkt(json.optString("mkt"));
            info.setCategory(json.optString("category"));
            info.setPublishedAt(json.optString("published_at"));
            info.setIsBreakingNews(json.optInt("is_breaking_news"));
            info.setDomain(json.optString("domain"));
            info.setLikes(json.optInt("likes"));
            info.setCommentCount(json.optInt("comment_count"));
            info.setContentSummary(json.optString("content_summary"));
            info.setVideoUrl(json.optString("video_url"));
            info.setNewsFrom(json.optString("news_from"));
            info.setDatatype(json.optString("datatype"));
            return info;
        } catch (Exception e) {
            String msg = "parse error: " + e;
            logger.debug(msg);
            return null;
        }
    }
}
