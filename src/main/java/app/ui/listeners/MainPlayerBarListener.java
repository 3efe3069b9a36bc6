package app.ui.listeners;

import com.selsarel.main.ui.activity.MainActivity;
import com.welvelix.thvideoplayer.ui.activity.IptvPlayerActivity;
import com.welvelix.thvideoplayer.ui.view.IptvPlayerBarView;

import app.iptv.player.IptvLivePlaybackSession;
import iptv.IptvPlaybackManager;
import iptv.model.Channel;

/**
 * Handles the IPTV player bar of the main activity: acts on the background IPTV session, then
 * lets the activity refresh its player bars.
 */
public final class MainPlayerBarListener implements IptvPlayerBarView.ActionListener {

    public final MainActivity activity;

    public MainPlayerBarListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /** Stops the session and releases its player; the bar is hidden whether or not one ran. */
    @Override
    public void onCloseClicked() {
        IptvLivePlaybackSession session = MainActivity.getBackgroundAudioSession();
        if (session != null) {
            session.stopPlayback();
            IptvPlaybackManager.INSTANCE.release();
        }
        activity.refreshVideoPlayerBar();
    }

    @Override
    public void onPreviousClicked() {
        IptvLivePlaybackSession session = MainActivity.getBackgroundAudioSession();
        if (session != null) {
            session.skipChannel(true);
        }
    }

    @Override
    public void onPlayPauseClicked() {
        IptvLivePlaybackSession session = MainActivity.getBackgroundAudioSession();
        if (session != null) {
            session.togglePlayPause();
        }
    }

    @Override
    public void onNextClicked() {
        IptvLivePlaybackSession session = MainActivity.getBackgroundAudioSession();
        if (session != null) {
            session.skipChannel(false);
        }
    }

    /** Opens the current channel full screen; without a session or channel nothing happens. */
    @Override
    public void onBarClicked() {
        IptvLivePlaybackSession session = MainActivity.getBackgroundAudioSession();
        if (session == null) {
            return;
        }
        Channel channel = session.getUiState().getValue().getChannel();
        if (channel == null) {
            return;
        }
        activity.startActivity(IptvPlayerActivity.IptvPlayerIntents.INSTANCE.createIntent(activity, channel.playlistId, channel.id, false));
    }
}
