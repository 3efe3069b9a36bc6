/*
 * Runs one of three unrelated jobs chosen by mode; target and argument must be the types that mode
 * casts to, or run throws ClassCastException. Whichever thread runs it does the work directly,
 * with no handler or executor of its own.
 */
package com.welvelix.thcommon_newsui.manager;

import android.app.Activity;

import com.welvelix.thcommon_newsui.domain.presenter.DataRequestCallback;

import error.ApiError;
import app.dialog2.ActiveActivityManager;
import app.util2.AppUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Runnable that switches on mode, with casts fixed per mode: 0 writes JSON to the like-state file,
 * 2 reports an IOException as ApiError 10001, and any other value
 * notifies background listeners.
 */
public final class TaskDispatcher implements Runnable {
    public final int mode;
    public final Object target;
    public final Object argument;

    public TaskDispatcher(int i, Object target, Object argument) {
        this.mode = i;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                NewsOperateLocalDataUtil item = (NewsOperateLocalDataUtil) this.target;
                                JSONObject listener = (JSONObject) this.argument;
                // Overwrites the like-state file synchronously and bypasses that store's saveData,
                // so its cached latestData is neither updated nor consulted.
                try (Writer writer = new FileWriter(item.file, false)) {
                    writer.write(listener.toString());
                } catch (IOException e) {
                    NewsOperateLocalDataUtil.LOG.info("write error: " + e);
                }
                return;
            }
            // (Mode 1, an item update for feature.ItemListController, a class that exists nowhere,
            // is created nowhere: dropped.)
            case 2:
                ((DataRequestCallback) this.target).onResponseError(new ApiError(10001, ((IOException) this.argument).getMessage() == null ? "" : ((IOException) this.argument).getMessage()), false);
                return;
            default: {
                ActiveActivityManager activityManager = (ActiveActivityManager) this.target;
                // Checked when the task runs rather than when it was queued, so if the app is back
                // in the foreground by then, no listener is notified.
                if (!AppUtils.isAppInForeground(false)) {
                    ActiveActivityManager.logger.info("onBackground. activity: " + ((Activity) this.argument));
                    activityManager.resumed = false;
                    ArrayList listeners = activityManager.listeners;
                    // The size is read once before the loop, and listeners are called in list
                    // order.
                    int size = listeners.size();
                    for (int i = 0; i < size; i++) {
                        ((ActiveActivityManager.ActivityStateListener) listeners.get(i)).onBackground();
                    }
                }
                return;
            }
        }
    }
}
