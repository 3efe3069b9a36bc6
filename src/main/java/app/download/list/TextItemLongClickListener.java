package app.download.list;

import android.view.View;

/**
 * Forwards a long press on a settings text row to the row's callback; the press is consumed only
 * when a callback exists.
 */
public final class TextItemLongClickListener implements View.OnLongClickListener {
    public final SettingsAdapter.TextItem item;

    public TextItemLongClickListener(SettingsAdapter.TextItem item) {
        this.item = item;
    }

    @Override
    public boolean onLongClick(View view) {
        SettingsAdapter.ItemActionCallback callback = item.callback;
        if (callback != null) {
            callback.onItemLongClick();
            return true;
        }
        return false;
    }
}
