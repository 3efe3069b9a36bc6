package app.download.list;

import android.view.View;

/**
 * Forwards a settings row long press to the row's callback and reports it consumed only when a
 * callback exists.
 */
public final class DownloadOptionLongClickListener implements View.OnLongClickListener {
    public final SettingsAdapter.TextItem holder;

    public DownloadOptionLongClickListener(SettingsAdapter.TextItem holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View v) {
        final SettingsAdapter.ItemActionCallback callback = holder.callback;
        if (callback != null) {
            callback.onItemLongClick();
            // Returning false when no callback is set lets the view's normal long-press handling
            // run.
            return true;
        } else return false;
    }
}
