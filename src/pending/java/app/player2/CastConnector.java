package app.player2;

import android.content.Context;

import com.welvelix.thcommon_newsui.ui.activity.ListenerAdapter;
import cast.controller.CastController;

/**
 * Connects by stopping any current playback on the shared CastController singleton before the
 * result callback runs.
 */
public final class CastConnector {
    public final CastController castManager = CastController.getInstance();

    public void connect(Context context, ResultCallback2<Boolean> callback) {
        castManager.stopPlay(context, new ListenerAdapter(callback, 2));
    }
}
