/*
 * Handles a long press on a row of the displayed toolbar list by casting the displayed adapter's
 * item listener target to the activity and handing this row's holder to the activity's touch
 * helper. That target must be a CustomToolbarActivity, or the cast fails.
 */
package app.iptv.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.thvideoplayer.ui.activity.CustomToolbarActivity;

/** Long press on a displayed toolbar item starts dragging it to a new position. */
public final class ToolbarLongClickListener implements View.OnLongClickListener {
    public final CustomToolbarActivity.DisplayedToolbarAdapter adapter;
    public final RecyclerView.ViewHolder holder;

    public ToolbarLongClickListener(CustomToolbarActivity.DisplayedToolbarAdapter adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        CustomToolbarActivity activity = (CustomToolbarActivity) adapter.itemListener.target;
        activity.itemTouchHelper.startDrag(holder);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
