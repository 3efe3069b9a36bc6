/*
 * Runs one of two startup jobs, chosen by which constructor built it: mode 0 loads news categories
 * for a NewsCategoryPresenter, and mode 1 reports an install referrer read from another app's
 * content provider. Category results and errors are handed to the main thread through
 * AppContext.runOnMainThread, so run() is meant to execute on a worker thread. Any new network
 * call is stored on the presenter so that the next run can cancel it.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.selsarel.application.MainApplication;
import error.ApiError;

import analytics.EventTracker;
import app.news.NewsApiClient;
import app.news.NewsCacheManager;
import error.NewsCacheException;
import news.model.CategoryRequest;
import news.model.NewsCategoryListInfo;
import news.model.NewsCategoryResponse;
import news.NewsConfigParser;
import news.NewsSignUtils;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.tasks2.DownloadTabTask;
import app.tasks2.NewsRequests;
import app.tasks2.RequestCall;
import com.welvelix.thcommon_newsui.ui.dialog.UiUpdateTask;
import app.analytics.TrackerLogs;
import tts.FileHelper;
import tts.LocalTreeFiles;

import java.io.File;
import java.util.Locale;

public final class StartupTask implements Runnable {
    /**
     * Selects the branch in run(): 0 loads categories, and any other value sends the referrer
     * report. Each constructor fixes it.
     */
    public final int mode;
    public final Context context;
    /**
     * Either a NewsCategoryPresenter (mode 0) or the app id String (mode 1); run() casts it
     * according to mode, so the two must match.
     */
    public final Object payload;

    public StartupTask(MainApplication context, String payload) {
        this.mode = 1;
        this.context = context;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                NewsCategoryPresenter newsCategoryPresenter = (NewsCategoryPresenter) this.payload;
                Context context = this.context;
                Logger2 logger2 = NewsCategoryPresenter.LOG;
                // A category tree saved on disk is delivered first, without returning, so the view
                // can show it while the cache or network path below still runs and may deliver
                // again.
                File localTreeFile = LocalTreeFiles.getLocalTreeFile(3);
                if (localTreeFile.exists()) {
                    logger2.debug("getSourceLocalTree = ");
                    NewsCategoryResponse parseConfigResponse = NewsConfigParser.parseConfigResponse(FileHelper.readFile(localTreeFile));
                    AppContext.runOnMainThread(new CategoryResultTask(newsCategoryPresenter, parseConfigResponse));
                }
                // Cancels the presenter's earlier request so that only the latest run can deliver
                // a network result.
                RequestCall requestCall = newsCategoryPresenter.currentRequest;
                if (requestCall != null) {
                    requestCall.cancel();
                }
                // An empty locale country falls back to "us", while the language code is passed on
                // unchanged.
                String country = Locale.getDefault().getCountry();
                if (TextUtils.isEmpty(country)) {
                    country = "us";
                }
                String countryCode = !TextUtils.isEmpty(country) ? country : "us";
                String language = Locale.getDefault().getLanguage();
                logger2.debug("loadTopNews, countryCode = " + countryCode + ", languageCode = " + language);
                CategoryRequest categoryRequest = new CategoryRequest(countryCode, language);
                CategoryListCallback categoryListCallback = new CategoryListCallback(newsCategoryPresenter);
                RequestCall newRequest = null;
                try {
                    // A cache hit is delivered with the flag true. Otherwise the network is tried,
                    // and with no network the cache is read once more before an ApiError is
                    // delivered.
                    NewsCategoryListInfo newsCategoryCache2 = NewsCacheManager.getInstance().getNewsCategoryCache(context, categoryRequest);
                    if (newsCategoryCache2 != null) {
                        AppContext.runOnMainThread(() -> categoryListCallback.onResponseSuccess(newsCategoryCache2, true));
                    } else if (NewsSignUtils.isNetworkAvailable(context)) {
                        newRequest = NewsApiClient.getInstance().requestNewsCategories(context, categoryRequest, categoryListCallback);
                    } else {
                        NewsCategoryListInfo newsCategoryCache3 = NewsCacheManager.getInstance().getNewsCategoryCache(context, categoryRequest);
                        if (newsCategoryCache3 != null) {
                            AppContext.runOnMainThread(() -> categoryListCallback.onResponseSuccess(newsCategoryCache3, true));
                        } else {
                            AppContext.runOnMainThread(() -> categoryListCallback.onResponseError(new ApiError(10002, "no network.")));
                        }
                    }
                } catch (NewsCacheException e) {
                    // A cache failure is logged and passed to the same error callback, so the view
                    // sees it like a network error.
                    NewsRequests.logger.error(null, e);
                    AppContext.runOnMainThread(() -> categoryListCallback.onResponseError(e));
                }
                // Stays null when the result came from the cache or an error, so currentRequest
                // only holds a call that is still in flight.
                newsCategoryPresenter.currentRequest = newRequest;
                return;
            default:
                Context appContext = this.context;
                String appId = (String) this.payload;
                Logger2 logger22 = TrackerLogs.LOG;
                logger22.debug("sendMetaInstallReferrerEvent");
                Cursor cursor = null;
                try {
                    String[] projection = {"install_referrer", "is_ct", "actual_timestamp"};
                    Uri parse;
                    // The three providers are probed in a fixed order, and the first that resolves
                    // is queried with the app id appended to its URI. If none resolves, nothing is
                    // tracked.
                    if (appContext.getPackageManager().resolveContentProvider("com.facebook.katana.provider.InstallReferrerProvider", 0) != null) {
                        parse = Uri.parse("content://com.facebook.katana.provider.InstallReferrerProvider/" + appId);
                        logger22.debug("Facebook app installed. ");
                    } else if (appContext.getPackageManager().resolveContentProvider("com.instagram.contentprovider.InstallReferrerProvider", 0) != null) {
                        parse = Uri.parse("content://com.instagram.contentprovider.InstallReferrerProvider/" + appId);
                        logger22.debug("Instagram app installed. ");
                    } else {
                        if (appContext.getPackageManager().resolveContentProvider("com.facebook.lite.provider.InstallReferrerProvider", 0) == null) {
                            logger22.error("No meta apps installed.", null);
                            return;
                        }
                        parse = Uri.parse("content://com.facebook.lite.provider.InstallReferrerProvider/" + appId);
                        logger22.debug("Facebook Lite app installed. ");
                    }
                    cursor = appContext.getContentResolver().query(parse, projection, null, null, null);
                    // Only the first row is read. The is_ct int, the timestamp and the referrer
                    // string become the parameters of the tracked event.
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex("install_referrer");
                        int columnIndex2 = cursor.getColumnIndex("actual_timestamp");
                        int columnIndex3 = cursor.getColumnIndex("is_ct");
                        String string = cursor.getString(columnIndex);
                        long actualTimestamp = cursor.getLong(columnIndex2);
                        EventTracker.EventParams build = TrackerLogs.buildParams(cursor.getInt(columnIndex3), actualTimestamp, string);
                        EventTracker.getInstance().trackEvent("th_install_referrer_meta", build.params);
                    } else {
                        logger22.error("No install referrer found.", null);
                    }
                } catch (Exception e2) {
                    logger22.error(null, e2);
                } finally {
                    // Runs on every exit, including the early return when no provider exists,
                    // where cursor is still null.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return;
        }
    }

    public StartupTask(NewsCategoryPresenter payload, Context context) {
        this.mode = 0;
        this.payload = payload;
        this.context = context;
    }
}
