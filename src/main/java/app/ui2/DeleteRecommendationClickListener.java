/*
 * Reads and clears the fragment's shared menuPopupWindow field, then hands only the
 * recommendation's id to the fragment's presenter.
 */
package app.ui2;

import android.view.View;
import android.widget.PopupWindow;

import app.media.HistoryEntry;
import contract.WebBrowserHomeCallback;

/**
 * Delete entry of a recommendation's long-press popup: closes the popup and removes the
 * recommendation through the home presenter.
 */
public final class DeleteRecommendationClickListener implements View.OnClickListener {
    public final WebBrowserHomeFragment owner;
    public final HistoryEntry recommendation;

    public DeleteRecommendationClickListener(WebBrowserHomeFragment owner, HistoryEntry recommendation) {
        this.owner = owner;
        this.recommendation = recommendation;
    }

    @Override
    public final void onClick(View v) {
        WebBrowserHomeFragment owner = this.owner;
        PopupWindow window = owner.menuPopupWindow;
        if (window != null) {
            window.dismiss();
            // Clearing the shared field means a repeated click skips the dismiss step, because the
            // null check above then fails.
            owner.menuPopupWindow = null;
        }
        // Removal runs whether or not a popup was open.
        owner.presenterHolder.getPresenter().removeItem(this.recommendation.id);
    }
}
