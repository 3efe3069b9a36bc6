package app.news;

import com.selsarel.main.ui.activity.CastMediaPickActivity;

import app.callback2.CommentCallback;
import app.media.MediaType;
import app.tasks2.ErrorCallbacks;
import app.ui2.CastTabFragment;
import kotlin.jvm.functions.Function0;

/**
 * One runnable for unrelated UI tasks. target must have the type that case casts to.
 */
public final class MiscUiTask implements Runnable {
    // Selects which of the task bodies in run() is executed
    public final int type;
    public final Object target;

    public MiscUiTask(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // Reached when a comment report post gets a non-2xx status.
                ErrorCallbacks.reportError(10004, "post comment report http error", (CommentCallback) this.target);
                return;
            case 1:
                CastTabFragment fragment = (CastTabFragment) this.target;
                // requireContext throws IllegalStateException if the fragment is no longer
                // attached.
                CastMediaPickActivity.startForCategory(fragment.requireContext(), MediaType.PHOTO);
                return;
            case 2:
                ((Function0) this.target).invoke();
                return;
            // kind 3 is built nowhere; it named DownloadTaskController.value of another version
        }
    }
}
