/*
 * Holds the audio play activity so it can be registered as a queue panel's listener.
 */
package app.iptv.ui;

import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;
import floatingwindow.QueuePanel;

public final class AudioPlayListener implements QueuePanel.QueuePanelListener {
  public final ThAudioPlayActivity activity;

  public AudioPlayListener(ThAudioPlayActivity activity) {
    this.activity = activity;
  }
}
