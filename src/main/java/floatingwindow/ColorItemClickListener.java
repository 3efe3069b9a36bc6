package floatingwindow;

import android.view.View;

import com.welvelix.thvideoplayer.ui.view.SubtitleStyleSheetView;

/**
 * Tap on a color swatch of the subtitle style sheet: that color becomes the selected one and
 * every swatch is redrawn as selected or not. The style is saved later by the confirm button.
 */
public final class ColorItemClickListener implements View.OnClickListener {
    public final SubtitleStyleSheetView sheet;
    public final int color;

    public ColorItemClickListener(SubtitleStyleSheetView sheet, int color) {
        this.sheet = sheet;
        this.color = color;
    }

    @Override
    public void onClick(View v) {
        sheet.selectedColor = color;
        if (sheet.colorContainer == null) {
            return;
        }
        for (int i = 0; i < sheet.colorContainer.getChildCount(); i++) {
            View item = sheet.colorContainer.getChildAt(i);
            // Each swatch carries its color as its tag.
            SubtitleStyleSheetView.updateColorItemBackground(item, (int) item.getTag() == color);
        }
    }
}
