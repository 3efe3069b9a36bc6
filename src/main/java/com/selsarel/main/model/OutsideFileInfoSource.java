/*
 * Adapts a list of OutsideFileItem objects to the preview screen's data source. Each position is
 * turned into a fresh ImageItem on request, and selection flags are read and written directly on
 * the list's own items. A running selected count starts from the value passed in and changes only
 * when setSelected actually flips a flag, so it matches the flags only if that starting count did.
 */
package com.selsarel.main.model;

import com.selsarel.main.ui.activity.PreviewImageActivity;

import java.util.List;

/**
 * Provide DetailFileInfo source to render based on the OutsideFileItem source.
 */
public class OutsideFileInfoSource implements PreviewImageActivity.PreviewDataSource<OutsideFileItem> {

    private final List<OutsideFileItem> mOutsideFileItems;
    private int mSelectedCount;

    public OutsideFileInfoSource(int initialSelectedCount, List<OutsideFileItem> source) {
        mOutsideFileItems = source;
        mSelectedCount = initialSelectedCount;
    }

    @Override
    public PreviewImageActivity.ImageItem getItem(int position) {
        OutsideFileItem item = mOutsideFileItems.get(position);
        PreviewImageActivity.ImageItem detailFileInfo = new PreviewImageActivity.ImageItem();
        detailFileInfo.path = item.localPath;
        detailFileInfo.url = item.url;
        detailFileInfo.width = item.width;
        detailFileInfo.height = item.height;
        detailFileInfo.rotation = item.orientation;
        detailFileInfo.mediaType = item.fileType;
        return detailFileInfo;
    }

    @Override
    public int getSelectedCount() {
        return mSelectedCount;
    }

    @Override
    public int getSize() {
        // A null list reports a size of 0.
        return (mOutsideFileItems == null) ? 0 : mOutsideFileItems.size();
    }

    @Override
    public boolean isSelected(int position) {
        return mOutsideFileItems.get(position).selected;
    }

    @Override
    public void setSelected(int position, boolean isSelected) {
        // Returning early on an unchanged flag stops repeat calls from double-counting; selecting
        // an already selected item leaves a count of 3 at 3.
        if (mOutsideFileItems.get(position).selected == isSelected) {
            return;
        }
        mOutsideFileItems.get(position).selected = isSelected;
        if (isSelected) {
            mSelectedCount++;
        } else {
            mSelectedCount--;
        }
    }

    @Override
    public List<OutsideFileItem> getItems() {
        // Returns the backing list itself, so changes the caller makes to it show up here.
        return mOutsideFileItems;
    }
}
