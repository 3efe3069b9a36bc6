/*
 * Updates the file browser's selection controls after the selection count changes. This covers the
 * select-all icon, the add button's enabled state and its label with the count, the activity's
 * select-all flag and the title bar buttons.
 */
package app.ui.listeners;

import com.selsarel.main.ui.activity.FileBrowserActivity;
import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class FileBrowserSelectionListener {
    public final FileBrowserActivity activity;

    public FileBrowserSelectionListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    public final void updateSelection(int selectCount, int count) {

        FileBrowserActivity activity = this.activity;

        // The counts are only compared for equality, so 0 selected out of 0 also shows the
        // selected icon and sets selectAllOn.
        if (selectCount == count) {
            if (activity.selectAllItem != null) {
                activity.selectAllItem.iconResHolder = new TitleBar.IconResHolder(R.drawable.ic_vector_select_h);
            }
        } else {
            if (activity.selectAllItem != null) {
                activity.selectAllItem.iconResHolder = new TitleBar.IconResHolder(R.drawable.ic_vector_select);
            }
        }

        activity.addButton.setEnabled(selectCount != 0);
        activity.addButton.setText(activity.getString(R.string.show_in_one_player, "One Player", selectCount));
        activity.selectAllOn = selectCount == count;

        // The title bar is rebuilt with exactly one button, the select-all item, and this happens
        // even when that item is null.
        List<TitleBar.TitleButtonInfo> titleBarItems = new ArrayList<>();
        titleBarItems.add(activity.selectAllItem);
        TitleBar.Configure configure = activity.titleBar.getConfigure();
        configure.setViewButtons(titleBarItems);
        configure.apply();
    }
}
