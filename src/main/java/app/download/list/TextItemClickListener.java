package app.download.list;

import android.view.View;

/**
 * Forwards a tap on a settings text row to the row's callback, if it has one.
 */
public final class TextItemClickListener implements View.OnClickListener {
    public final SettingsAdapter.TextItem item;

    public TextItemClickListener(SettingsAdapter.TextItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        SettingsAdapter.ItemActionCallback callback = item.callback;
        if (callback != null) {
            callback.onItemClick();
        }
    }
}
