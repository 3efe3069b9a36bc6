package com.welvelix.common.ui.torvetor;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A adapter which allows single selection.
 */
public class SingleSelectionTorveTorAdapter extends TorveTorAdapter {

    /**
     * Position whose item is rendered checked; any value outside the list simply leaves every item
     * unchecked.
     */
    private int mSelectedPosition;

    public SingleSelectionTorveTorAdapter(List<TorveTorItemView> torveTorItemViews, int selectedPosition) {
        super(torveTorItemViews);
        mSelectedPosition = selectedPosition;
    }

    @Override
    public TorveTorItemView getView(int position, View convertView, ViewGroup parent) {

        // The cast requires every item given to this adapter to be a TorveTorItemViewSelection,
        // otherwise it throws ClassCastException.
        TorveTorItemViewSelection itemViewSelection = (TorveTorItemViewSelection) super.getView(position, convertView, parent);

        itemViewSelection.setChecked(position == mSelectedPosition);

        return itemViewSelection;
    }

    /**
     * Select the position.
     * @param position selected position
     */
    public void selectPosition(int position) {
        mSelectedPosition = position;
        // Only refreshes when a host list has been set; otherwise the new selection shows on the
        // next getView.
        notifyDataSetChanged();
    }

    /**
     * 得到被选中的位置
     * @return 被选中的位置
     */
    public int getSelectedPosition() {
        return mSelectedPosition;
    }
}
