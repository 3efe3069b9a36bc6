/*
 * Plays the tapped queue row. It reads the holder's position at click time and ignores taps with
 * no position or on the current track. Otherwise it asks ThAudioPlayActivity, reached through the
 * adapter's PlaybackController and its AudioPlayListener, to play that index.
 */
package app.subtitle.ui;

import android.view.View;

import app.iptv.ui.AudioPlayListener;

import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;

import floatingwindow.PlaybackController;
import floatingwindow.QueuePanel;

import app.logging.Logger2;

public final class QueueItemClickListener implements View.OnClickListener {
    public final PlayingQueueAdapter adapter;
    public final PlayingQueueAdapter.QueueViewHolder holder;

    public QueueItemClickListener(PlayingQueueAdapter adapter, PlayingQueueAdapter.QueueViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // -1 is returned while the row is being removed or has no adapter position yet.
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition != -1 && adapterPosition != adapter.currentIndex) {
            PlaybackController playbackController = adapter.playbackController;
            if (playbackController != null) {
                QueuePanel.QueuePanelListener queuePanelListener = playbackController.owner.callback;
                if (queuePanelListener != null) {
                    // The panel listener is cast to AudioPlayListener, so any other listener type
                    // fails here with a ClassCastException.
                    ThAudioPlayActivity thAudioPlayActivity = ((AudioPlayListener) queuePanelListener).activity;
                    Logger2 logger2 = ThAudioPlayActivity.LOG;
                    thAudioPlayActivity.playIndex(adapterPosition);
                }
            }
        }
    }
}
