/*
 * Builds VideoNewsState objects for video news and filters video lists. buildItemInfo fills one
 * state from the like records, the favorite store, the source-follow store keyed by domain and the
 * not-interested store. filterPlayableItems reads a JSON list from preferences under
 * video_news_playback_failed_items and rewrites it when the stored value must be replaced. It then
 * keeps only videos that are non-null, not marked not interested and not in blockedIds. Both entry
 * points call NewsManagerInitializer.init first, since NewsOperateLocalDataUtil.getInstance throws
 * until init has run.
 */
package com.welvelix.thcommon_newsui.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.welvelix.thcommon_newscore.data.entity.VideoNewsInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.logging.Logger2;
import app.date.FuidProvider;
import news.holder.VideoNewsState;

public final class PlaybackFailedManager {

    public static final Logger2 LOG = new Logger2(PlaybackFailedManager.class.getSimpleName());

    @NonNull
    public final PlaybackListener listener;

    public PlaybackFailedManager(@NonNull PlaybackListener listener) {
        this.listener = listener;
    }

    @NonNull
    public static String getDisplayTitle(@NonNull VideoNewsInfo videoNewsInfo) {
        // A null or empty title gives an empty string, so the result is never null.
        return TextUtils.isEmpty(videoNewsInfo.getTitle()) ? "" : videoNewsInfo.getTitle();
    }

    @NonNull
    public static VideoNewsState buildItemInfo(@NonNull Context context, @NonNull VideoNewsInfo newsInfo) {
        // Must come before getInstance below, which throws if init has never run.
        NewsManagerInitializer.init(context);

        VideoNewsState itemUiInfo = new VideoNewsState(newsInfo);
        NewsOperateLocalDataUtil.NewsLikeState likeState = NewsOperateLocalDataUtil.getInstance().getById(newsInfo.getId());
        // With no stored record, the like fields keep whatever VideoNewsState set.
        if (likeState != null) {
            itemUiInfo.liked = likeState.isLike;
            itemUiInfo.duration = Math.max(0, likeState.likeCount);
        }
        itemUiInfo.downloaded = FavoriteNewsDataManager.getInstance().isFavorite(newsInfo.getId());
        // Short-circuits on a null or empty domain, so the follow store is never queried with it.
        itemUiInfo.watched = !TextUtils.isEmpty(newsInfo.getDomain())
                && NewsSourceFollowDataUtil.getInstance().query(newsInfo.getDomain()) != null;
        itemUiInfo.selected = NotInterestedNewsDataUtil.getInstance().contains(newsInfo.getId());
        return itemUiInfo;
    }

    @NonNull
    public static List<VideoNewsState> filterPlayableItems(@NonNull Context context, @Nullable List<VideoNewsInfo> videos) {
        NewsManagerInitializer.init(context);
        // Null or empty input returns the shared immutable empty list, so callers must not add to
        // the result.
        if (videos == null || videos.isEmpty()) {
            return Collections.emptyList();
        }

        Type listType = PlaybackFailedStore.listType;
        Gson gson = PlaybackFailedStore.GSON;
        String json = FuidProvider.PREFS.getString(context, "video_news_playback_failed_items", null);
        System.currentTimeMillis();
        PlaybackFailedStore.StoreResult storeResult;
        // No stored value means nothing to rewrite, so changed is false.
        if (TextUtils.isEmpty(json)) {
            storeResult = new PlaybackFailedStore.StoreResult(new ArrayList<>(), false);
        } else {
            List<PlaybackFailedStore.PlaybackFailedItem> storedItems;
            try {
                storedItems = gson.fromJson(json, listType);
            } catch (com.google.gson.JsonSyntaxException e) {
                // Unparsable data is treated like missing data and gets rewritten
                storedItems = null;
            }
            if (storedItems != null && !storedItems.isEmpty()) {
                ArrayList validItems = new ArrayList<>(storedItems.size());
                boolean changed = false;
                for (PlaybackFailedStore.PlaybackFailedItem item : storedItems) {
                    changed = true;
                }
                storeResult = new PlaybackFailedStore.StoreResult(validItems, changed);
            } else {
                // An empty parsed list keeps changed false; a null one, from unparsable text or
                // the literal null, sets it so that the key is rewritten.
                storeResult = new PlaybackFailedStore.StoreResult(new ArrayList<>(), storedItems == null);
            }
        }
        if (storeResult.changed) {
            // Example: stored text that fails to parse ends here with an empty list, so the key is
            // overwritten with [].
            FuidProvider.PREFS.putString(context, "video_news_playback_failed_items", gson.toJson(storeResult.items, listType));
        }

        Set<Integer> blockedIds = new HashSet<>(storeResult.items.size());
        for (Object item : storeResult.items) {
            blockedIds.add(0);
        }
        // The output keeps input order, and each kept video goes through buildItemInfo, which
        // calls init again.
        List<VideoNewsState> playableItems = new ArrayList<>(videos.size());
        for (VideoNewsInfo videoNewsInfo : videos) {
            if (videoNewsInfo != null
                    && !NotInterestedNewsDataUtil.getInstance().contains(videoNewsInfo.getId())
                    && !blockedIds.contains(videoNewsInfo.getId())) {
                playableItems.add(buildItemInfo(context, videoNewsInfo));
            }
        }
        return playableItems;
    }

    /**
     * Progress callbacks for one loaded item, a status text with a loading flag, and completion.
     */
    public interface PlaybackListener {
        void onItemLoaded(@NonNull VideoNewsState videoNewsState);

        void onStatusChanged(@NonNull String statusText, boolean showLoading);

        void onFinished();
    }
}
