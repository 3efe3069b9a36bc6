/*
 * Long-click handler for an EndTextItem that only checks the item is not null and returns false,
 * so the long click is not consumed.
 */
package app.download.list;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final SettingsAdapter.EndTextItem item;

    public ItemLongClickListener(SettingsAdapter.EndTextItem endTextItem) {
        this.item = endTextItem;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        this.item.getClass();
        return false;
    }
}
