/*
 * Seek-result callback that, after a successful seek on a live controller, applies the source
 * player's current state to the controller.
 */
package videoplayer;

import app.player.fullscreen.LocalVideoPlayer;
import app.player.fullscreen.SeekResultCallback2;

import com.welvelix.thvideoplayer.model.VideoPlayState;

public final class SetStateSeekCallback implements SeekResultCallback2
{
  public final VideoPlayerController player;
  public final LocalVideoPlayer source;
  public final boolean autoPlay;

  public SetStateSeekCallback(VideoPlayerController player, LocalVideoPlayer source, boolean unused, boolean autoPlay)
  {
    this.player = player;
    this.source = source;
    this.autoPlay = autoPlay;
  }

  @Override
  public final void onSeekResult(boolean result)
  {
    VideoPlayerController controller = this.player;
    boolean destroyed = controller.destroyed;
    // A failed seek or a destroyed controller leaves the controller's state untouched. autoPlay is
    // passed as the second argument of setPlaybackState.
    if (!destroyed && result) {
      VideoPlayState state = source.state;
      if (!destroyed)
        controller.setPlaybackState(state, autoPlay);
    }
  }
}
