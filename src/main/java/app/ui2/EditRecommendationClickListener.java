/*
 * Opens the edit dialog for one saved online recommendation. It first dismisses and clears the
 * owner's menu popup. It then passes the entry's id, name and URL as arguments to a new
 * AddOnlineRecommendationDialogFragment, shown under the edit tag.
 */
package app.ui2;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import app.media.HistoryEntry;

public final class EditRecommendationClickListener implements View.OnClickListener {
    public final WebBrowserHomeFragment owner;
    public final HistoryEntry recommendation;

    public EditRecommendationClickListener(WebBrowserHomeFragment owner, HistoryEntry recommendation) {
        this.owner = owner;
        this.recommendation = recommendation;
    }

    @Override
    public final void onClick(View v) {
        WebBrowserHomeFragment owner = this.owner;
        PopupWindow window = owner.menuPopupWindow;
        // Setting the field to null after dismissing keeps the owner from holding a window that is
        // already closed.
        if (window != null) {
            window.dismiss();
            owner.menuPopupWindow = null;
        }

        HistoryEntry recommendation = this.recommendation;
        long recommendationId = recommendation.id;
        String recommendationName = recommendation.name;
        String recommendationUrl = recommendation.url;

        WebBrowserHomeFragment.AddOnlineRecommendationDialogFragment fragment = new WebBrowserHomeFragment.AddOnlineRecommendationDialogFragment();
        // Arguments survive fragment re-creation, unlike constructor fields. These three keys must
        // match the ones the dialog reads.
        Bundle args = new Bundle();
        args.putLong("recommendation_id", recommendationId);
        args.putString("recommendation_name", recommendationName);
        args.putString("recommendation_url", recommendationUrl);
        fragment.setArguments(args);
        fragment.showSafely(owner, "EditOnlineRecommendationDialogFragment");
    }
}
