/*
 * Keeps the followed sources in one JSON file in the app's files folder, behind a single instance
 * created by init and read by getInstance. Every read parses the whole file afresh, and every
 * change reads, edits the JSONObject and writes the whole file back while holding the instance
 * lock, so two changes through this instance do not interleave. Each change also stamps
 * follow_update_time with the current time in milliseconds.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Logger2;

/**
 * Followed news sources, kept in news_source_follow_list.json:
 * {"follow_update_time": ms, "data": {"follow_news_source_list": [{id, domain, name, category,
 * logo_url, description}]}}. A source followed by domain alone is stored with id 0.
 */
public final class NewsSourceFollowDataUtil {
    public static final Logger2 LOG = new Logger2("NewsSourceFollowDataUtil");
    /**
     * Volatile so the double-checked locking in init never hands another thread a half-built
     * instance.
     */
    public static volatile NewsSourceFollowDataUtil instance;
    public final File file;

    public NewsSourceFollowDataUtil(Context context) {
        // The application context is used, so no activity is held by the singleton.
        file = new File(context.getApplicationContext().getFilesDir(), "news_source_follow_list.json");
    }

    /**
     * The first call creates the instance; later calls, with any context, change nothing.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (NewsSourceFollowDataUtil.class) {
                if (instance == null) {
                    instance = new NewsSourceFollowDataUtil(context);
                }
            }
        }
    }

    /**
     * init must have run first; otherwise this throws.
     */
    public static NewsSourceFollowDataUtil getInstance() {
        if (instance == null) {
            throw new IllegalStateException("请先调用 NewsSourceFollowDataUtil.init(context) 初始化");
        }
        return instance;
    }

    public static JSONObject createEmptyJson() {
        JSONObject root = new JSONObject();
        try {
            root.put("follow_update_time", System.currentTimeMillis());
            JSONObject data = new JSONObject();
            data.put("follow_news_source_list", new JSONArray());
            root.put("data", data);
        } catch (JSONException ignored) {
        }
        return root;
    }

    /**
     * The stored JSON; a missing or unreadable file gives an empty skeleton.
     */
    public synchronized JSONObject getFollowJson() {
        // A missing file gives the skeleton without creating the file; it appears on disk only
        // with the first save.
        if (file.isFile()) {
            try {
                return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                LOG.debug("read follow file error: " + e);
            }
        }
        return createEmptyJson();
    }

    public synchronized void saveFollowJson(JSONObject root) {
        try {
            // Files.write creates or overwrites the whole file; a failure is only logged and the
            // caller is not told.
            Files.write(file.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LOG.debug("write follow file error: " + e);
        }
    }

    /**
     * Repairs a missing "data" object or list inside root itself, so saving root afterwards writes
     * a complete document.
     */
    private JSONArray followArray(JSONObject root) throws JSONException {
        JSONObject data = root.optJSONObject("data");
        if (data == null) {
            data = new JSONObject();
            root.put("data", data);
        }
        JSONArray array = data.optJSONArray("follow_news_source_list");
        if (array == null) {
            array = new JSONArray();
            data.put("follow_news_source_list", array);
        }
        return array;
    }

    public synchronized ArrayList<NewsSourceItemInfo> getAll() {
        ArrayList<NewsSourceItemInfo> list = new ArrayList<>();
        try {
            JSONArray array = followArray(getFollowJson());
            for (int i = 0; i < array.length(); i++) {
                // An element that is not an object throws and ends the loop, so the items read
                // before it are still returned.
                list.add(NewsSourceManager.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            LOG.debug("getAll error: " + e);
        }
        return list;
    }

    /**
     * Ids of the followed sources; sources followed by domain alone have no id and are left out.
     */
    public synchronized int[] getFollowIds() {
        ArrayList<NewsSourceItemInfo> all = getAll();
        int count = 0;
        // Example: stored ids 12, 0, 7 give a buffer of size 3, count 2 and a result of {12, 7}.
        int[] ids = new int[all.size()];
        for (NewsSourceItemInfo info : all) {
            if (info.getId() > 0) {
                ids[count++] = info.getId();
            }
        }
        int[] result = new int[count];
        System.arraycopy(ids, 0, result, 0, count);
        return result;
    }

    /**
     * The followed source with this domain, or null when it is not followed.
     */
    public synchronized NewsSourceItemInfo query(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return null;
        }
        // The first entry whose domain matches wins; each call reads the file again through
        // getAll.
        for (NewsSourceItemInfo info : getAll()) {
            if (domain.equals(info.getDomain())) {
                return info;
            }
        }
        return null;
    }

    public synchronized void addFollow(NewsSourceItemInfo info) {
        // A null item, an empty domain or a domain already followed leaves the file untouched.
        if (info == null || TextUtils.isEmpty(info.getDomain()) || query(info.getDomain()) != null) {
            return;
        }
        JSONObject root = getFollowJson();
        try {
            followArray(root).put(NewsSourceManager.toJson(info));
            root.put("follow_update_time", System.currentTimeMillis());
            saveFollowJson(root);
        } catch (JSONException e) {
            LOG.debug("addFollow error: " + e);
        }
    }

    public synchronized void follow(String domain) {
        // Stored with id 0 and empty name, category, logo and description, so getFollowIds leaves
        // it out.
        addFollow(new NewsSourceItemInfo(0, domain, "", new ArrayList<>(), "", ""));
    }

    public synchronized void remove(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        JSONObject root = getFollowJson();
        try {
            JSONArray array = followArray(root);
            // A new array is built instead of removing in place; every entry with this domain
            // goes, and the file is rewritten with a new time even when none matched.
            JSONArray kept = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                if (!domain.equals(item.optString("domain"))) {
                    kept.put(item);
                }
            }
            // "data" exists at this point because followArray created it if it was missing.
            root.getJSONObject("data").put("follow_news_source_list", kept);
            root.put("follow_update_time", System.currentTimeMillis());
            saveFollowJson(root);
        } catch (JSONException e) {
            LOG.debug("remove error: " + e);
        }
    }
}
