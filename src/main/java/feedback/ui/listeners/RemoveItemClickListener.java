/*
 * Removes the clicked image's Uri from the feedback ImageAdapter's list and notifies the adapter.
 */
package feedback.ui.listeners;

import android.view.View;

import com.welvelix.feedback.ui.activity.AdvancedFeedbackActivity;

public final class RemoveItemClickListener implements View.OnClickListener {
    public final AdvancedFeedbackActivity.ImageAdapter adapter;
    public final AdvancedFeedbackActivity.ImageViewHolder viewHolder;


    public RemoveItemClickListener(AdvancedFeedbackActivity.ImageAdapter adapter, AdvancedFeedbackActivity.ImageViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        int position = viewHolder.getBindingAdapterPosition();
        // -1 is RecyclerView.NO_POSITION, returned while the holder is not bound to an adapter
        // position. Such a click changes nothing.
        if (position != -1) {
            AdvancedFeedbackActivity.ImageAdapter adapter = this.adapter;
            adapter.imageUris.remove(position);
            // Removing at position 3 reports a change to that slot instead of a removal, so the
            // row stays and rebinds. Every other position is reported as removed.
            if (position == 3) {
                adapter.notifyItemChanged(position);
            } else {
                adapter.notifyItemRemoved(position);
            }
        }
    }
}
