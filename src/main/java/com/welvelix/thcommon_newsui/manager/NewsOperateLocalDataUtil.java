/*
 * Stores one like record per news id in news_operate_local_data.json, shaped as {"recode_time":
 * seconds, "data": {"news_list": [{"id", "is_like", "likeCount"}]}}. Each change follows the same
 * path: loadData returns the cached root, the method edits it in place under the instance lock,
 * and saveData caches it again and queues a full overwrite of the file.
 * NewsManagerInitializer.init creates the instance, and getInstance throws until it exists.
 */
package com.welvelix.thcommon_newsui.manager;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Logger2;

/**
 * Singleton store for like state per news id, kept in a JSON file. Writes are serialized on one
 * executor thread, and reads run on the caller thread and see the last saved snapshot.
 */
public final class NewsOperateLocalDataUtil {
    public static final Logger2 LOG = new Logger2("NewsOperateLocalDataUtil");
    public static Context appContext;
    public static volatile NewsOperateLocalDataUtil instance;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final File file;
    /**
     * Null until the first save or load; once set, loadData returns it and never rereads the file,
     * so writes made to the file by other code, such as TaskDispatcher mode 0, are not seen.
     */
    private JSONObject latestData;

    public NewsOperateLocalDataUtil(Context context) {
        appContext = context.getApplicationContext();
        file = new File(appContext.getFilesDir(), "news_operate_local_data.json");
        // If the file is new, ensureFile's saveData fills latestData right away, so the first load
        // needs no read.
        ensureFile();
    }

    public static JSONObject buildEmptyJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            // Seconds rather than milliseconds: 12345 ms stores 12.
            jSONObject.put("recode_time", System.currentTimeMillis() / 1000);
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("news_list", new JSONArray());
            jSONObject.put("data", jSONObject2);
        } catch (JSONException unused) {
        }
        return jSONObject;
    }

    public static NewsOperateLocalDataUtil getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new IllegalStateException("请先调用 NewsOperateLocalDataUtil.init(context)");
    }

    /**
     * Appends without checking for an existing entry with the same id; a second add for one id
     * leaves two entries, and getById and updateItem then act on the first.
     */
    public final synchronized void addItem(NewsLikeState newsLikeState) {
        JSONObject loadData = loadData();
        try {
            JSONArray jSONArray = loadData.getJSONObject("data").getJSONArray("news_list");
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("id", newsLikeState.id);
            jSONObject.put("is_like", newsLikeState.isLike);
            jSONObject.put("likeCount", newsLikeState.likeCount);
            jSONArray.put(jSONObject);
            saveData(loadData);
        } catch (JSONException e) {
            LOG.info("add error: " + e);
        }
    }

    public final void ensureFile() {
        if (!file.exists()) {
            try {
                if (file.createNewFile()) {
                    saveData(buildEmptyJson());
                }
            } catch (IOException e) {
                LOG.info("create file error: " + e);
            }
        }
    }

    /**
     * Scans in array order and returns the first match, or null when none matches. An entry
     * lacking id or is_like throws, which ends the whole search with null even if a later entry
     * matches; a missing likeCount reads as 0.
     */
    public final synchronized NewsLikeState getById(int i) {
        JSONObject loadData = loadData();
        try {
            JSONArray jSONArray = loadData.getJSONObject("data").getJSONArray("news_list");
            for (int index = 0; index < jSONArray.length(); index++) {
                JSONObject jSONObject = jSONArray.getJSONObject(index);
                if (jSONObject.getInt("id") == i) {
                    return new NewsLikeState(jSONObject.getInt("id"), jSONObject.getBoolean("is_like"), jSONObject.optInt("likeCount", 0));
                }
            }
        } catch (JSONException e) {
            LOG.info("getById error: " + e);
        }
        return null;
    }

    public final synchronized JSONObject loadData() {
        // Returns the cached object itself, not a copy, so callers must hold the instance lock
        // while editing it, as every method here does.
        if (latestData != null) {
            return latestData;
        }
        ensureFile();
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
            StringBuilder stringBuilder = new StringBuilder();
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    // An empty file makes this constructor throw, which lands in the catch and
                    // resets the file.
                    return new JSONObject(stringBuilder.toString());
                }
                stringBuilder.append(line);
            }
        } catch (Exception e) {
            // Any read or parse failure replaces all stored records with the empty structure.
            LOG.info("read error, reset file: " + e);
            JSONObject jSONObjectBuildEmptyJson = buildEmptyJson();
            saveData(jSONObjectBuildEmptyJson);
            return jSONObjectBuildEmptyJson;
        }
    }

    /**
     * Rebuilds the list from entries whose id differs, so every duplicate of the id is removed,
     * and the new array replaces news_list inside the cached root. An entry without id throws, and
     * then nothing is saved.
     */
    public final synchronized void removeById(int i) {
        JSONObject loadData = loadData();
        try {
            JSONObject jSONObject = loadData.getJSONObject("data");
            JSONArray jSONArray = jSONObject.getJSONArray("news_list");
            JSONArray jSONArray2 = new JSONArray();
            for (int index = 0; index < jSONArray.length(); index++) {
                JSONObject jSONObject2 = jSONArray.getJSONObject(index);
                if (jSONObject2.getInt("id") != i) {
                    jSONArray2.put(jSONObject2);
                }
            }
            jSONObject.put("news_list", jSONArray2);
            saveData(loadData);
        } catch (JSONException e) {
            LOG.info("remove error: " + e);
        }
    }

    public final synchronized void saveData(JSONObject jSONObject) {
        // Cached before the write is queued, so a load right after this call sees the new state
        // even while the file still holds the old one.
        latestData = jSONObject;
        // Serialized now on the caller's thread, so later in-place edits to the cached object do
        // not change what this queued write puts on disk; queued writes run in order and the last
        // one wins.
        String content = jSONObject.toString();
        executor.execute(() -> {
            try (java.io.Writer writer = new java.io.FileWriter(file, false)) {
                writer.write(content);
            } catch (IOException e) {
                LOG.info("write error: " + e);
            }
        });
    }

    /**
     * Changes only the first entry with the id, and saves even when none matches, rewriting the
     * unchanged data.
     */
    public final synchronized void updateItem(int i, int likeCount, boolean isLike) {
        JSONObject loadData = loadData();
        try {
            JSONArray jSONArray = loadData.getJSONObject("data").getJSONArray("news_list");
            for (int index = 0; index < jSONArray.length(); index++) {
                JSONObject jSONObject = jSONArray.getJSONObject(index);
                if (jSONObject.getInt("id") == i) {
                    jSONObject.put("is_like", isLike);
                    jSONObject.put("likeCount", likeCount);
                    break;
                }
            }
            saveData(loadData);
        } catch (JSONException e) {
            LOG.info("update error: " + e);
        }
    }

    /**
     * Immutable snapshot of one entry, returned by getById and read by addItem.
     */
    public static final class NewsLikeState {
        public final int id;
        public final boolean isLike;
        public final int likeCount;

        public NewsLikeState(int i, boolean isLike, int likeCount) {
            this.id = i;
            this.isLike = isLike;
            this.likeCount = likeCount;
        }
    }
}
