package app.ui.clicks;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.logging.Logger2;
import app.ui2.AllLocalVideoListFragment;

import z1.r_2;

/**
 * Shared callback whose behaviour depends on the type of the wrapped target:
 * the activity result of the local video list, or a transfer function.
 */
public final class ResultDelegatingCallback implements ActivityResultCallback, z1.k_2 {

    /**
     * Each method casts this to its own type; calling the other one throws ClassCastException.
     */
    public final Object target;

    public ResultDelegatingCallback(Object target) {
        this.target = target;
    }

    @Override
    public void onActivityResult(Object result) {
        AllLocalVideoListFragment fragment = (AllLocalVideoListFragment) target;
        ActivityResult activityResult = (ActivityResult) result;
        Logger2 logger = AllLocalVideoListFragment.LOG;
        // Reload the videos when the launched activity returned RESULT_OK
        if (activityResult.getResultCode() == -1) {
            // Folder and sort type are read when the result arrives, not when the activity was
            // launched.
            fragment.presenterHolder.getPresenter().loadVideos(fragment.currentFolder, fragment.currentSortType);
        }
    }

    @Override
    public double a(double x) {
        float[] z = z1.g_2.a;
        return z1.g_2.d((r_2) target, x);
    }
}
