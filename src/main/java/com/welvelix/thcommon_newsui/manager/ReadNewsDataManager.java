/*
 * Keeps the read-news record file in the app's files directory. The file is read and parsed on the
 * caller's thread on every query. Writes are queued on one background thread. init must run once
 * before getInstance, and the constructor creates the file if it is missing. containsNews and
 * getAllNews fall back to false or an empty list whenever the JSON is missing keys or cannot be
 * parsed. newsInfoToJson and jsonToNewsInfo map NewsInfo fields to and from the item keys.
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

/**
 * 维护一个已读新闻列表文件：read_news_record_list.json
 * {
 *   "read_update_time": 更新时间戳,
 *   "data": {
 *     "read_news_list": [
 *       {
 *         "id", "name", "url", "description", "image_url", "image_width", "image_height",
 *         "provider_type", "provider_name", "mkt", "category", "published_at",
 *         "is_breaking_news", "domain", "likes", "content_summary"
 *       }
 *     ]
 *   }
 * }
 */
public final class ReadNewsDataManager {
    public static final Logger2 logger = new Logger2("ReadNewsDataManager");

    // 用于观察变化的接口
    public interface ReadNewsObserver {
    }

    /**
     * volatile lets the double-checked locking in init publish a fully constructed instance to
     * other threads.
     */
    public static volatile ReadNewsDataManager instance;

    public final File recordFile;

    /**
     * A single-thread executor runs queued record writes one at a time, in submission order.
     */
    public final ExecutorService executor;

    public ReadNewsDataManager(Context context) {
        this.executor = Executors.newSingleThreadExecutor();
        // The instance lives in a static field, so it holds the application context rather than an
        // Activity context.
        Context app = context.getApplicationContext();
        this.recordFile = new File(app.getFilesDir(), "read_news_record_list.json");
        logger.debug("file path = " + recordFile.getAbsolutePath());
        ensureFileExists();
    }

    public static void init(Context context) {
        // Only the first init creates the instance. Later calls are ignored, even with a different
        // context.
        if (instance == null) {
            synchronized (ReadNewsDataManager.class) {
                if (instance == null) {
                    instance = new ReadNewsDataManager(context);
                }
            }
        }
    }

    // 获取方法
    public static ReadNewsDataManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("请先调用 ReadNewsDataManager.init(context) 初始化");
        }
        return instance;
    }

    public final boolean containsNews(int newsId) {
        // Ids of zero or below return false without reading the file.
        if (newsId <= 0) {
            return false;
        }
        JSONObject json = readJson();
        // A missing "data" or list key throws JSONException, which is caught so the method returns
        // false. Each call scans the whole list linearly.
        try {
            JSONObject data = json.getJSONObject("data");
            JSONArray list = data.getJSONArray("read_news_list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                // getInt throws if an item has no usable id. That ends the scan and returns false,
                // even when a later item would match.
                int id = item.getInt("id");
                if (newsId == id) {
                    return true;
                }
            }
        } catch (JSONException e) {
            logger.debug("contains error: " + e);
        }
        return false;
    }

    public final ArrayList<NewsInfo> getAllNews() {
        ArrayList<NewsInfo> list = new ArrayList<>();
        JSONObject json = readJson();
        try {
            JSONObject data = json.getJSONObject("data");
            JSONArray array = data.getJSONArray("read_news_list");
            for (int i = 0; i < array.length(); i++) {
                // Items that fail to convert come back as null and are skipped. A non-object entry
                // throws, and the list gathered so far is returned.
                NewsInfo info = jsonToNewsInfo(array.getJSONObject(i));
                if (info != null) {
                    list.add(info);
                }
            }
        } catch (JSONException e) {
            logger.debug("getAll error: " + e);
        }
        return list;
    }

    // ========== 文件操作 ==========
    public final void ensureFileExists() {
        if (!recordFile.exists()) {
            try {
                // The empty record is written asynchronously, so a read right after creation may
                // find an empty file. readJson covers that case.
                if (recordFile.createNewFile()) {
                    JSONObject json = createEmptyRecord();
                    executor.execute(new RecordWriteTask(this, json, null));
                }
            } catch (IOException e) {
                logger.debug("create file error: " + e);
            }
        }
    }

    public final JSONObject readJson() {
        ensureFileExists();
        // The lines are joined without separators. That is harmless for JSON, where newlines
        // outside strings are only whitespace.
        try (BufferedReader reader = new BufferedReader(new FileReader(recordFile))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            // An empty file yields a fresh in-memory record, and nothing is written back.
            if (sb.length() == 0) {
                return createEmptyRecord();
            }
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            // Any failure, including malformed JSON, queues an overwrite with an empty record, so
            // the previous content is discarded.
            logger.debug("read error, reset: " + e);
            JSONObject json = createEmptyRecord();
            executor.execute(new RecordWriteTask(this, json, null));
            return json;
        }
    }

    // ========== 数据转换 ==========
    public static JSONObject createEmptyRecord() {
        JSONObject obj = new JSONObject();
        try {
            // The timestamp is in epoch milliseconds.
            obj.put("read_update_time", System.currentTimeMillis());
            JSONObject data = new JSONObject();
            data.put("read_news_list", new JSONArray());
            obj.put("data", data);
        } catch (JSONException ignored) {
        }
        return obj;
    }

    public static JSONObject newsInfoToJson(NewsInfo info) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id", info.getNewsId());
        obj.put("name", info.getName());
        obj.put("url", info.getUrl());
        obj.put("description", info.getDescription());
        obj.put("image_url", info.getImageUrl());
        obj.put("image_width", info.getImageWidth());
        obj.put("image_height", info.getImageHeight());
        obj.put("provider_type", info.getProviderType());
        obj.put("provider_name", info.getProviderName());
        obj.put("mkt", info.getMkt());
        obj.put("category", info.getCategory());
        obj.put("published_at", info.getPublishedAt());
        obj.put("is_breaking_news", info.isBreakingNews());
        obj.put("domain", info.getDomain());
        obj.put("likes", info.getLikes());
        obj.put("content_summary", info.getContentSummary());
        return obj;
    }

    public static NewsInfo jsonToNewsInfo(JSONObject obj) {
        try {
            NewsInfo info = new NewsInfo();
            // The opt getters return 0 or "" for missing keys instead of throwing, so a partial
            // item still yields a NewsInfo. null is returned only when something throws.
            info.setNewsId(obj.optInt("id"));
            info.setName(obj.optString("name"));
            info.setUrl(obj.optString("url"));
            info.setDescription(obj.optString("description"));
            info.setImageUrl(obj.optString("image_url"));
            info.setImageWidth(obj.optInt("image_width"));
            info.setImageHeight(obj.optInt("image_height"));
            info.setProviderType(obj.optString("provider_type"));
            info.setProviderName(obj.optString("provider_name"));
            info.setMkt(obj.optString("mkt"));
            info.setCategory(obj.optString("category"));
            info.setPublishedAt(obj.optString("published_at"));
            info.setIsBreakingNews(obj.optInt("is_breaking_news"));
            info.setDomain(obj.optString("domain"));
            info.setLikes(obj.optInt("likes"));
            info.setContentSummary(obj.optString("content_summary"));
            return info;
        } catch (Exception e) {
            logger.debug("parse error: " + e);
            return null;
        }
    }

}
