/*
 * Routes track-list events from TrackListAdapter to its TracksFragment: thumbnail taps go to the
 * presenter, queue and play-all requests start playback, and item taps either toggle selection in
 * multi-select mode or play the list from the tapped track once an interstitial flow finishes. It
 * reads the fragment's adapter, multiSelect flag and presenter directly, so the fragment's adapter
 * must exist before events arrive.
 */
package app.music.fragments;

import android.widget.Toast;

import java.util.ArrayList;

import app.music.list.TrackListAdapter;
import com.velvotra.director.InterstitialAdController;
import analytics.EventTracker;
import cache.VideoRecord;
import app.music.ui.MusicAnalytics;
import app.music.ui.MusicFragment;
import app.audio2.PlaybackLauncher;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class TrackItemListener implements TrackListAdapter.ItemActionListener {

    /**
     * The fragment whose adapter, presenter and selection state each callback reads.
     */
    public final TracksFragment fragment;

    public TrackItemListener(TracksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onThumbnailClick(int position, String action, String favoritesList) {
        // With selectMode2 false the adapter has a leading row, so position 4 reads items[3]; the
        // unshifted position is still passed to openSong.
        fragment.presenterHolder.getPresenter().openSong(
                position,
                fragment.adapter.items.get(!fragment.adapter.selectMode2 ? position - 1 : position).filePath,
                action,
                favoritesList
        );
    }

    @Override
    public final void onQueueRequested(int startIndex, ArrayList trackList) {
        // Inside a MusicFragment, multi-select edit mode is left before playback starts.
        if (fragment.multiSelect && fragment.getParentFragment() instanceof MusicFragment) {
            ((MusicFragment) fragment.getParentFragment()).exitEditMode();
        }
        PlaybackLauncher.playList(fragment.requireContext(), trackList, startIndex);
    }

    @Override
    public final void onPlayAll(ArrayList trackList) {
        if (fragment.multiSelect && fragment.getParentFragment() instanceof MusicFragment) {
            ((MusicFragment) fragment.getParentFragment()).exitEditMode();
        }
        PlaybackLauncher.playList(fragment.requireContext(), trackList, 0);
    }

    @Override
    public final void onEmptyPlay() {
        Toast.makeText(fragment.requireContext(), R.string.please_select_musics_first, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onTrackClick(VideoRecord item, int position) {
        if (fragment.multiSelect) {
            // Toggles the record's flag, redraws only its check state through the payload, then
            // reports selected against total counts.
            item.flagged = !item.flagged;
            fragment.adapter.notifyItemChanged(position, "payload_check");
            fragment.updateSelectionCount(fragment.adapter.getSelectedCount(), fragment.adapter.items.size());
        } else {
            // The index is computed now so the callback uses the row that was tapped.
            int index = !fragment.adapter.selectMode2 ? position - 1 : position;
            InterstitialAdController.getInstance().showInterstitial(fragment.requireActivity(), "I_EnterMusicPlay", new InterstitialAdController.Callback() {
                @Override
                public final void onFlowFinished() {
                    // Runs only when the ad flow finishes; the items are copied into a new list
                    // before being handed to playback.
                    PlaybackLauncher.playList(fragment.requireContext(), new ArrayList<>(fragment.adapter.items), index);
                    fragment.requireActivity().overridePendingTransition(com.ironsource.adqualitysdk.sdk.R.anim.slide_up, R.anim.no_anim);
                }
            });
            
            // Analytics
            MusicAnalytics.logEvent("source", "music_tab", EventTracker.getInstance(), "play_music");
        }
    }
}
