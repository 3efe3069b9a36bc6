/*
 * Handles the outcome of a following-feed request for NewsFollowingPresenter and passes it to the
 * attached LoadingView. A failure only changes the view's loading state. A success reaches the
 * view with a flag that says whether the payload matches the copy saved on disk. That comparison
 * runs only for a manual pull refresh with an empty cacheTag, and an empty cacheTag is also what
 * makes a successful response be written to the local tree file in slot 2, so a later first-time
 * manual refresh has something to compare against.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import listener.FollowingNewsListener;
import app.ui.contract.LoadingView;
import error.ApiError;
import error.ApiException;
import news.model.NewsListResponse;
import tts.FileHelper;
import tts.LocalTreeFiles;
import app.util2.AppUtils;

import java.io.File;

public final class NewsFollowingCallback implements FollowingNewsListener {
    public final NewsFollowingPresenter presenter;
    /**
     * Null or empty means no cache tag was supplied, and onSuccess treats that as a first-time
     * request, which enables both the content comparison and the disk write.
     */
    public final String cacheTag;
    /**
     * Only used in onSuccess, where it must be true, together with an empty cacheTag, for the
     * unchanged-content check to run.
     */
    public final boolean isManualPullRefresh;

    public NewsFollowingCallback(NewsFollowingPresenter newsFollowingPresenter, String cacheTag,
                                 boolean isManualPullRefresh) {
        this.presenter = newsFollowingPresenter;

        this.cacheTag = cacheTag;
        this.isManualPullRefresh = isManualPullRefresh;
    }

    @Override
    public final void onFailure(@NonNull ApiError error, boolean isFromCache) {
        NewsFollowingPresenter.LOG.debug("onResponseError. isFromCache =  " + isFromCache);
        final LoadingView view = presenter.getAttachedView();
        if (view != null) {
            view.onLoadingStateChanged(error instanceof ApiError);
        }
    }

    @Override
    public final void onSuccess(@NonNull NewsListResponse response, @Nullable String jsonStr) {
        // The listener gets network results only; cached pages come through LoadFollowingTask.
        final boolean isFromCache = false;

        boolean isFollowingContentUnchanged = false;
        // TextUtils.isEmpty is true for both null and "", so a missing tag counts as a first-time
        // request.
        boolean isFirstTimeRequest = TextUtils.isEmpty(cacheTag);
        boolean isManualRefresh = isManualPullRefresh;
        // The comparison branch runs only when both flags are true; for example manual=true with
        // cacheTag "abc" takes this logging-only branch and reports unchanged as false.
        if (!isManualRefresh || !isFirstTimeRequest) {
            NewsFollowingPresenter.LOG.info("onResponseSuccess. isFromCache =  "
                    + isFromCache
                    + ", isContentUnchanged = "
                    + false
                    + ", isManualPullRefresh = "
                    + isManualPullRefresh);
        } else {
            if (!TextUtils.isEmpty(jsonStr)) {
                // Slot 2 is the same file the write below targets, so this reads what an earlier
                // first-time success stored.
                final File serverTreeFile = LocalTreeFiles.getLocalTreeFile(2);
                if (serverTreeFile.exists()) {
                    String oldJSONStr = FileHelper.readFile(serverTreeFile);
                    if (!TextUtils.isEmpty(oldJSONStr)) {
                        // Both strings go through the same digest helper and the digests are
                        // compared; an empty digest forces false, so two failed digests never
                        // count as a match.
                        String oldJSONStrMD5 = AppUtils.digestHex(jsonStr);
                        String newJSONStrMD5 = AppUtils.digestHex(oldJSONStr);
                        isFollowingContentUnchanged = !TextUtils.isEmpty(oldJSONStrMD5) && TextUtils
                                .equals(oldJSONStrMD5, newJSONStrMD5);
                        NewsFollowingPresenter.LOG.debug("isFollowingContentUnchanged = " + isFollowingContentUnchanged);
                    }
                }
            }
            NewsFollowingPresenter.LOG.info("onResponseSuccess. isFromCache =  "
                    + isFromCache
                    + ", isContentUnchanged = "
                    + isFollowingContentUnchanged
                    + ", isManualPullRefresh = "
                    + isManualPullRefresh);
        }

        // The comparison above has already read the file before the write below, so it always
        // compares against the previous response, never against this one.
        final LoadingView view = presenter.getAttachedView();
        if (view != null) {
            view.onStateChanged(response, isFromCache, isFollowingContentUnchanged);
        }
        // Writes on any first-time success, manual refresh or not, replacing the stored tree with
        // this response.
        if (isFirstTimeRequest && jsonStr != null && !TextUtils.isEmpty(jsonStr)) {
            try {
                final File serverTreeFile = LocalTreeFiles.getLocalTreeFile(2);
                final File serverTreFileParent = serverTreeFile.getParentFile();
                // The results of mkdirs and createNewFile are only logged, not checked, before the
                // write is attempted.
                if (serverTreFileParent != null && !serverTreFileParent.exists()) {
                    NewsFollowingPresenter.LOG.info("create dirs: " + serverTreFileParent.mkdirs());
                }
                if (!serverTreeFile.exists()) {
                    NewsFollowingPresenter.LOG.info("create file: " + serverTreeFile.createNewFile());
                }
                FileHelper.writeFile(serverTreeFile, jsonStr);
            } catch (Exception e) {
                // Any Exception from the directory, file or write steps is logged and swallowed,
                // so a storage problem does not fail the callback after the view was already
                // updated.
                NewsFollowingPresenter.LOG.error("write serverTree error", e);
            }
        }
    }
}
