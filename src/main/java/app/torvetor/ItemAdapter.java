/*
 * Hands out prebuilt row views by position, binding each one and showing a divider under every row
 * except the last. Example: with 3 items, rows 0 and 1 get dividers.
 */
package app.torvetor;

import com.welvelix.common.ui.torvetor.TorveTor;

import java.util.List;

public class ItemAdapter {
    public final List<TorveTorItemView> items;

    public ItemAdapter(List<TorveTorItemView> items) {
        this.items = items;
    }

    public TorveTorItemView getView(int position, TorveTor list) {
        TorveTorItemView view = this.items.get(position);
        view.bind();
        view.setDividerVisible(position < this.items.size()-1);
        return view;
    }
}
