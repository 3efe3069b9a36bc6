/*
 * Selection operations by position over OutsideFileItem entries, including select all, clear and
 * count.
 */
package com.selsarel.main.ui.adapter;

import com.selsarel.main.model.OutsideFileItem;

import java.util.List;

public interface SelectCallback {
    void selectItem(int position);

    void unselectAll();

    void selectAll();

    List<OutsideFileItem> getSelectedItems();

    int getSelectedCount();
}
