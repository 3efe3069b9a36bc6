/*
 * Carries one of two background jobs, with its inputs in four untyped slots. Kind 0 loads the
 * topic list. It reads the local file if the country's topics were already updated today, and
 * otherwise issues a network request whose call handle replaces the repository's previous one. Any
 * other kind saves a bitmap as JPEG, asks the media scanner to index it, and posts success or
 * failure to the fragment's handler.
 */
package com.welvelix.thcommon_newsui.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import app.news.NewsApiClient;

import app.date.FuidProvider;

import error.NewsCacheException;

import handlers.FragmentActionRunnable;

import news.model.CategoryRequest;

import news.NewsSignUtils;

import com.welvelix.common.AppContext;
import app.logging.Logger2;

import app.tasks2.NewsRequests;
import app.tasks2.RequestCall;
import app.tasks2.SearchErrorTask;
import app.tasks2.SearchResultUpdateTask;

import app.callbacks.MainTopicsModuleFragment;

import videoplayer.ui.VideoViewFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class TaskRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int kind;

    /**
     * Slot order for kind 0 is repository, Context, CategoryRequest, TopicListCallback. For any
     * other kind it is VideoViewFragment, File, Bitmap, file name. Mismatched types throw
     * ClassCastException in run.
     */
    public TaskRunnable(Object tr, Object ar, Object nullR, Object tl, int callback) {
        kind = callback;
        first = tr;
        second = ar;
        third = nullR;
        fourth = tl;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                TopicListRepository topicListRepository = (TopicListRepository) first;
                Context context = (Context) second;
                CategoryRequest request = (CategoryRequest) third;
                MainTopicsModuleFragment.TopicListCallback callback = (MainTopicsModuleFragment.TopicListCallback) fourth;

                if (FuidProvider.isTopicUpdatedToday(context, request.countryCode)) {
                    TopicListRepository.logger.debug("==> topic list already fetched today, load from local first");
                    // When nothing is loaded from the file, SaveResultRunnable kind 0 is posted so
                    // the fragment still resyncs its selection.
                    boolean isLoaded = topicListRepository.loadFromFile(callback, true);
                    if (!isLoaded) {
                        AppContext.post(new SaveResultRunnable(callback, 0));
                    }
                } else {
                    // Any in-flight topic request is cancelled before a new one starts, so at most
                    // one call is tracked in topicTree.
                    RequestCall requestCall = topicListRepository.topicTree;
                    if (requestCall != null) {
                        requestCall.cancel();
                    }
                    // newCall stays null when offline or when the request throws, so topicTree is
                    // cleared in those cases.
                    RequestCall newCall = null;
                    TopicLoadErrorHandler apiCallback = new TopicLoadErrorHandler(topicListRepository, context, request, callback);
                    Logger2 logger = NewsRequests.logger;
                    try {
                        if (NewsSignUtils.isNetworkAvailable(context)) {
                            NewsApiClient apiClient = NewsApiClient.getInstance();
                            newCall = apiClient.requestTopicList(context, request, apiCallback);
                        } else {
                            logger.debug("load topic list. no network.");
                            // 网络不可用，回调错误
                            SearchErrorTask result = new SearchErrorTask(apiCallback, 0);
                            AppContext.post(result);
                        }
                    } catch (NewsCacheException e) {
                        // Request failures are delivered to the same apiCallback through a posted
                        // SearchResultUpdateTask.
                        logger.error(null, e);
                        SearchResultUpdateTask result = new SearchResultUpdateTask(0, apiCallback, e);
                        AppContext.post(result);
                    }
                    topicListRepository.topicTree = newCall;
                }

                return;
            default:
                VideoViewFragment videoViewFragment = (VideoViewFragment) first;
                File file = (File) second;
                Bitmap bitmap = (Bitmap) third;
                String[] strs = new String[1];
                String fileName = (String) fourth;

                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    // Quality 100 is the maximum JPEG quality. The bitmap is encoded straight into
                    // the output file.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    // The path handed to the scanner is the public Pictures directory joined with
                    // the given file name, scanned as image/jpg with no completion listener.
                    strs[0] = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + fileName;
                    MediaScannerConnection.scanFile(videoViewFragment.requireContext(), strs, new String[]{"image/jpg"}, null);
                    videoViewFragment.handler.post(new SaveResultRunnable(videoViewFragment, 1));
                } catch (IOException e) {
                    VideoViewFragment.LOG.error(null, e);
                    videoViewFragment.handler.post(new FragmentActionRunnable(videoViewFragment, 4));
                }

                return;
        }
    }
}
