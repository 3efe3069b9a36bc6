/*
 * Click listener for three unrelated targets, chosen by the type code. Type 0 starts a link import
 * on OnlineIptvPlaylistActivity. Type 1 dismisses the missing-file dialog, allowing state loss.
 * Any other type treats the target as a cast file row: it reports the clicked file and its
 * position to the section host, then closes the section fragment.
 */
package app.ui.listeners;

import android.view.View;

import com.selsarel.main.ui.activity.OnlineIptvPlaylistActivity;

import app.logging.Logger2;
import app.subtitle.ui.CastFileAdapter;
import app.ui2.DownloadedListFragment;
import com.welvelix.thvideoplayer.model.FileInfo;
import videoplayer.ui.CastFileListener;
import videoplayer.ui.SectionFragment;

public final class ViewClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    /**
     * The target's class must match the type; a mismatch is not caught here and fails with
     * ClassCastException only on click.
     */
    public ViewClickListener(Object target, int i) {
        this.type = i;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                OnlineIptvPlaylistActivity onlineIptvPlaylistActivity = (OnlineIptvPlaylistActivity) this.target;
                Logger2 logger2 = OnlineIptvPlaylistActivity.logger;
                onlineIptvPlaylistActivity.startImport(OnlineIptvPlaylistActivity.ImportMode.ImportLink);
                return;
            case 1:
                DownloadedListFragment.LocalFileNotExistDialogFragment localFileNotExistDialogFragment = (DownloadedListFragment.LocalFileNotExistDialogFragment) this.target;
                // dismissAllowingStateLoss lets the dialog close even after its host has saved
                // state, where a plain dismiss would throw.
                localFileNotExistDialogFragment.dismissAllowingStateLoss();
                return;
            default:
                CastFileAdapter.CastFileViewHolder castFileViewHolder = (CastFileAdapter.CastFileViewHolder) this.target;
                int bindingAdapterPosition = castFileViewHolder.getBindingAdapterPosition();
                // -1 is RecyclerView.NO_POSITION, so a click on a row being removed or not yet
                // laid out is ignored.
                if (bindingAdapterPosition != -1) {
                    CastFileAdapter castFileAdapter = (CastFileAdapter) castFileViewHolder.getBindingAdapter();
                    CastFileListener castFileListener = castFileAdapter.listener;
                    // The same position indexes the adapter's items and is passed to the host, so
                    // both refer to the same row.
                    FileInfo castFileItem = castFileAdapter.items.get(bindingAdapterPosition);
                    SectionFragment sectionFragment = castFileListener.fragment;
                    SectionFragment.SectionHost sectionListener = castFileListener.listener;
                    int mode = SectionFragment.defaultMode;
                    // The host is told about the file before the section fragment is closed.
                    sectionListener.onFileClicked(castFileItem, bindingAdapterPosition);
                    sectionFragment.closeFragment();
                    return;
                }
                return;
        }
    }
}
