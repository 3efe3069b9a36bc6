/*
 * Static helpers: one sets pending-intent background activity start mode 3 on the given options
 * and returns them; the other builds a context-bound MediaPlayer.
 */
package app.callbacks2;

import android.app.ActivityOptions;
import android.content.Context;
import android.media.MediaPlayer;

public final class ActivityOptionsHelper {
    public static ActivityOptions withBackgroundStartMode(ActivityOptions activityOptions) {
        return activityOptions.setPendingIntentBackgroundActivityStartMode(3);
    }

    public static MediaPlayer createMediaPlayer(Context context) {
        return new MediaPlayer(context);
    }
}
