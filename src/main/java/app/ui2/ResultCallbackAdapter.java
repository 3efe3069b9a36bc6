/*
 * Has two unrelated roles, chosen by which interface is called, and the owner must match the role.
 * As a DoubleTransformer it needs a ScaleConfig; as an activity result callback it needs an
 * AllLocalVideoListFragment. Any other owner makes the cast throw.
 */
package app.ui2;

import android.os.Handler;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.news.CategoryActionRunnable;
import app.tasks2.DialogDismissTask;
import mathutil.NumberUtils;
import app.logging.Logger2;
import transform.DoubleTransformer;
import transform.ScaleConfig;

public final class ResultCallbackAdapter implements ActivityResultCallback<ActivityResult>, DoubleTransformer {
    public final Object owner;

    public ResultCallbackAdapter(Object owner) {
        this.owner = owner;
    }

    @Override
    public double transform(double v) {
        ScaleConfig config = (ScaleConfig) owner;
        return NumberUtils.clamp(config.transformer.transform(v), config.min, config.max);
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        AllLocalVideoListFragment localVideoPlaylistFragment = (AllLocalVideoListFragment) owner;
        Logger2 logger2 = AllLocalVideoListFragment.LOG;
        // -1 is RESULT_OK: the delete starts now and the follow-up runs after 300 ms. Any other
        // code only schedules the dismiss task after the same delay.
        if (result.getResultCode() == -1) {
            localVideoPlaylistFragment.onDeleteStart();
            new Handler().postDelayed(new CategoryActionRunnable(localVideoPlaylistFragment, 1), 300L);
            return;
        }
        new Handler().postDelayed(new DialogDismissTask(localVideoPlaylistFragment, 2), 300L);
    }
}
