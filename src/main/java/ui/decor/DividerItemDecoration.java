/*
 * Paints a thin horizontal bar under each visible list item, inset from both edges, except under
 * one chosen adapter position.
 */
package ui.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public final Paint paint;
    public final int horizontalInset;
    public final int dividerHeight;
    // Adapter position drawn without a divider; -1 keeps a divider under every item.
    public int skipPosition = -1;

    public DividerItemDecoration(Context context, int dividerHeight, int horizontalInset) {
        this.dividerHeight = dividerHeight;
        this.horizontalInset = horizontalInset;
        paint = new Paint();
        // The color is read once here, so later resource changes do not reach this Paint.
        paint.setColor(context.getColor(R.color.news_division_line));
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, RecyclerView parent, @NonNull RecyclerView.State state) {
        // With width 1080 and inset 48, the bar spans x 48 to 1032; the same inset is taken off
        // both sides.
        int left = horizontalInset;
        int right = parent.getWidth() - left;
        int childCount = parent.getChildCount();

        for (int index = 0; index < childCount; index++) {
            View child = parent.getChildAt(index);
            // Compares adapter positions, not child indexes, so the chosen item stays skipped as
            // views are recycled while scrolling.
            int position = parent.getChildAdapterPosition(child);
            if (position== skipPosition)
                continue;
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar starts below the child's bottom margin. With bottom 300, margin 0 and height
            // 2, it covers y 300 to 302.
            int top = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + dividerHeight;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }
}
