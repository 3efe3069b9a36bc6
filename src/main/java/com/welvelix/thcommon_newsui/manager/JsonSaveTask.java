/*
 * Writes a NewsCategoryDataManager's JSON to the manager's file on whatever thread runs this task,
 * replacing the whole file. It reports to an optional callback by posting onSuccess or onError
 * through the manager's mainHandler. Only IOException is caught; other errors propagate to the
 * running thread.
 */
package com.welvelix.thcommon_newsui.manager;

import android.os.Handler;


import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.json.JSONObject;

import app.logging.Logger2;

public final class JsonSaveTask implements Runnable {
    public final NewsCategoryDataManager manager;
    public final JSONObject json;
    public final NewsCategoryDataManager.Callback callback;

    public JsonSaveTask(NewsCategoryDataManager manager, JSONObject json, NewsCategoryDataManager.Callback callback) {
        this.manager = manager;
        this.json = json;
        this.callback = callback;
    }

    @Override
    public final void run() {
        JSONObject json = this.json;
        NewsCategoryDataManager.Callback callback = this.callback;
        NewsCategoryDataManager manager = this.manager;
        // Callbacks are posted through this handler, so they run on its thread rather than on the
        // writing thread.
        Handler handler = manager.mainHandler;
        Logger2 logger = NewsCategoryDataManager.LOG;
        try {
            // Success is posted only after the write is flushed, so a flush failure reports only
            // onError. The try block closes the writer before the catch runs.
            try(Writer writer = new FileWriter(manager.file, false)) {
                writer.write(json.toString());
                writer.flush();
                logger.debug("saveData() write success");
                logger.debug("postSuccess(save) called");
                if (callback != null) {
                    handler.post(callback::onSuccess);
                }
            }
        } catch (IOException e) {
            logger.error("saveData() write error", e);
            logger.debug("postError(save) called");
            if (callback != null) {
                // The caught exception is captured by the lambda, which runs later on the
                // handler's thread.
                handler.post(() -> callback.onError(e));
            }
        }
    }
}
