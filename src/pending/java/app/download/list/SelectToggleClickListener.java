/*
 * Flips the checked flag of an ImageVideoDownloadHolder and swaps its select icon to match. On a
 * change to checked, it shows a delete-record tip dialog unless the if_show_delete_record_tip
 * preference is false, with true as the default.
 */
package app.download.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.dialog.DeleteRecordTipDialogFragment;
import app.media.helper.AnalyticsTracker;
import oneplayer.local.web.video.player.downloader.vault.R;

public final class SelectToggleClickListener implements View.OnClickListener {
    public final CloudFileFragment.ImageVideoDownloadHolder toggleHolder;
    public final ImageView iconView;
    public final Context context;

    public SelectToggleClickListener(CloudFileFragment.ImageVideoDownloadHolder holder, ImageView view,
                              Context context) {
        toggleHolder = holder;
        iconView = view;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
        CloudFileFragment.ImageVideoDownloadHolder fragment = toggleHolder;
        // The flag is flipped first, so the icon below shows the new state.
        final boolean selected = !fragment.checked;
        fragment.checked = selected;
        ImageView imageView = iconView;

        if (selected)
            imageView.setImageResource(R.drawable.ic_vector_select_h);
        else
            imageView.setImageResource(R.drawable.ic_vector_select);

        // Only the change to checked can show the tip; unchecking never does.
        if (fragment.checked) {
            if (AnalyticsTracker.PREFS.getBoolean(context,
                    "if_show_delete_record_tip", true)) {
                DeleteRecordTipDialogFragment deleteRecordTipDialogFragment = new DeleteRecordTipDialogFragment();
                // selected is set to false before the dialog is shown through the holder's
                // fragment manager.
                deleteRecordTipDialogFragment.selected = false;
                deleteRecordTipDialogFragment.showDialog(fragment.fragmentManager, "DeleteDownloadRecordTipDialogFragment");
            }
        }
    }
}
