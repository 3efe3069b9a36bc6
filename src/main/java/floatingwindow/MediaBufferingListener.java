package floatingwindow;

import android.media.MediaPlayer;

/**
 * 媒体缓冲监听器 - 更新缓冲进度
 */
public final class MediaBufferingListener implements android.media.MediaPlayer.OnBufferingUpdateListener {
	private final MediaPlayerVideoView player;
	
	/**
	 * Creates a new MediaBufferingListener with the specified parent player.
	 *
	 * @param player The parent MediaPlayerVideoView
	 */
	public MediaBufferingListener(MediaPlayerVideoView player) {
		this.player = player;
	}

	/**
	 * The platform reports percent in the range 0–100. It is stored as is, with no clamping.
	 */
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		player.bufferPercent = percent;
	}
}
