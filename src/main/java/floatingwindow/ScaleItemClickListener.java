package floatingwindow;

import android.view.View;

import com.welvelix.thvideoplayer.ui.view.SubtitleStyleSheetView;

/**
 * Marks the tapped item as selected in {@link SubtitleStyleSheetView} and
 * clears the selection of the other items.
 */
public final class ScaleItemClickListener implements View.OnClickListener {
    public final SubtitleStyleSheetView scaleView;
    public final int index;

    public ScaleItemClickListener(SubtitleStyleSheetView scaleView, int index) {
        this.scaleView = scaleView;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // Clear selection state from all items.
        for (int i = 0; i < this.scaleView.colorContainer.getChildCount(); ++i) {
            View item = this.scaleView.colorContainer.getChildAt(i);
            SubtitleStyleSheetView.updateColorItemBackground(item, false);
        }

        SubtitleStyleSheetView.updateColorItemBackground(view, true);
        // selectedColor holds the item's index, not a color value.
        this.scaleView.selectedColor = this.index;
    }
}
