package app.ui.listeners;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.ui2.WebBrowserHomeFragment;
import contract.WebBrowserHomeCallback;

/**
 * Confirm button of the add/edit online recommendation dialog. The typed name and url go to the
 * home page presenter: an entry opened for editing (recommendation_id set) is saved in place,
 * otherwise a new one is added. The dialog closes either way.
 */
public final class ConfirmRecommendationClickListener implements View.OnClickListener {
    public final WebBrowserHomeFragment.AddOnlineRecommendationDialogFragment dialog;

    public ConfirmRecommendationClickListener(WebBrowserHomeFragment.AddOnlineRecommendationDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        String name = dialog.nameInput.getText() != null ? dialog.nameInput.getText().toString() : "";
        String url = dialog.urlInput.getText() != null ? dialog.urlInput.getText().toString().trim() : "";
        // The dialog is shown with the home fragment's child fragment manager.
        Fragment parent = dialog.getParentFragment();
        if (parent instanceof WebBrowserHomeFragment) {
            WebBrowserHomeCallback presenter = ((WebBrowserHomeFragment) parent).presenterHolder.getPresenter();
            if (presenter != null) {
                if (dialog.recommendationId > 0) {
                    presenter.saveRecommendation(dialog.recommendationId, name, url);
                } else {
                    presenter.addBookmark(url, name);
                }
            }
        }
        dialog.dismiss();
    }
}
