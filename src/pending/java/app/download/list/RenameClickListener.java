/*
 * Opens a rename dialog prefilled with the item's title and position, shown through the fragment
 * holder of the sink's owner.
 */
package app.download.list;

import android.os.Bundle;
import android.view.View;

import app.dialog.DetectFragmentHolder;
import app.dialog.RenameDialogFragment;
import app.download.model.VideoDownloadItem;
import app.ui.listeners.DownloadSelectHandler;

public final class RenameClickListener implements View.OnClickListener {

    public final ImageVideoDownloadAdapter.ImageVideoDownloadHolder owner;
    public final VideoDownloadItem item;

    public final int position;

    public RenameClickListener(ImageVideoDownloadAdapter.ImageVideoDownloadHolder owner, int position, VideoDownloadItem item) {
        this.owner = owner;
        this.position =position;
        this.item =item;
    }

    @Override
    public void onClick(View view) {
        DurationSink sink = owner.durationSink;
        // Both the sink and its owner's holder are read at click time; if either is null, nothing
        // opens.
        if (sink != null) {
            String value = this.item.title;
            DetectFragmentHolder ref = sink.owner.holder;
            if (ref != null) {
                Bundle bundle = new Bundle();
                // The title and the position captured at construction go in under the keys
                // args_key_name and args_key_position.
                bundle.putString("args_key_name", value);
                bundle.putInt("args_key_position", this.position);
                RenameDialogFragment fragment = new RenameDialogFragment();
                fragment.setArguments(bundle);
                // The dialog's result goes to a DownloadSelectHandler built from the same holder
                // and tag 1.
                fragment.callback = new DownloadSelectHandler(ref, 1);
                ref.fragment.dialogHelper.showDialog(fragment, "RenameDialogFragment");
            }
        }

    }
}
