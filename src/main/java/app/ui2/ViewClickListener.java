/*
 * One click listener whose behavior depends on the action code. 0 clears the name field of the
 * add-recommendation dialog; any other value toggles an ExpandableHolder. The target must be of
 * the type that action expects, or the cast throws.
 */
package app.ui2;

import android.view.View;

import viewholder.ExpandableHolder;
import expand.ExpandListener;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class ViewClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public ViewClickListener(Object target, int i) {
        this.action = i;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ((WebBrowserHomeFragment.AddOnlineRecommendationDialogFragment) this.target).nameInput.setText("");
                return;
            default:
                // The toggle flips the expanded flag, changes the arrow icon to match, and then
                // reports the new state to the listener if one is set.
                ExpandableHolder expandableHolder = (ExpandableHolder) this.target;
                if (expandableHolder.expanded) {
                    expandableHolder.arrowView.setImageResource(R.drawable.ic_vector_not_expanded);
                    expandableHolder.expanded = false;
                } else {
                    expandableHolder.arrowView.setImageResource(R.drawable.ic_vector_expanded);
                    expandableHolder.expanded = true;
                }
                ExpandListener expandListener = expandableHolder.listener;
                if (expandListener != null) {
                    expandListener.onExpandChanged(expandableHolder.expanded);
                    return;
                }
                return;
        }
    }
}
