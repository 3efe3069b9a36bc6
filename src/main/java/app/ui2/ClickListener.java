/*
 * One click listener shared by two screens; the type code decides how the untyped target is cast
 * and what the click does. Type 0 asks to confirm deleting the items selected in the local video
 * list, and every other type applies a reverb preset.
 */
package app.ui2;

import android.view.View;

import app.downloadlist.SelectableAdapter;

import app.media3.DownloadTaskActions;

import player.dialog.ReverbSelectorPopup;

import java.util.ArrayList;

import com.welvelix.thvideoplayer.model.ReverbMode;

public final class ClickListener implements View.OnClickListener {
    public final int type;
    /**
     * The target must match the type: an AllLocalVideoListFragment for type 0, a
     * ReverbSelectorPopup otherwise, or onClick throws ClassCastException.
     */
    public ClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                AllLocalVideoListFragment fragment = (AllLocalVideoListFragment) target;
                SelectableAdapter adapter = fragment.videoListAdapter;
                // With no adapter yet the click does nothing.
                if (adapter != null) {
                    ArrayList items = adapter.getSelectedItems();
                    // The listener gets the selection list read at click time, and confirmDelete
                    // receives it for the confirm step.
                    DeleteConfirmListener2 listener = new DeleteConfirmListener2(fragment, items);
                    DownloadTaskActions.confirmDelete(fragment, listener);
                }
            } break;
            // Any other type: target is the reverb selector popup, and the click applies the medium
            // room preset.
            default: {
                ReverbSelectorPopup popup = (ReverbSelectorPopup) target;
                popup.applyRoomType(ReverbMode.MEDIUM_ROOM);
            }
        }
    }
    public final Object target;
}
