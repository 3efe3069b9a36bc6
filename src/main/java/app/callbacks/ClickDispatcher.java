/*
 * Routes one click listener to one of four actions, chosen by the type code given at construction,
 * casting the stored target to the class that action needs. Type 0 asks for following news again
 * with the refresh spinner shown, type 1 opens a rename dialog for the one selected local video,
 * type 2 clicks the clear-history checkbox in the exit dialog, and any other value applies the
 * large-room reverb. The target must match the type, or the cast throws ClassCastException.
 */
package app.callbacks;

import android.view.View;

import java.io.File;
import java.util.ArrayList;

import app.dialog.ExitConfirmDialog;
import app.dialog.RenameFileDialog;
import app.downloadlist.SelectableAdapter;
import com.welvelix.thvideoplayer.model.ReverbMode;
import player.dialog.ReverbSelectorPopup;
import app.ui2.AllLocalVideoListFragment;
import app.ui2.RenameResultListener2;
import app.util2.FileUtils;

public final class ClickDispatcher implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ClickDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                // The empty placeholder is hidden before the spinner starts, so only the spinner
                // shows while the request runs.
                FollowNewsFragment presenter = (FollowNewsFragment) target;
                presenter.emptyGroup.setVisibility(View.GONE);
                presenter.refreshLayout.setRefreshing(true);
                presenter.pullRefreshing = false;
                presenter.requestFollowingNews(true, false, false);
                break;
            case 1:
                AllLocalVideoListFragment fragment = (AllLocalVideoListFragment) target;
                SelectableAdapter adapter = fragment.videoListAdapter;
                // With no adapter the click does nothing.
                if (adapter != null) {
                    ArrayList selected = adapter.getSelectedItems();

                    // Rename only handles one file; with more than one selected nothing happens.
                    // An empty selection does nothing either.
                    if (selected.size() != 1) {
                        break;
                    }
                    // Selected items are file path strings, and the dialog is seeded with the file
                    // name minus its extension.
                    String filePath = (String) selected.get(0);
                    File file = new File(filePath);
                    // A path whose file no longer exists shows no dialog.
                    if (file.exists()) {
                        fragment.showDialogFragmentSafely(
                                RenameFileDialog.createWithFileName(FileUtils.removeExtension(file.getName())),
                                "RenameFileDialogFragment");

                        // The listener is registered on the child fragment manager under
                        // "request_key", with the fragment as lifecycle owner. A result posted
                        // under that key reaches RenameResultListener2, which also holds the
                        // original path.
                        fragment.getChildFragmentManager().setFragmentResultListener(
                                "request_key",
                                fragment,
                                new RenameResultListener2(fragment, filePath)
                        );
                    }
                }
                break;
            case 2:
                final ExitConfirmDialog dialog = (ExitConfirmDialog) target;
                // performClick toggles the box and runs its click listener, as a tap would.
                dialog.clearHistoryCheckBox.performClick();
                break;
            default:
                // Every type other than 0, 1 and 2 lands here.
                ReverbSelectorPopup controller = (ReverbSelectorPopup) target;
                controller.applyRoomType(ReverbMode.LARGE_ROOM);
        }
    }
}
