package audioplay;

import android.view.View;

import app.handler.AppInitDelegate;
import app.iptv.ui.PostToUiRunnable;
import app.player.config.AudioSettings;
import com.welvelix.thvideoplayer.model.UriData;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;

/**
 * Favourite button of the audio player: flips the current track's favourite state through the
 * app's favourite handler; the icon follows once the handler has stored it.
 */
public final class FavClickListener implements View.OnClickListener {
    public final ThAudioPlayActivity activity;

    public FavClickListener(ThAudioPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppInitDelegate.PlayerLaunchHandler handler = AudioSettings.holder.speedChangeListener;
        UriData data = activity.getCurrentUriData();
        if (handler == null || data == null) {
            return;
        }
        boolean favorite = !activity.getPendingFlag();
        handler.playAsync(activity, activity.toMediaItem(data), favorite, new PostToUiRunnable(activity, favorite, handler));
    }
}
