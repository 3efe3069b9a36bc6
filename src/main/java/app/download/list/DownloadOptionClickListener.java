package app.download.list;

import android.view.View;

/**
 * Forwards a settings row tap to that row's callback, doing nothing while the callback is null.
 */
public final class DownloadOptionClickListener implements View.OnClickListener {
    public final SettingsAdapter.TextItem holder;

    public DownloadOptionClickListener(SettingsAdapter.TextItem holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // The callback is read on each click, so one set after binding still receives taps.
        final SettingsAdapter.ItemActionCallback callback = holder.callback;
        if (callback != null) {
            callback.onItemClick();
        }
    }
}
