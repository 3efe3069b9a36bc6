package com.selsarel.main.ui.view.callback;

/**
 * Only onExpandClick must be implemented; the other events default to doing nothing.
 */
public interface MediaSelectBarCallback {

    /**
     * Click on the expand button
     */
    void onExpandClick(boolean isExpanded);

    /**
     * Click on select all
     */
    default void onSelectAllClick(boolean isSelectAll) {
    }

    /**
     * Change the sort mode callback
     */
    default void onSortTypeChanged(int type) {
    }

    /**
     * Change the size filter
     */
    default void onSizeFilterChanged(int sizeFilter) {

    }

    /**
     * FeedBack
     */
    default void onClickFeedBack() {
    }
}
