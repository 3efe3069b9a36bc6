package com.welvelix.thvideoplayer.business.subtitle;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThThread;
import com.welvelix.thvideoplayer.db.SubtitleSettingsDao;
import com.welvelix.thvideoplayer.model.SubtitleSettingsInfo;

/**
 * 提供安全、高效的字幕状态快速检测功能（带 LRU 缓存优化）。
 * This class uses a fluent builder pattern to load the status into a View.
 * It is a static utility class and cannot be instantiated.
 */
public class SubtitleStatusCheckController {
    private static final ThLog gDebug = ThLog.createCommonLogger("SubtitleStatusCheckController");
    private static final String SUBTITLE_TAG_PREFIX = "SUBTITLE_TAG_";

    /**
     * 内存缓存硬编码为 200 个视频，使用 Boolean(true/false) 来区分是否有字幕。
     * 外部不需要关心缓存存在多大，也不可修改。
     */
    private static final LruCache<String, Boolean> sSubtitleCache = new LruCache<>(200);

    private SubtitleStatusCheckController() {
        throw new UnsupportedOperationException("SubtitleStatusCheckController is a utility class and cannot be instantiated");
    }

    /**
     * 检测结果的回调监听器
     */
    public interface OnDetectionResultListener {
        /**
         * 字幕检测完成回调
         * @param hasSubtitle true表示有字幕，false表示无字幕
         */
        void onDetected(boolean hasSubtitle);
    }

    /**
     * 开始一个新的加载请求。
     *
     * @param context   必须是一个可用的 Context。
     * @param videoPath 必须是确定的 videoPath。
     * @return 一个 RequestBuilder 实例，用于配置请求。
     */
    public static RequestBuilder load(@NonNull Context context, @Nullable String videoPath) {
        // The check still runs despite the NonNull annotation, because the annotation does not
        // stop a null at run time.
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        // videoPath 的校验交给建造者内部处理
        return new RequestBuilder(context, videoPath);
    }

    /**
     * 根据优先级规则，确定用于查询的 videoPath。
     *
     * @param streamUrl       在线流的 URL。
     * @param localPath       本地文件的路径。
     * @param nativeUrl       从 open_native_video_path 传递的路径。
     * @param originalSubPath 原始的字幕关联路径 (original_sub)。
     * @return 应该用于查询的 videoPath，如果所有路径都为空则返回 null。
     */
    @Nullable
    public static String determineVideoPath(@Nullable String streamUrl, @Nullable String localPath, @Nullable String nativeUrl, @Nullable String originalSubPath) {
        // A non-empty stream URL always wins, whatever the other three arguments hold.
        if (!TextUtils.isEmpty(streamUrl)) {
            return streamUrl;
        }
        // A native URL is used only when an original subtitle path is present as well. Otherwise
        // the local path is returned even when the native URL is set, and it may itself be null or
        // empty.
        if (!TextUtils.isEmpty(originalSubPath)) {
             if (!TextUtils.isEmpty(nativeUrl)) {
                return nativeUrl;
             }
        }
        return localPath;
    }

    /**
     * 获取缓存中的字幕状态（由上层业务自行调用）
     *
     * @param videoPath 用于查询的 videoPath。
     * @return 缓存中的字幕状态 Boolean，或 null（未命中缓存）。
     */
    @Nullable
    public static Boolean getSubtitleStatus(@Nullable String videoPath) {
        // A null or empty path is never put in the cache, so it always reads as a miss.
        if (TextUtils.isEmpty(videoPath)) return null;
        return sSubtitleCache.get(videoPath);
    }

    /**
     * 根据 videoPath，移除指定的缓存条目
     *
     * @param videoPath 要清除缓存的 videoPath
     */
    public static void clearCache(@Nullable String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            sSubtitleCache.remove(videoPath);
            gDebug.d("Cleared cache for: " + videoPath);
        }
    }

    /**
     * 清空所有缓存
     */
    public static void clearAllCache() {
        sSubtitleCache.evictAll();
        gDebug.d("Cleared all subtitle status cache");
    }

    /**
     * 请求构建器，用于配置和启动加载。
     */
    public static class RequestBuilder {
        private final Context mContext;
        private final String mVideoPath;
        private OnDetectionResultListener mListener;

        private RequestBuilder(@NonNull Context context, @Nullable String videoPath) {
            mContext = context;
            mVideoPath = videoPath;
        }

        /**
         * 设置检测结果的回调监听器
         *
         * @param listener 检测结果回调
         * @return 当前的 RequestBuilder 实例
         */
        public RequestBuilder listener(OnDetectionResultListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * 将结果加载到指定的 View 中，执行加载操作。
         * 使用视图来标记目标，以避免生命周期问题。
         *
         * @param view Item Layout 中用于显示字幕标签的 View。
         */
        public void into(@Nullable View view) {
            if (view == null) {
                gDebug.d("View is null, skip loading");
                return;
            }

            // Clearing the tag here also makes any earlier request still running for this view
            // drop its result.
            if (TextUtils.isEmpty(mVideoPath)) {
                gDebug.d("VideoPath is null or empty, hide View");
                view.setVisibility(View.GONE);
                view.setTag(null);
                return;
            }

            // 立即隐藏视图，防止 RecyclerView 复用带来的脏数据显示
            view.setVisibility(View.GONE);
            // 将唯一 ID (包含 videoPath) 存入 Tag 中进行验证
            final String expectedTag = SUBTITLE_TAG_PREFIX + mVideoPath;
            // The tag is set before the cache lookup, so a request still running for an earlier
            // path on this view will see a mismatch and skip its update.
            view.setTag(expectedTag);

            // 1. 尝试从缓存中获取
            Boolean cachedStatus = sSubtitleCache.get(mVideoPath);
            // A cached false is a real result, not a miss. It hides the view and still reaches the
            // listener without touching the database.
            if (cachedStatus != null) {
                // 缓存命中，直接更新 UI
                if (cachedStatus) {
                    view.setVisibility(View.VISIBLE);
                    gDebug.d("Cache hit: Has subtitle for " + mVideoPath);
                } else {
                    // 显式设置 GONE，防止复用问题
                    view.setVisibility(View.GONE);
                }
                // 如果设置了监听器，回调通知
                if (mListener != null) {
                    // On a cache hit the listener runs synchronously on the calling thread, before
                    // into returns.
                    mListener.onDetected(cachedStatus);
                }
                return; // 内存缓存命中，直接返回
            }

            // 2. 缓存未命中，启动后台检测
            // 这里使用成员变量 mVideoPath 查库
            final String currentVideoPath = mVideoPath;

            // Each cache miss starts its own thread. When the same path misses twice before either
            // query returns, both query the database and the later put wins.
            new ThThread(() -> {
                boolean hasSubtitle = false;
                try {
                    // The Context is held by the background task until the query finishes.
                    final SubtitleSettingsDao subtitleSettingsDao = new SubtitleSettingsDao(mContext);
                    final SubtitleSettingsInfo settings = subtitleSettingsDao.getSubtitleSettingsByVideoPath(currentVideoPath);
                    // 只要 settings 对象存在，且它里面的 subtitlePath 不为空，就代表有字幕
                    hasSubtitle = settings != null && !TextUtils.isEmpty(settings.getSubtitlePath());
                } catch (Exception e) {
                    gDebug.e("Failed to check subtitle status for: " + currentVideoPath, e);
                    return;
                }

                // 存入缓存
                sSubtitleCache.put(currentVideoPath, hasSubtitle);
                gDebug.d("Cache miss: Detected and cached " + hasSubtitle + " for " + currentVideoPath);

                // 捕获最终状态，用于更新 UI
                final boolean finalStatus = hasSubtitle;

                // 回到主线程更新 UI
                AppContext.runOnMainUiThread(() -> {
                    // 再次比对 Tag，View 已被复用时跳过更新
                    if (expectedTag.equals(view.getTag())) {
                        if (finalStatus) {
                            view.setVisibility(View.VISIBLE);
                            gDebug.d("Displayed subtitle tag for: " + currentVideoPath);
                        } else {
                            view.setVisibility(View.GONE);
                        }
                        // 如果设置了监听器，回调通知
                        if (mListener != null) {
                            // After a cache miss the listener runs later on the main thread, and
                            // only if the view still carries this request's tag.
                            mListener.onDetected(finalStatus);
                        }
                    } else {
                        gDebug.d("Tag mismatch, View has been recycled. Skip update.");
                    }
                });
            }).start();
        }
    }
}
