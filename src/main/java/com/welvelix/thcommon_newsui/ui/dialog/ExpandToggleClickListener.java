/*
 * Handles a click by type code. Code 0 asks a FullScreenPermissionDialog to dismiss itself through
 * dismissSafely. Any other code flips an ExpandableSettingItem between expanded and collapsed and
 * tells its listener.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.view.View;

import settings.ExpandableSettingItem;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class ExpandToggleClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ExpandToggleClickListener(Object target, int i) {
        this.type = i;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                FullScreenPermissionDialog fullScreenPermissionDialog = (FullScreenPermissionDialog) this.target;
                fullScreenPermissionDialog.dismissSafely(fullScreenPermissionDialog);
                break;
            default:
                ExpandableSettingItem settingItem = (ExpandableSettingItem) this.target;
                boolean wasExpanded = settingItem.expanded;
                // The flag is flipped first so that the listener below receives the new state;
                // clicking a collapsed item reports true.
                settingItem.expanded = !wasExpanded;
                // The icon is set from the new state: a collapsed item that now expands gets the
                // expanded drawable, and the reverse.
                if (wasExpanded) {
                    settingItem.expandIcon.setImageResource(R.drawable.ic_vector_not_expanded);
                } else {
                    settingItem.expandIcon.setImageResource(R.drawable.ic_vector_expanded);
                }
                // Without a listener, only the flag and the icon change.
                if (settingItem.listener != null) {
                    settingItem.listener.onExpandChanged(settingItem.expanded);
                }
                break;
        }
    }
}
