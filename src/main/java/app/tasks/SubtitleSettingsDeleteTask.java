/*
 * Runs one of three actions chosen by taskType. Type 0 deletes a video's stored subtitle settings
 * through the SubtitleManager's settingsStore on the calling thread, then removes that path from
 * SubtitleStatusCache so the next list bind queries again; a failure is only logged and leaves the
 * cache entry in place. Type 1 reports an ApiError with code 10003 and the response message to a
 * TopicLoadErrorHandler. Any other type passes an Event to the EventCallback held as a map entry's
 * key.
 */
package app.tasks;

import java.util.Map;

import com.welvelix.thcommon_newsui.manager.TopicLoadErrorHandler;

import app.events2.Event;
import app.events2.EventCallback;
import error.ApiError;
import app.logging.Logger2;
import okhttp3.Response;

public final class SubtitleSettingsDeleteTask implements Runnable {
    public SubtitleSettingsDeleteTask(int taskType, Object task, Object sub) {
        this.taskType = taskType;
        this.target = task;
        this.arg = sub;
    }

    public final int taskType;
    public final Object target, arg;

    @Override
    public final void run() {
        switch (taskType) {
            default:
                Map.Entry ds = (Map.Entry) this.target;
                Event _event = (Event) this.arg;
                ((EventCallback) ds.getKey()).onEvent(_event);
                break;
            case 0:
                SubtitleManager controller = (SubtitleManager) this.target;
                String videoPath = (String) this.arg;
                Logger2 logger = SubtitleManager.LOG;
                try {
                    controller.settingsStore.deleteForVideo(videoPath);
                    logger.info("Deleted subtitle settings for video: " + videoPath);
                    app.tasks.SubtitleStatusCache.clearCache(videoPath);
                } catch (Exception e) {
                    logger.error("Failed to delete subtitle settings for video: " + videoPath, e);
                }
                break;
            case 1:
                TopicLoadErrorHandler topicLoadErrorHandler = (TopicLoadErrorHandler) this.target;
                Response response = (Response) this.arg;
                ApiError error = new ApiError(10003, response.message());
                topicLoadErrorHandler.handleError(error);
                break;
        }
    }
}
