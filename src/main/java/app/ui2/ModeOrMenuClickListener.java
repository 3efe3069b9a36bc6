package app.ui2;

import android.view.View;

import floatingwindow.IptvMenuDialog;
import player.dialog.ReverbSelectorPopup;

/**
 * Shared click handler: mode 0 sets the download sheet's mode, and any other mode opens the reverb
 * selector popup over the IPTV menu dialog's reverb label; target must be of the matching type.
 */
public final class ModeOrMenuClickListener implements View.OnClickListener {
    public final Object target;
    public final int mode;

    public ModeOrMenuClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (this.mode) {
            case 0:
                DownloadSheetFragment fragment = (DownloadSheetFragment) this.target;
                fragment.showChooseDialog(1);
                break;
            default:
                IptvMenuDialog dialog = (IptvMenuDialog) this.target;
                ReverbSelectorPopup popup = new ReverbSelectorPopup(dialog.getContext());
                popup.host = dialog;
                View content = popup.getContentView();
                // The popup content is measured unconstrained to learn its height before it is
                // shown.
                content.measure(0, 0);
                int popupHeight = content.getMeasuredHeight();
                // The negative y offset places the popup above the anchor instead of below it.
                popup.showAsDropDown(dialog.reverbModeText, 0, -(popupHeight + dialog.reverbModeText.getHeight()));
                break;
        }
    }
}
