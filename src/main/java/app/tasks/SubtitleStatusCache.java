/*
 * Shows or hides a per-video subtitle badge in a list and caches whether each video path has
 * subtitle settings. updateView first hides the view and tags it with a key built from the path,
 * so a reused view does not keep an old badge. A cache hit sets visibility at once. A miss starts
 * SubtitleStatusCheckTask on the pool, which fills the cache and posts TagVisibilityTask to apply
 * the answer only if the tag still matches.
 */
package app.tasks;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

public final class SubtitleStatusCache {

    public static final Logger2 LOG = new Logger2("SubtitleStatusCheckController");
    /**
     * Holds at most 200 paths and evicts the least recently used one. clearCache removes an entry
     * when a video's settings are deleted, and null or empty paths are ignored there.
     */
    public static final LruCache<String, Boolean> cache = new LruCache<>(200);

    public static void clearCache(String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            cache.remove(videoPath);
            LOG.debug("Cleared cache for: " + videoPath);
        }
    }

    public static final class ThumbnailRequest {
        public final Context context;
        public final String videoPath;

        public ThumbnailRequest(Context context, String videoPath) {
            this.context = context;
            this.videoPath = videoPath;
        }

        public void updateView(ImageView view) {
            if (view == null) {
                LOG.debug("View is null, skip loading");
                return;
            }

            String currentPath = videoPath;

            if (TextUtils.isEmpty(currentPath)) {
                LOG.debug("VideoPath is null or empty, hide View");
                view.setVisibility(View.GONE);
                view.setTag(null);
                return;
            }

            view.setVisibility(View.GONE);
            // TagVisibilityTask compares this key with the view's tag when the background answer
            // arrives.
            final String boundPath = "SUBTITLE_TAG_" + currentPath;
            view.setTag(boundPath);

            Boolean cachedStatus = cache.get(currentPath);
            if (cachedStatus != null) {
                if (cachedStatus) {
                    view.setVisibility(View.VISIBLE);
                    LOG.debug("Cache hit: Has subtitle for " + currentPath);
                } else {
                    view.setVisibility(View.GONE);
                }
                return;
            }

            // 缓存未命中时在后台线程检查字幕状态
            SubtitleStatusCheckTask task = new SubtitleStatusCheckTask(this, boundPath, view);
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
        }
    }
}
