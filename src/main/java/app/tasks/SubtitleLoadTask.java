package app.tasks;

import android.text.TextUtils;

import java.util.ArrayList;

import app.ui2.AddToStartPageRunnable;
import app.ui2.BrowserFragment;
import com.welvelix.common.AppContext;
import app.media.helper.RecommendationRepository;

/**
 * Field meaning depends on taskType: 0 parses a subtitle file, 1 saves a start-page entry, and any
 * other value does nothing.
 */
public final class SubtitleLoadTask implements Runnable {

    public final int taskType;
    public final Object target;
    public final String path;
    public final Object callback;

    public SubtitleLoadTask(int taskType, Object task, Object sub, String _path) {
        this.taskType = taskType;
        this.target = task;
        this.path = _path;
        this.callback = sub;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            // kind 1 is built nowhere; it named BrowserFragment.recommendationRepository of another version
            case 0:
                SubtitleRenderer renderer = (SubtitleRenderer) this.target;
                String path = this.path;
                SubtitleRenderer.LoadCallback callback = (SubtitleRenderer.LoadCallback) this.callback;
                try {
                    // Any exception goes to the clear path, so the callback still hears back with
                    // success false. An empty list is handled in SubtitleLoadedTask.
                    ArrayList result = renderer.parser.parseSubtitleFile(path);
                    AppContext.runOnUiThread(new SubtitleLoadedTask(renderer, result, path, callback));
                } catch (Exception e2) {
                    SubtitleRenderer.LOG.error("Exception while parsing subtitle file: " + path, e2);
                    AppContext.runOnUiThread(new SubtitleClearTask(renderer, callback, path));
                }
                break;
            // The merged ExoPlayer RTSP case (library code) is constructed nowhere in the tree: dropped.
            default:
                break;
        }
    }
}
