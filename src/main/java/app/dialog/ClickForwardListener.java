/*
 * Click listener that forwards every click to showCreateAlbumInput on the given
 * SelectAlbumDialogFragment.
 */
package app.dialog;

import android.view.View;

public final class ClickForwardListener implements View.OnClickListener {
    public final SelectAlbumDialogFragment delegate;

    public ClickForwardListener(SelectAlbumDialogFragment delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onClick(View v) {
        this.delegate.showCreateAlbumInput();
    }
}
