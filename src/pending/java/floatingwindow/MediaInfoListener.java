package floatingwindow;

import android.media.MediaPlayer;

import app.logging.Logger2;
import app.player.fullscreen.AlbumGridAdapter;
import app.player.fullscreen.LocalVideoPlayer;
import com.welvelix.thvideoplayer.model.VideoPlayState;

/**
 * 媒体信息监听器 - 处理缓冲状态和渲染开始
 */
public final class MediaInfoListener implements android.media.MediaPlayer.OnInfoListener {
	private final MediaPlayerVideoView player;
	
	/**
	 * Creates a new MediaInfoListener with the specified parent player.
	 *
	 * @param player The parent MediaPlayerVideoView
	 */
	public MediaInfoListener(MediaPlayerVideoView player) {
		this.player = player;
	}

	/**
	 * Returns true for every info code, including ones not handled here.
	 */
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Buffering started
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			// In this class, prepared is true only between BUFFERING_START and BUFFERING_END.
			player.prepared = true;
			if (player.listener != null) {
				((AlbumGridAdapter) player.listener).onBufferingStart();
			}
			return true;
		}
		// Buffering ended
		else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			player.prepared = false;
			if (player.listener != null) {
				((AlbumGridAdapter) player.listener).onBufferingEnd();
			}
			return true;
		} else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
			if (player.listener != null) {
				AlbumGridAdapter adapter = (AlbumGridAdapter) player.listener;
				Logger2 log = LocalVideoPlayer.LOG;
				LocalVideoPlayer videoPlayer = adapter.videoPlayer;
				log.debug("onRenderingStart, isPlaying: " + LocalVideoPlayer.isPlaying(videoPlayer));
				// A rendering start that arrives after the player has left a playable state is
				// dropped. State becomes Playing only if playback is actually running.
				if (adapter.verifyActive("onRenderingStart")) {
					if (!videoPlayer.isInPlayableState()) {
						log.debug("VideoPlayer is in " + videoPlayer.state + ", cancel onRenderingStart handling.");
						return true;
					}
					if (LocalVideoPlayer.isPlaying(videoPlayer)) {
						if (videoPlayer.playbackCallback != null) {
							videoPlayer.playbackCallback.onRenderingStart();
						}
						videoPlayer.setState(VideoPlayState.Playing);
					}
				}
			}
		}

		return true;
	}
}
