/*
 * Routes a click to one of two actions, picked by kind. For kind 0, target is an
 * EditUrlListAdapter.InputViewHolder, and its adapter's clipboard item path goes to the adapter's
 * listener as a history click. Any other kind treats target as an EditUrlController whose listener
 * is asked to deselect all.
 */
package app.download.list;

import android.view.View;

import app.ui.helpers.EditUrlController;

public final class ClickDispatcher implements View.OnClickListener {

    public final int kind;

    public final Object target;

    public ClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                // A target whose type does not match its kind throws ClassCastException here or at
                // the cast below.
                EditUrlListAdapter.InputViewHolder inputViewHolder = (EditUrlListAdapter.InputViewHolder) this.target;

                EditUrlListAdapter adapter = inputViewHolder.adapter;
                // Both the listener and a clipboard item must be present; otherwise the click does
                // nothing.
                if (adapter.listener != null && adapter.clipboardItem != null) {
                    String url = inputViewHolder.adapter.clipboardItem.path;
                    adapter.listener.onHistoryItemClick(url);
                }
                break;
            default:
                EditUrlController controller = (EditUrlController) this.target;

                if (controller.listener != null) {
                    controller.listener.onDeselectAllClick();
                }
        }
    }
}
