/*
 * Keeps a set of int ids in a JSON file and answers whether an id is in it. Every call reads the
 * file again through read, which falls back to an empty document when the file is missing,
 * unreadable or lacks the list. add and remove then rewrite the whole file through write, which
 * stamps update_time. The public methods are synchronized, so one caller's read-modify-write is
 * never interleaved with another's on the same instance.
 */
package com.welvelix.thcommon_newsui.manager;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Logger2;

/**
 * Ids marked "not interested" (news ids, and source ids in the same set), kept in
 * not_interested_news_list.json: {"update_time": ms, "data": {"not_interested_list": [ids]}}.
 */
public final class NotInterestedNewsDataUtil {
    public static final Logger2 LOG = new Logger2("NotInterestedNewsDataUtil");
    public static volatile NotInterestedNewsDataUtil instance;
    /**
     * Fixed path in the app's files directory, set once in the constructor.
     */
    public final File file;

    public NotInterestedNewsDataUtil(Context context) {
        file = new File(context.getApplicationContext().getFilesDir(), "not_interested_news_list.json");
    }

    /**
     * NewsManagerInitializer must have run first; otherwise this throws.
     */
    public static NotInterestedNewsDataUtil getInstance() {
        if (instance == null) {
            throw new IllegalStateException("请先调用 NewsManagerInitializer.init(context) 初始化");
        }
        return instance;
    }

    /**
     * A document without data.not_interested_list is treated like a missing file, so callers can
     * rely on both being present in the result; the fallback has no update_time until the next
     * write.
     */
    private JSONObject read() {
        if (file.isFile()) {
            try {
                JSONObject root = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                if (root.optJSONObject("data") != null && root.getJSONObject("data").optJSONArray("not_interested_list") != null) {
                    return root;
                }
            } catch (IOException | JSONException e) {
                LOG.debug("read error: " + e);
            }
        }
        JSONObject root = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            data.put("not_interested_list", new JSONArray());
            root.put("data", data);
        } catch (JSONException ignored) {
        }
        return root;
    }

    private void write(JSONObject root, JSONArray ids) {
        try {
            root.put("update_time", System.currentTimeMillis());
            // Replaces the list rather than adding to it, so remove can pass a filtered copy.
            root.getJSONObject("data").put("not_interested_list", ids);
            Files.write(file.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException | IOException e) {
            LOG.debug("write error: " + e);
        }
    }

    public synchronized boolean contains(int id) {
        JSONArray ids = read().optJSONObject("data").optJSONArray("not_interested_list");
        for (int i = 0; i < ids.length(); i++) {
            // An entry that is not a number reads as 0 here.
            if (ids.optInt(i) == id) {
                return true;
            }
        }
        return false;
    }

    public synchronized void add(int id) {
        // Keeps the list free of duplicates; an id already present leaves the file untouched,
        // including its update_time.
        if (contains(id)) {
            return;
        }
        JSONObject root = read();
        JSONArray ids = root.optJSONObject("data").optJSONArray("not_interested_list");
        ids.put(id);
        write(root, ids);
    }

    public synchronized void remove(int id) {
        // Drops every copy of the id; the file is rewritten and update_time refreshed even when
        // the id was absent.
        JSONObject root = read();
        JSONArray ids = root.optJSONObject("data").optJSONArray("not_interested_list");
        JSONArray kept = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            if (ids.optInt(i) != id) {
                kept.put(ids.optInt(i));
            }
        }
        write(root, kept);
    }
}
