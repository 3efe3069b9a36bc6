package app.download.list;

import android.view.View;

import app.logging.Logger2;

/**
 * Consumes every long press on its view by returning true, so no further handling runs.
 */
public final class EmptyLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View v) {
        Logger2 logger = LocalVideoFolderAdapter.LOGGER;
        return true;
    }
}
