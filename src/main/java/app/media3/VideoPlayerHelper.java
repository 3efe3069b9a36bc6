/*
 * Builds an explicit Intent for one of two video player activities and puts the given list into
 * the shared PendingObjectStore under "url_data_list" instead of into the intent's extras.
 */
package app.media3;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.selsarel.main.ui.activity.LocalVideoPlayerActivity;
import com.selsarel.main.ui.activity.VaultVideoPlayerActivity;

import java.util.ArrayList;

import app.logging.Logger2;
import app.util2.PendingObjectStore;

public final class VideoPlayerHelper {
    public static final Logger2 LOG = new Logger2("VideoPlayerHelper");

    // paramInt 1 opens the local player, 2 the vault player
    public static Intent createPlayerIntent(Context context, @NonNull ArrayList arrayList, int paramInt) {
        Intent intent = null;
        if (paramInt == 1 || paramInt == 2) {
            Class<?> activityClass;
            if (paramInt == 1)
                activityClass = LocalVideoPlayerActivity.class;
            else
                activityClass = VaultVideoPlayerActivity.class;

            intent = new Intent(context, activityClass);
            PendingObjectStore.getInstance().put(arrayList, "url_data_list");
        } else {
            // For any other flag, nothing is stored and null is returned, so callers must check
            // the result before starting an activity.
            LOG.error("flag is incorrect", null);
        }
        return intent;
    }
}
