/*
 * Opens the following page for a followed news source when its row is clicked. It reads the
 * holder's current binding position, takes that source from the adapter's newsSources list, and
 * starts NewsFollowingActivity with the context of the adapter listener's owner.
 */
package app.explore.ui;

import android.view.View;

import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.ui.activity.NewsFollowingActivity;

import app.callbacks.FollowNewsFragment;

import java.util.ArrayList;

public final class FollowingSourceClickListener implements View.OnClickListener {
    public final FollowedNewsSourceAdapter.NewsSourceViewHolder holder;

    public FollowingSourceClickListener(FollowedNewsSourceAdapter.NewsSourceViewHolder holder) {
        this.holder = holder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FollowedNewsSourceAdapter.NewsSourceViewHolder holder = this.holder;
        FollowedNewsSourceAdapter followedNewsSourceAdapter = holder.adapter;
        int adapterPosition = holder.getBindingAdapterPosition();
        ArrayList arrayList = followedNewsSourceAdapter.newsSources;
        // A position of -1 (holder not bound) or one past the end of the list ignores the click.
        if (adapterPosition >= 0 && adapterPosition < arrayList.size()) {
            NewsSourceItemInfo newsSourceItemInfo = (NewsSourceItemInfo) arrayList.get(adapterPosition);
            // listener is not null-checked and its owner is cast to FollowNewsFragment, so the
            // adapter needs a listener whose owner is that fragment, or this throws.
            NewsFollowingActivity.start(((FollowNewsFragment) followedNewsSourceAdapter.listener.owner).context, newsSourceItemInfo);
        }
    }
}
