/*
 * Supplies media entries to the image preview screen and tracks how many are checked. The count
 * starts from the constructor value and changes only through setChecked.
 */
package app.media;

import com.selsarel.main.ui.activity.PreviewImageActivity;

import java.util.List;

public final class PreviewPagerAdapter implements PreviewImageActivity.PreviewDataSource<MediaEntry> {
    public final List<MediaEntry> items;
    public int selectedCount;

    public PreviewPagerAdapter(int selectedCount, List<MediaEntry> items) {
        this.items = items;
        this.selectedCount = selectedCount;
    }

    @Override
    public final List<MediaEntry> getItems() {
        return this.items;
    }

    @Override
    public final PreviewImageActivity.PreviewItem getImageItem(int position) {
        // Builds a fresh PreviewItem on each call, copying path, title, size, orientation and
        // media type.
        MediaEntry item = this.items.get(position);
        PreviewImageActivity.PreviewItem imageItem = new PreviewImageActivity.PreviewItem();
        imageItem.path = item.path;
        imageItem.title = item.title;
        imageItem.width = item.width;
        imageItem.height = item.height;
        imageItem.orientation = item.orientation;
        imageItem.media = item.media;
        return imageItem;
    }

    @Override
    public final int getSize() {
        List<MediaEntry> list = this.items;
        // Returns 0 for a null list; the position-based methods read the list directly.
        return list == null ? 0 : list.size();
    }

    @Override
    public final boolean isChecked(int position) {
        return this.items.get(position).checked;
    }

    @Override
    public final int getSelectedCount() {
        return this.selectedCount;
    }

    @Override
    public final void setChecked(int position, boolean checked) {
        // The count changes only when the flag actually flips: with a count of 2, checking an
        // unchecked item gives 3, and checking it again leaves 3.
        if (this.items.get(position).checked != checked) {
            this.items.get(position).checked = checked;
            if (checked) {
                this.selectedCount++;
            } else {
                this.selectedCount--;
            }
        }
    }
}
