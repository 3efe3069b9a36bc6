package app.iptv.ui;

import android.view.View;

import com.welvelix.thvideoplayer.model.ToolActionType;
import com.welvelix.thvideoplayer.ui.activity.CustomToolbarActivity;

/**
 * Remove button of a displayed toolbar item: takes the action out of the displayed list and lets
 * the available list show it as addable again.
 */
public final class ToolbarRemoveItemClickListener implements View.OnClickListener {
    public final CustomToolbarActivity.DisplayedToolbarAdapter adapter;
    public final ToolActionType key;

    public ToolbarRemoveItemClickListener(CustomToolbarActivity.DisplayedToolbarAdapter adapter, ToolActionType key) {
        this.adapter = adapter;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        CustomToolbarActivity activity = (CustomToolbarActivity) adapter.actionListener.target;
        int index = activity.displayedItems.indexOf(key);
        // The row may already be gone after a fast double tap.
        if (index < 0) {
            return;
        }
        activity.displayedItems.remove(index);
        adapter.notifyItemRemoved(index);
        activity.availableAdapter.notifyDataSetChanged();
    }
}
