/*
 * Delivers one audio file to the hot daily news activity, dropping it when the request id no
 * longer matches the activity's current request token.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import java.io.File;

public final class FileAddedRunnable implements Runnable {
    public final HotDailyNewsActivity activity;
    public final int requestId;
    public final File file;
    public final int state;

    public FileAddedRunnable(HotDailyNewsActivity activity, int requestId, File file, int state) {
        this.activity = activity;
        this.requestId = requestId;
        this.file = file;
        this.state = state;
    }

    @Override
    public final void run() {
        int requestId = this.requestId;
        File file = this.file;
        int state = this.state;
        // A stale id, for example 3 after the token has moved on to 4, skips both the add and the
        // playback.
        if (requestId == activity.requestToken) {
            activity.audioFiles.add(file);
            // State 0 switches the activity to play mode 2, and other states leave the mode as it
            // was.
            if (state == 0) {
                activity.playMode = 2;
            }
            HotDailyNewsActivity hotDailyNewsActivity = activity;
            // The file plays at once only when a play is pending; otherwise it is just appended to
            // audioFiles.
            if (hotDailyNewsActivity.pendingPlay) {
                hotDailyNewsActivity.playAudioFile(file, state);
            }
        }
    }
}
