/*
 * Flips one NamedToggle of a NewsReportTagAdapter, redraws the row at the position captured when
 * the listener was built, and then tells the adapter's listener that the selection changed.
 */
package app.explore.ui;

import android.view.View;

import java.util.ArrayList;

public final class ToggleClickListener implements View.OnClickListener {

    public final NamedToggle item;
    public final int position;
    public final NewsReportTagAdapter adapter;

    public ToggleClickListener(NewsReportTagAdapter adapter, NamedToggle item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        item.enabled = !item.enabled;
        adapter.notifyItemChanged(position);
        // The toggle and the redraw happen even when no listener is set.
        if (adapter.listener != null) {
            ArrayList<String> selectedNames = new ArrayList<>();
            for (NamedToggle namedToggle : (ArrayList<NamedToggle>) adapter.items) {
                if (namedToggle.enabled) {
                    selectedNames.add(namedToggle.name);
                }
            }
            adapter.listener.onSelectionChanged();
        }
    }
}
