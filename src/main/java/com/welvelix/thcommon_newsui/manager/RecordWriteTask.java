package com.welvelix.thcommon_newsui.manager;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.json.JSONObject;

/**
 * Replaces the read-news record file with the given document on the manager's writer thread,
 * then runs onWritten if one was given.
 */
public final class RecordWriteTask implements Runnable {
    public final ReadNewsDataManager manager;
    public final JSONObject json;
    public final Runnable onWritten;

    public RecordWriteTask(ReadNewsDataManager manager, JSONObject json, Runnable onWritten) {
        this.manager = manager;
        this.json = json;
        this.onWritten = onWritten;
    }

    @Override
    public final void run() {
        try (Writer writer = new FileWriter(manager.recordFile, false)) {
            writer.write(json.toString());
        } catch (IOException e) {
            ReadNewsDataManager.logger.debug("write error: " + e);
            return;
        }
        if (onWritten != null) {
            onWritten.run();
        }
    }
}
