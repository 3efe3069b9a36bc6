package app.iptv.ui;

import android.view.View;

import com.welvelix.thvideoplayer.model.ToolActionType;
import com.welvelix.thvideoplayer.ui.activity.CustomToolbarActivity;

/**
 * Add button of an available toolbar item: appends the action to the displayed list and greys it
 * out in the available list.
 */
public final class ToolbarAddItemClickListener implements View.OnClickListener {
    public final CustomToolbarActivity.AvailableToolbarAdapter adapter;
    public final ToolActionType key;

    public ToolbarAddItemClickListener(CustomToolbarActivity.AvailableToolbarAdapter adapter, ToolActionType key) {
        this.adapter = adapter;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        CustomToolbarActivity activity = (CustomToolbarActivity) adapter.addListener.target;
        // An action is shown at most once.
        if (activity.displayedItems.contains(key)) {
            return;
        }
        activity.displayedItems.add(key);
        activity.displayedAdapter.notifyItemInserted(activity.displayedItems.size() - 1);
        adapter.notifyDataSetChanged();
    }
}
