/*
 * Keeps the news category list in a JSON file in the app files directory, shaped as
 * {"update_time": ms, "data": {"category_list": [...]}}, with each entry holding category,
 * display_name, is_hot, sort and is_display. One lazily created instance owns a single-thread
 * executor and a main-looper handler. Reads go through loadData, which rereads the whole file on
 * every call. Writes are queued through saveData as JsonSaveTask jobs, and the asynchronous
 * methods do their work on the executor and post results through the handler. The static helpers
 * convert between JSON entries and NewsCategoryInfo without touching the file.
 */
package com.welvelix.thcommon_newsui.manager;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.thcommon_newscore.data.entity.NewsCategoryInfo;

import com.welvelix.common.AppContext;
import app.logging.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NewsCategoryDataManager {
    public static final Logger2 LOG = new Logger2("NewsCategoryDataManager");
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed manager
     * to other threads.
     */
    public static volatile NewsCategoryDataManager instance;
    /**
     * One thread, so queued reads and writes run strictly in submission order and never overlap.
     */
    public final ExecutorService executor;
    public final File file;
    public final Handler mainHandler;

    public NewsCategoryDataManager() {
        this.executor = Executors.newSingleThreadExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper());

        LOG.info("NewsCategoryDataManager() constructor called");
        // AppContext.context must already be set when the first getInstance runs; if it is null,
        // this dereference throws.
        this.file = new File(AppContext.context.getFilesDir(), "news_category_list.json");
        LOG.info("file path = " + file.getAbsolutePath());

        // The empty-JSON write that ensureFile queues may not have run yet, which loadData covers
        // by treating an empty file as the empty structure.
        ensureFile();
    }

    /**
     * Order key: "keyNewsCategoryForYou" maps to 0, "keyNewsCategoryFollowing" to 1, and
     * everything else, including null, to -1.
     */
    public static int getCategoryOrder(@Nullable String category) {
        if ("keyNewsCategoryFollowing".equals(category)) {
            return 1;
        }
        return "keyNewsCategoryForYou".equals(category) ? 0 : -1;
    }

    public static NewsCategoryDataManager getInstance() {
        LOG.info("getInstance() called");
        // The first check skips the lock once the instance exists; the second, under the class
        // lock, stops two threads that both saw null from building two managers.
        if (instance == null) {
            synchronized (NewsCategoryDataManager.class) {
                if (instance == null) {
                    LOG.info("Creating new instance");
                    instance = new NewsCategoryDataManager();
                }
            }
        }
        LOG.info("getInstance() return instance");
        return instance;
    }

    /**
     * Missing category or display_name become null, a missing is_hot becomes false, and a missing
     * sort falls back to the entry's index plus 3, so the entry at index 2 with no sort gets 5.
     * Any exception while building returns null, which filterByDisplay drops.
     */
    public static NewsCategoryInfo parseCategoryJson(int i, JSONObject jSONObject) {
        LOG.info("parseCategoryJson() index = " + i);
        try {
            return new NewsCategoryInfo(
                    jSONObject.optString("category", null),
                    jSONObject.optString("display_name", null),
                    jSONObject.optBoolean("is_hot", false),
                    jSONObject.optInt("sort", i + 3),
                    jSONObject.optBoolean("is_display", false));
        } catch (Exception e) {
            LOG.error("parseCategoryJson() error", e);
            return null;
        }
    }

    /**
     * Updates only the first entry whose category equals the info's category, writing sort,
     * display_name and is_hot and removing the keys displayName and hot; is_display is left as is.
     * Nothing is saved here, so the caller must pass the root to saveData. The info's category
     * must be non-null, and when nothing matches the array is unchanged.
     */
    public static void updateCategoryJson(@NonNull JSONArray jSONArray, @NonNull NewsCategoryInfo newsCategoryInfo, int sort) throws JSONException {
        String category = newsCategoryInfo.getCategory();
        for (int i = 0; i < jSONArray.length(); i++) {
            JSONObject jSONObject = jSONArray.getJSONObject(i);
            // optString returns an empty string for an entry without category, so such entries
            // never match a non-empty category.
            if (category.equals(jSONObject.optString("category"))) {
                jSONObject.put("sort", sort);
                jSONObject.put("display_name", newsCategoryInfo.getDisplayName());
                jSONObject.put("is_hot", newsCategoryInfo.isHot);
                jSONObject.remove("displayName");
                jSONObject.remove("hot");
                return;
            }
        }
    }

    /**
     * Only writes when createNewFile reports that it created the file; if the file already exists,
     * nothing is written even when it is empty.
     */
    public final void ensureFile() {
        LOG.info("ensureFile() called");
        if (!file.exists()) {
            try {
                if (file.createNewFile()) {
                    LOG.info("File created, writing empty json");
                    JSONObject jSONObject = buildEmptyJson();
                    LOG.info("saveData(jsonObject) called");
                    saveData(jSONObject, null);
                }
            } catch (IOException e) {
                LOG.error("create file error", e);
            }
        }
    }

    /**
     * Returns entries whose is_display equals display, leaving out "keyNewsCategoryLocal". A missing
     * is_display counts as true here, although parseCategoryJson defaults it to false. Any error
     * yields the partial list collected so far.
     */
    public final ArrayList filterByDisplay(boolean display) {
        LOG.info("filterByDisplay() called, display=" + display);
        ArrayList arrayList = new ArrayList();
        JSONObject jSONObjectLoadData = loadData();
        try {
            // A missing data or category_list key throws here, ends in the catch and returns an
            // empty list.
            JSONArray jSONArray = jSONObjectLoadData.getJSONObject("data").getJSONArray("category_list");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                if (jSONObject.optBoolean("is_display", true) == display) {
                    NewsCategoryInfo categoryJson = parseCategoryJson(i, jSONObject);
                    if (categoryJson != null && !"keyNewsCategoryLocal".equals(categoryJson.getCategory())) {
                        arrayList.add(categoryJson);
                    }
                }
            }
            // Sorting runs only after the loop finishes, so an exception before it leaves the
            // partial list in file order.
            arrayList.sort(Comparator.comparingInt(new NewsCategoryOrderFunction()));
        } catch (Exception e) {
            LOG.error("filterByDisplay() error", e);
        }
        LOG.info("filterByDisplay() return size=" + arrayList.size());
        return arrayList;
    }

    /**
     * Queues the write behind any earlier reads and writes on the executor; callback may be null,
     * as ensureFile and loadData pass it.
     */
    public final void saveData(JSONObject jSONObject, com.welvelix.thcommon_newsui.manager.NewsCategoryDataManager.Callback callback) {
        LOG.info("saveData(jsonObject, callback) called, json=" + jSONObject.toString());
        this.executor.execute(new JsonSaveTask(this, jSONObject, callback));
    }

    /**
     * The callback's onError is never called here, because filterByDisplay absorbs its own
     * failures into a shorter or empty list.
     */
    public final void getDisplayCategories(ListCallback<List<NewsCategoryInfo>> callback) {
        LOG.info("getDisplayCategories() called");
        // Same as the hidden-category load, for the shown ones: read on the worker, delivered on
        // the main handler.
        this.executor.execute(() -> {
            ArrayList result = filterByDisplay(true);
            LOG.info("getDisplayCategories() success, size=" + result.size());
            mainHandler.post(() -> callback.onLoaded(result));
        });
    }


    /**
     * Rereads the whole file on each call with no cache. Lines are joined without separators,
     * which JSON tolerates because its strings cannot hold raw line breaks.
     */
    public final JSONObject loadData() {
        LOG.info("loadData() called");
        ensureFile();
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
            StringBuilder sb = new StringBuilder();
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                } else {
                    sb.append(line);
                }
            }

            // An empty file, such as one just created whose first write is still queued, gives the
            // empty structure without queuing a write.
            if (sb.length() == 0) {
                LOG.info("loadData() empty file, return empty json");
                return buildEmptyJson();
            }
            LOG.info("loadData() success, length=" + sb.length());
            return new JSONObject(sb.toString());
        } catch (Exception e) {
            // Any read or parse failure discards the file: the empty structure is queued for
            // writing and returned, so every stored category is lost.
            LOG.error("read error, reset", e);
            JSONObject jSONObjectBuildEmptyJson = buildEmptyJson();
            LOG.info("saveData(jsonObject) called");
            saveData(jSONObjectBuildEmptyJson, null);
            return jSONObjectBuildEmptyJson;
        }
    }

    public final void updateDisplayStatus(String category, boolean isDisplay, com.welvelix.thcommon_newsui.manager.NewsCategoryDataManager.Callback callback) {
        LOG.info("updateDisplayStatus() called, category=" + category + ", isDisplay=" + isDisplay);
        // A null category fails at once on the caller's thread, not through mainHandler, so this
        // onError may run off the main thread.
        if (category == null) {
            LOG.info("updateDisplayStatus() error: category is null");
            callback.onError(new IllegalArgumentException("无效的 category"));
            return;
        }
        // Load, edit and save all run inside one executor task, so no other queued task can run
        // between the read and the write.
        this.executor.execute(() -> {
            JSONObject jSONObjectLoadData = loadData();
            try {
                JSONArray jSONArray = jSONObjectLoadData.getJSONObject("data").getJSONArray("category_list");
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    if (category.equals(jSONObject.optString("category"))) {
                        jSONObject.put("is_display", isDisplay);
                        jSONObjectLoadData.put("update_time", System.currentTimeMillis());
                        LOG.info("updateDisplayStatus() updated");
                        // Runs JsonSaveTask directly on this worker thread instead of queuing it
                        // again.
                        new JsonSaveTask(this, jSONObjectLoadData, callback).run();
                        return;
                    }
                }
                // Only the first matching entry is changed; if none matches, nothing is saved and
                // onError is posted.
                LOG.info("updateDisplayStatus() category not exist");
                mainHandler.post(() -> callback.onError(new IllegalArgumentException("category 不存在")));
            } catch (JSONException e) {
                // Only JSONException is caught; a root lacking data or category_list lands here.
                LOG.error("updateDisplayStatus() error", e);
                mainHandler.post(() -> callback.onError(e));
            }
        });
    }

    /**
     * Writes all five keys, including is_display and sort, in the shape parseCategoryJson reads
     * back.
     */
    public static JSONObject buildCategoryJson(NewsCategoryInfo newsCategoryInfo) throws JSONException {
        LOG.info("buildCategoryJson() called, info=" + newsCategoryInfo);
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("is_hot", newsCategoryInfo.isHot);
        jSONObject.put("category", newsCategoryInfo.getCategory());
        jSONObject.put("display_name", newsCategoryInfo.getDisplayName());
        jSONObject.put("is_display", newsCategoryInfo.isDisplay);
        jSONObject.put("sort", newsCategoryInfo.sort);
        return jSONObject;
    }


    /**
     * Builds the root every reader here expects, with update_time in milliseconds and an empty
     * category_list.
     */
    public static JSONObject buildEmptyJson() {
        LOG.info("buildEmptyJson() called");
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("update_time", System.currentTimeMillis());
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("category_list", new JSONArray());
            jSONObject.put("data", jSONObject2);
        } catch (JSONException e) {
            LOG.error("buildEmptyJson error", e);
        }
        return jSONObject;
    }

    public interface Callback {
        void onSuccess();

        void onError(Exception e);
    }

    /**
     * T is not used by either method; onLoaded takes a raw ArrayList, which filterByDisplay fills
     * with NewsCategoryInfo objects.
     */
    public interface ListCallback<T> {
        void onLoaded(ArrayList arrayList);

        void onError(Exception e);
    }
}
