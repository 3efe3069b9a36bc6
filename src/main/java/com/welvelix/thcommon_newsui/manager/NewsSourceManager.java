/*
 * Holds one process-wide list of news sources and answers lookups by domain, id or display name.
 * saveSources replaces the list and writes it as a JSON array to a file in the app's files
 * directory. Each lookup first calls loadIfEmpty, which fills an empty list from that file, so
 * sources saved in an earlier run can be found before a new list arrives. Every public method is
 * synchronized on the instance, so replacing, loading and scanning the list never overlap. toJson
 * and fromJson define the file format that the writer and the reader share.
 */
package com.welvelix.thcommon_newsui.manager;

import android.content.Context;
import android.text.TextUtils;

import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Logger2;

/**
 * The news sources known to the app, looked up by domain or id. The list comes from the server;
 * saveSources also keeps it in news_source_list.json, which is read back when the list is still
 * empty. Callers that iterate items copy it while holding this object's lock.
 */
public final class NewsSourceManager {
    public static final Logger2 logger = new Logger2("NewsSourceManager");
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * object.
     */
    public static volatile NewsSourceManager instance;
    /**
     * Stays null until it is assigned from outside this class; while it is null, saveSources only
     * updates memory and loadIfEmpty reads nothing.
     */
    public Context context;
    public List<NewsSourceItemInfo> items = new ArrayList<>();

    public static NewsSourceManager getInstance() {
        if (instance == null) {
            synchronized (NewsSourceManager.class) {
                if (instance == null) {
                    instance = new NewsSourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Copies the list so that later changes to the caller's list don't reach items; a null list
     * becomes an empty one.
     */
    public synchronized void setItems(List<NewsSourceItemInfo> list) {
        items = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * Memory is replaced first, so lookups see the new list even when the file write fails, which
     * is only logged.
     */
    public synchronized void saveSources(List<NewsSourceItemInfo> list) {
        setItems(list);
        if (context == null) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            for (NewsSourceItemInfo info : items) {
                // Null entries stay in memory but are left out of the file.
                if (info == null) {
                    continue;
                }
                array.put(toJson(info));
            }
            // Overwrites the whole file with the new array each time.
            Files.write(sourceFile().toPath(), array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | IOException e) {
            logger.debug("save sources error: " + e);
        }
    }

    public synchronized NewsSourceItemInfo findByDomain(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return null;
        }
        // When the list is empty and the file exists, the file is read now; while both are empty,
        // each lookup reads the file again.
        loadIfEmpty();
        for (NewsSourceItemInfo info : items) {
            if (info != null && domain.equals(info.getDomain())) {
                return info;
            }
        }
        return null;
    }

    public synchronized NewsSourceItemInfo findSourceById(String sourceId) {
        if (TextUtils.isEmpty(sourceId)) {
            return null;
        }
        loadIfEmpty();
        for (NewsSourceItemInfo info : items) {
            // Ids are compared as decimal strings: id 42 matches "42" but not "042" or " 42".
            if (info != null && sourceId.equals(String.valueOf(info.getId()))) {
                return info;
            }
        }
        return null;
    }

    /**
     * The source named by an article: its domain, or else its display name.
     */
    public synchronized NewsSourceItemInfo getSourceInfo(String source) {
        NewsSourceItemInfo info = findByDomain(source);
        // An empty source has already returned null from findByDomain, and this also stops the
        // name scan for it; findByDomain has loaded the file if that was needed.
        if (info != null || TextUtils.isEmpty(source)) {
            return info;
        }
        // Display names are compared exactly and case-sensitively, and the first match wins.
        for (NewsSourceItemInfo item : items) {
            if (item != null && source.equals(item.getName())) {
                return item;
            }
        }
        return null;
    }

    private File sourceFile() {
        return new File(context.getFilesDir(), "news_source_list.json");
    }

    private void loadIfEmpty() {
        // A non-empty list is never reloaded, so the file only matters until the first non-empty
        // list is set.
        if (!items.isEmpty() || context == null) {
            return;
        }
        File file = sourceFile();
        if (!file.isFile()) {
            return;
        }
        try {
            // Any read or parse error leaves items as it was, so a broken file just keeps lookups
            // empty.
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            ArrayList<NewsSourceItemInfo> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.getJSONObject(i)));
            }
            // Assigned only after every entry has parsed, so a failure halfway leaves no partial
            // list; a file holding an empty array leaves the list empty.
            items = list;
        } catch (JSONException | IOException e) {
            logger.debug("load sources error: " + e);
        }
    }

    static JSONObject toJson(NewsSourceItemInfo info) throws JSONException {
        JSONObject item = new JSONObject();
        item.put("id", info.getId());
        // Null strings are written as "", so after a reload a null domain or name comes back as ""
        // rather than null.
        item.put("domain", info.getDomain() == null ? "" : info.getDomain());
        item.put("name", info.getName() == null ? "" : info.getName());
        item.put("category", info.getCategory() == null ? new JSONArray() : new JSONArray(info.getCategory()));
        item.put("logo_url", info.getLogoUrl() == null ? "" : info.getLogoUrl());
        item.put("description", info.getDescription() == null ? "" : info.getDescription());
        return item;
    }

    /**
     * Reverses toJson; missing keys fall back to id 0, empty strings and an empty category list
     * instead of failing.
     */
    static NewsSourceItemInfo fromJson(JSONObject item) {
        ArrayList<String> category = new ArrayList<>();
        JSONArray array = item.optJSONArray("category");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                category.add(array.optString(i));
            }
        }
        return new NewsSourceItemInfo(item.optInt("id"), item.optString("domain"), item.optString("name"),
                category, item.optString("logo_url"), item.optString("description"));
    }
}
