/*
 * Removes the tapped track from the audio player's queue and brings the activity and the queue
 * panel back in step. It removes the UriData from AudioPlayerManager and refills the activity's
 * playlist list from the manager's new queue. An empty queue closes the player; otherwise the
 * current index, playback state and panel list are refreshed. The playlist copy must come before
 * both the empty check and the rebuilt panel list, since both read it.
 */
package app.subtitle.ui;

import android.view.View;

import app.iptv.ui.AudioPlayListener;

import com.welvelix.thvideoplayer.model.UriData;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;

import floatingwindow.PlaybackController;
import floatingwindow.QueuePanel;

import player.audio.AudioPlayerManager;
import player.audio.PlaybackState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.welvelix.thvideoplayer.model.dataadapter.UriVideoPlayAdapter;

public final class QueueItemRemoveClickListener implements View.OnClickListener {
    public final PlayingQueueAdapter adapter;
    public final PlayingQueueAdapter.QueueViewHolder holder;

    public QueueItemRemoveClickListener(PlayingQueueAdapter adapter, PlayingQueueAdapter.QueueViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // Position is read at click time; -1 means the row is being removed, and the tap is
        // ignored.
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition != -1) {
            PlaybackController playbackController = adapter.playbackController;
            if (playbackController != null) {
                QueuePanel.QueuePanelListener queuePanelListener = playbackController.owner.callback;
                if (queuePanelListener != null) {
                    AudioPlayListener listener = (AudioPlayListener) queuePanelListener;
                    ThAudioPlayActivity thAudioPlayActivity = listener.activity;
                    ArrayList arrayList = thAudioPlayActivity.getPlaylist();
                    AudioPlayerManager audioPlayerManager = thAudioPlayActivity.getPlaybackManager();
                    if (audioPlayerManager != null) {
                        List<UriData> queue = audioPlayerManager.getQueue();
                        // The index is checked against the manager's queue, the list the removal
                        // acts on.
                        if (adapterPosition >= 0 && adapterPosition < queue.size()) {
                            UriData track = queue.get(adapterPosition);
                            // Removal passes the track object itself rather than an index.
                            thAudioPlayActivity.getPlaybackManager().removeFromQueue(Collections.singletonList(track));
                            // The activity's list is cleared and refilled in place, so anything
                            // holding the same list instance sees the new queue.
                            arrayList.clear();
                            arrayList.addAll(thAudioPlayActivity.getPlaybackManager().getQueue());
                            // Removing the last track hides the panel, releases playback and
                            // finishes the activity; the return skips the panel refresh below.
                            if (arrayList.isEmpty()) {
                                QueuePanel queuePanel = thAudioPlayActivity.getPlayingQueueView();
                                if (queuePanel != null) {
                                    queuePanel.hide();
                                }
                                thAudioPlayActivity.releasePlayback();
                                thAudioPlayActivity.finish();
                                return;
                            }
                            // The current index is read from the manager after the removal instead
                            // of being adjusted here.
                            thAudioPlayActivity.setCurrentIndex(thAudioPlayActivity.getPlaybackManager().queue.currentIndex);
                            PlaybackState playbackState = thAudioPlayActivity.getPlaybackManager().buildState();
                            // A non-null track in the rebuilt state means an item is still
                            // current, and the activity refreshes from that state.
                            if (playbackState.track != null) {
                                thAudioPlayActivity.onPlaybackStateUpdated(playbackState);
                            } else {
                                // No active item: the screen shows a stopped, cover-less player.
                                thAudioPlayActivity.setPlayingState(false);
                                thAudioPlayActivity.resetCover();
                                QueuePanel queuePanel2 = thAudioPlayActivity.getPlayingQueueView();
                                if (queuePanel2 != null) {
                                    queuePanel2.setCurrentIndex(thAudioPlayActivity.getCurrentIndex());
                                }
                            }
                            QueuePanel queuePanel3 = thAudioPlayActivity.getPlayingQueueView();
                            if (queuePanel3 != null) {
                                // The panel gets its own copy of the playlist, so later edits to
                                // the activity's list do not change the panel's data.
                                UriVideoPlayAdapter playlistData = new UriVideoPlayAdapter(new ArrayList(arrayList));
                                int index = thAudioPlayActivity.getCurrentIndex();
                                PlayingQueueAdapter queueAdapter = queuePanel3.adapter;
                                // Without an adapter, setPlaylist hands the panel the new queue
                                // and index; otherwise the existing adapter's queue and index are
                                // swapped and fully redrawn.
                                if (queueAdapter == null) {
                                    queuePanel3.setPlaylist(playlistData, index);
                                } else {
                                    queueAdapter.queue = playlistData;
                                    queueAdapter.currentIndex = index;
                                    queueAdapter.notifyDataSetChanged();
                                }
                                // The count text is refreshed in both cases.
                                queuePanel3.updateCountText();
                            }
                        }
                    }
                }
            }
        }
    }
}
