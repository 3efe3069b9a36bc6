/*
 * Gives every RecyclerView item the same horizontal gap on its left and right. The base class sets
 * the other offsets.
 */
package floatingwindow;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;
    public ItemSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }
    @Override
    public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Both neighbours add spacing, so the gap between two items is twice the value: 8px gives
        // 16px.
        outRect.left = this.spacing;
        outRect.right = this.spacing;
    }
}
