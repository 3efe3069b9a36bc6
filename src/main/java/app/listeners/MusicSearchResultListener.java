/*
 * Carries out the option picked in the audio options sheet of the search screen. The bundle's
 * index selects an item in the result adapter, and clicked_option names the action. Depending on
 * the action, the item is queued for playback with a toast, added to or removed from favorites
 * through the presenter, or shared as a file. Other actions open a follow-up sheet or dialog for
 * playlist, rename, delete or details. An unknown or null option does nothing.
 */
package app.listeners;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentResultListener;

import com.music.components.activities.MUSearchActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import cache.VideoRecord;
import app.dialogs.AddToPlaylistFragment;
import app.dialogs.AudioDetailsFragment;
import app.dialogs.DeleteConfirmationFragment;
import ui.dialog.input.TextInputDialog;
import app.mvp.PresenterHolder;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.audio2.PlaybackLauncher;
import app.audio.view.AudioFilterView;
import app.util2.AppUtils;

/**
 * MUSearchActivity's result listener for the audio options sheet.
 */
public final class MusicSearchResultListener implements FragmentResultListener {
    public final Object target;

    public MusicSearchResultListener(Object target) {
        this.target = target;
    }

    // Only MUSearchActivity creates this (its "audio_options" result). (The Crashlytics
    // native-component half merged in is created nowhere: dropped.)

    @Override // androidx.fragment.app.FragmentResultListener
    public void onFragmentResult(String requestKey, Bundle bundle) {
        MUSearchActivity mUSearchActivity = (MUSearchActivity) this.target;
        if (requestKey.equals("audio_options")) {
            // A missing index reads as 0. The index must still be valid for resultAdapter.items
            // when the result arrives, or get throws.
            int index = bundle.getInt("index");
            String string = bundle.getString("clicked_option");
            // Only the two favorites actions call the presenter directly; the other actions go
            // through launchers, utilities or dialogs.
            PresenterHolder<AudioFilterView> presenterHolder = mUSearchActivity.presenterHolder;
            if (string != null) {
                if (string.equals("PLAY_NEXT")) {
                    // true places the item next in line, while ADD_TO_QUEUE below passes false to
                    // append it instead.
                    PlaybackLauncher.enqueue(mUSearchActivity, Collections.singletonList(mUSearchActivity.resultAdapter.items.get(index)), true);
                    Toast.makeText(mUSearchActivity, R.string.mu_play_next, Toast.LENGTH_SHORT).show();
                } else if (string.equals("ADD_TO_QUEUE")) {
                    PlaybackLauncher.enqueue(mUSearchActivity, Collections.singletonList(mUSearchActivity.resultAdapter.items.get(index)), false);
                    Toast.makeText(mUSearchActivity, R.string.added_to_queue, Toast.LENGTH_SHORT).show();
                } else if (string.equals("ADD_TO_FAVORITES")) {
                    // Favorites are identified by the item's file path, wrapped in a one-element
                    // list.
                    presenterHolder.getPresenter().addToFavorites(Collections.singletonList(mUSearchActivity.resultAdapter.items.get(index).filePath));
                } else if (string.equals("REMOVE_FROM_FAVORITES")) {
                    presenterHolder.getPresenter().removeFromFavorites(Collections.singletonList(mUSearchActivity.resultAdapter.items.get(index).filePath));
                } else if (string.equals("ADD_TO_PLAYLIST")) {
                    // A fresh ArrayList holding the one path is passed to the playlist sheet,
                    // unlike the singleton lists used elsewhere.
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(mUSearchActivity.resultAdapter.items.get(index).filePath);
                    AddToPlaylistFragment.newInstance(arrayList).showSafely(mUSearchActivity, "AddToPlaylistBottomSheetFragment");
                } else if (string.equals("SHARE")) {
                    AppUtils.shareFile(mUSearchActivity, new File(mUSearchActivity.resultAdapter.items.get(index).filePath));
                } else if (string.equals("RENAME")) {
                    // The input dialog is prefilled with the item's current title and also
                    // receives its file path.
                    TextInputDialog.newInstance(mUSearchActivity.getString(R.string.rename), mUSearchActivity.resultAdapter.items.get(index).title, mUSearchActivity.getString(R.string.enter_name), mUSearchActivity.resultAdapter.items.get(index).filePath, 0L).showSafely(mUSearchActivity, "TextInputDialogFragment");
                } else if (string.equals("DELETE")) {
                    // This only asks for confirmation. The delete call itself is made by
                    // DeleteConfirmationListener when it receives a confirmed
                    // result_delete_confirmation result.
                    DeleteConfirmationFragment.newInstance(mUSearchActivity, mUSearchActivity.resultAdapter.items.get(index).filePath, R.string.delete, R.string.sure_to_delete, R.string.sure_to_delete_files_message, true).showSafely(mUSearchActivity, "DeleteConfirmationBottomSheetFragment");
                } else if (string.equals("DETAIL")) {
                    AudioDetailsFragment.newInstance(mUSearchActivity, mUSearchActivity.resultAdapter.items.get(index)).showSafely(mUSearchActivity, "AudioOptionsBottomSheetFragment");
                }
            }
        }
    }
}
