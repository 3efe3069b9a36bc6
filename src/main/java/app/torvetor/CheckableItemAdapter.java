/*
 * An ItemAdapter that shows only the row at checkedPosition as checked, and checkedPosition starts
 * at 0. Every item must be a CheckableListItemView, or the cast in getView fails.
 */
package app.torvetor;

import com.welvelix.common.ui.torvetor.TorveTor;

import java.util.AbstractList;

public final class CheckableItemAdapter extends ItemAdapter {
    public int checkedPosition;

    @Override
    public final TorveTorItemView getView(int position, TorveTor list) {
        final CheckableListItemView view = (CheckableListItemView)super.getView(position, list);
        view.setChecked(position == this.checkedPosition);
        return view;
    }

    public CheckableItemAdapter(AbstractList items) {
        super(items);
    }
}
