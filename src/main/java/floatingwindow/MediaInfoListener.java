package floatingwindow;

import android.media.MediaPlayer;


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
				player.listener.onBufferingStart();
			}
			return true;
		}
		// Buffering ended
		else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			player.prepared = false;
			if (player.listener != null) {
				player.listener.onBufferingEnd();
			}
			return true;
		} else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
			// The engine's listener drops a rendering start from a stale view or an inactive player.
			if (player.listener != null) {
				player.listener.onRenderingStart();
			}
		}
		return true;
	}
}
