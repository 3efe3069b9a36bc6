/*
 * Dispatches clicks for five screens by actionType, casting target to the class each branch needs.
 * Type 0 toggles select-all on the import-videos screen, updating each item's checked flag, the
 * adapter's selectedPaths, the row views, the title count and the add button together. Type 1
 * opens the screen-mirroring guide. Type 2 posts the "online_iptv_disclaimer_accepted" fragment
 * result and dismisses the disclaimer. Type 3 dismisses the update dialog. Any other value adds
 * the fragment's audio paths to every playlist flagged in the adapter.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selsarel.main.ui.activity.ImportVideosActivity;
import com.selsarel.main.ui.activity.ScreenMirroringGuideActivity;
import com.welvelix.common.appupdate.FlexibleUpdateByGpDialogActivity;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;

import app.download.list.SelectVideosAdapter;
import app.dialog.DisclaimerDialogFragment;
import app.dialogs.AddToPlaylistFragment;
import app.media.MediaEntry;
import app.music.list.AddToPlaylistAdapter;
import app.ui2.CastTabFragment;
import cache.BaseItemRecord;
import cache.ItemRecordC;
import oneplayer.local.web.video.player.downloader.vault.R;
import contracts.AddToPlaylistPresenterContract;

/**
 * Multi-action click listener for select-all toggling in the import
 * videos screen, opening the screen mirroring guide, accepting the
 * IPTV disclaimer, dismissing the update dialog and adding to playlists.
 */
public final class MultiActionClickListener4 implements View.OnClickListener {
    public final int actionType;
    public final Object target;

    public MultiActionClickListener4(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object targetObject = this.target;
        switch (actionType) {
            case 0:
                ImportVideosActivity importVideosActivity = (ImportVideosActivity) targetObject;
                // The flag flips before any other work, so the branch below follows the new state.
                importVideosActivity.allSelected = !importVideosActivity.allSelected;
                TitleBar.TitleMode titleMode = TitleBar.TitleMode.View;
                if (importVideosActivity.allSelected) {
                    importVideosActivity.selectAllIcon.setImageResource(R.drawable.ic_vector_select_h);
                    SelectVideosAdapter selectVideosAdapter = importVideosActivity.videoAdapter;
                    // Clearing first keeps an earlier partial selection from leaving duplicate
                    // paths in the list.
                    selectVideosAdapter.selectedPaths.clear();
                    int selectedCount = 0;
                    // Every video is marked checked and its path added, so selectedCount ends
                    // equal to the list size. The "check" payload goes to RecyclerView as a
                    // partial-update hint for that row.
                    for (int index = 0; index < selectVideosAdapter.videos.size(); index++) {
                        MediaEntry mediaEntry = selectVideosAdapter.videos.get(index);
                        mediaEntry.checked = true;
                        selectVideosAdapter.selectedPaths.add(String.valueOf(mediaEntry.path));
                        selectedCount++;
                        // Adapter position of the item at this list index: one ad per 20 items
                        selectVideosAdapter.notifyItemChanged((index / 20) + index + 1, "check");
                    }
                    // The title shows the count; for example, 45 videos give a count of 45.
                    String string = importVideosActivity.getString(R.string.selected_count, Integer.valueOf(selectedCount));
                    TitleBar.Configure configure = importVideosActivity.titleBar.getConfigure();
                    configure.setTitleText(titleMode, string);
                    configure.apply();
                    importVideosActivity.addButton.setAlpha(1.0f);
                    importVideosActivity.addButton.setEnabled(true);
                    return;
                }
                importVideosActivity.selectAllIcon.setImageResource(R.drawable.ic_vector_select);
                SelectVideosAdapter selectVideosAdapter2 = importVideosActivity.videoAdapter;
                for (int index = 0; index < selectVideosAdapter2.videos.size(); index++) {
                    selectVideosAdapter2.videos.get(index).checked = false;
                    // This uses the same mapping as the select-all loop. Index 0 maps to position
                    // 1, index 19 to 20 and index 20 to 22, one extra position for every full 20
                    // items.
                    selectVideosAdapter2.notifyItemChanged((index / 20) + index + 1, "check");
                }
                // Paths are cleared after the loop, so the zero count in the title below matches
                // an empty selection.
                selectVideosAdapter2.selectedPaths.clear();
                TitleBar.Configure configure2 = importVideosActivity.titleBar.getConfigure();
                configure2.setTitleText(titleMode, importVideosActivity.getString(R.string.selected_count, 0));
                configure2.apply();
                importVideosActivity.disableAddButton();
                return;
            case 1:
                Context context = ((CastTabFragment) targetObject).requireContext();
                int defaultValue = ScreenMirroringGuideActivity.DEFAULT_VALUE;
                Intent intent = new Intent(context, ScreenMirroringGuideActivity.class);
                // A context that is not an Activity has no task to start the screen in, so
                // FLAG_ACTIVITY_NEW_TASK is added. requireContext throws if the fragment is not
                // attached.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return;
            case 2:
                DisclaimerDialogFragment disclaimerDialogFragment = (DisclaimerDialogFragment) targetObject;
                // The empty bundle carries no data; the key alone signals acceptance to a listener
                // on the parent fragment manager.
                disclaimerDialogFragment.getParentFragmentManager().setFragmentResult("online_iptv_disclaimer_accepted", new Bundle());
                // dismissAllowingStateLoss still closes the dialog after the host has saved its
                // state, where a plain dismiss would throw.
                disclaimerDialogFragment.dismissAllowingStateLoss();
                return;
            case 3:
                ((FlexibleUpdateByGpDialogActivity.UpdateByGpDialogFragment) targetObject).dismiss();
                return;
            default:
                AddToPlaylistFragment addToPlaylistFragment = (AddToPlaylistFragment) targetObject;
                AddToPlaylistPresenterContract presenter = addToPlaylistFragment.presenterHolder.getPresenter();
                ArrayList<String> selectedIds = addToPlaylistFragment.audioPaths;
                AddToPlaylistAdapter addToPlaylistAdapter = addToPlaylistFragment.playlistAdapter;
                addToPlaylistAdapter.getClass();
                // Collects the titles of flagged playlist rows. Each item is cast to ItemRecordC,
                // so the adapter's list must hold only that type.
                ArrayList playlistNames = new ArrayList<>();
                ArrayList items = addToPlaylistAdapter.items;
                int size = items.size();
                int itemIndex = 0;
                while (itemIndex < size) {
                    Object item = items.get(itemIndex);
                    itemIndex++;
                    BaseItemRecord record = (ItemRecordC) item;
                    if (record.flagged) {
                        playlistNames.add(record.title);
                    }
                }
                // When no playlist is flagged, the presenter still receives an empty name list.
                presenter.addTracksToPlaylists(selectedIds, playlistNames);
                return;
        }
    }
}
