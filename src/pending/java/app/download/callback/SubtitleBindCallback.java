/*
 * Receives whether a subtitle file was bound to a video and logs the result through
 * DownloaderCallbackImpl's logger.
 */
package app.download.callback;

import app.tasks.ResultCallback2;

public final class SubtitleBindCallback implements ResultCallback2 {
    public final String subtitlePath;
    public final String videoPath;

    public SubtitleBindCallback(String subtitlePath, String videoPath) {
        this.subtitlePath = subtitlePath;
        this.videoPath = videoPath;
    }

    @Override
    public final void onSubtitleBound(boolean isOk) {
        // Success logs at info level, and failure logs at error level with no throwable; nothing
        // is retried or stored.
        if (isOk) {
            DownloaderCallbackImpl.log.info("Bound subtitle file: " + subtitlePath + " to video: " + videoPath);
        } else {
            DownloaderCallbackImpl.log.error("Failed to bind subtitle file: " + subtitlePath + " to video: " + videoPath, null);
        }
    }
}
