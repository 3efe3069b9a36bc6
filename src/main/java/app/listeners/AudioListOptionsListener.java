/*
 * Acts on the options sheet result of one audio row. It checks the request key and the row index,
 * then looks up the record in the activity's adapter. Depending on the chosen option, it queues
 * the record for playback, changes favourites through the presenter, shares the file, or opens a
 * follow-up sheet. Those sheets are the playlist picker, rename input, remove or delete
 * confirmation, and details, and the activity handles each sheet's own result later. Any failed
 * check simply returns without effect.
 */
package app.listeners;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentResultListener;

import com.music.components.activities.AudioListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import cache.VideoRecord;
import app.dialogs.AddToPlaylistFragment;
import app.dialogs.AudioDetailsFragment;
import app.dialogs.DeleteConfirmationFragment;
import ui.dialog.input.TextInputDialog;
import app.audio.view.LocalPlaybackController;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.audio2.PlaybackLauncher;
import app.util2.AppUtils;

/**
 * AudioListActivity's result listener for the audio options sheet of one row (its "audio_options"
 * result), as MusicSearchResultListener is for the search screen; REMOVE takes the track out of
 * the playlist.
 */
public final class AudioListOptionsListener implements FragmentResultListener {
    public final AudioListActivity activity;

    public AudioListOptionsListener(AudioListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        // Results under any other request key are ignored.
        if (!requestKey.equals("audio_options")) return;
        // Bundle.getInt gives 0 when "index" is absent, so a missing index reads as the first row.
        // The range check below catches a list that has shrunk, for example index 3 in a list of
        // three items.
        int index = bundle.getInt("index");
        String option = bundle.getString("clicked_option");
        // A null or unknown option does nothing, as does an index no longer in the list.
        if (option == null || activity.adapter == null || activity.adapter.items == null
                || index < 0 || index >= activity.adapter.items.size()) {
            return;
        }
        VideoRecord item = activity.adapter.items.get(index);
        // Only the two favourite cases use the presenter, and they pass the file path rather than
        // the record.
        LocalPlaybackController presenter = activity.presenterHolder.getPresenter();
        switch (option) {
            case "PLAY_NEXT":
                // The boolean is the only difference from ADD_TO_QUEUE, which passes false. Each
                // toast tells the user which of the two was done.
                PlaybackLauncher.enqueue(activity, Collections.singletonList(item), true);
                Toast.makeText(activity, R.string.mu_play_next, Toast.LENGTH_SHORT).show();
                break;
            case "ADD_TO_QUEUE":
                PlaybackLauncher.enqueue(activity, Collections.singletonList(item), false);
                Toast.makeText(activity, R.string.added_to_queue, Toast.LENGTH_SHORT).show();
                break;
            case "ADD_TO_FAVORITES":
                presenter.addToFavorites(Collections.singletonList(item.filePath));
                break;
            case "REMOVE_FROM_FAVORITES":
                presenter.removeFromFavorites(Collections.singletonList(item.filePath));
                break;
            case "ADD_TO_PLAYLIST": {
                // The playlist sheet gets a one-element list holding this track's path.
                ArrayList<String> paths = new ArrayList<>();
                paths.add(item.filePath);
                AddToPlaylistFragment.newInstance(paths).showSafely(activity, "AddToPlaylistBottomSheetFragment");
                break;
            }
            case "SHARE":
                AppUtils.shareFile(activity, new File(item.filePath));
                break;
            case "RENAME":
                // The "text_input" result carries the path back as its extra data.
                TextInputDialog.newInstance(activity.getString(R.string.rename), item.title, activity.getString(R.string.enter_name), item.filePath, 0L).showSafely(activity, "TextInputDialogFragment");
                break;
            case "REMOVE":
                // The "result_delete_confirmation" result removes it from the playlist only.
                DeleteConfirmationFragment.newInstance(activity, item.filePath, R.string.mu_remove, R.string.sure_to_remove, R.string.sure_to_remove_files_message, false).showSafely(activity, "DeleteConfirmationBottomSheetFragment");
                break;
            case "DELETE":
                // The final true marks a file deletion, unlike REMOVE's false. Both confirmations
                // share one fragment tag.
                DeleteConfirmationFragment.newInstance(activity, item.filePath, R.string.delete, R.string.sure_to_delete, R.string.sure_to_delete_files_message, true).showSafely(activity, "DeleteConfirmationBottomSheetFragment");
                break;
            case "DETAIL":
                AudioDetailsFragment.newInstance(activity, item).showSafely(activity, "AudioOptionsBottomSheetFragment");
                break;
            default:
                break;
        }
    }
}
