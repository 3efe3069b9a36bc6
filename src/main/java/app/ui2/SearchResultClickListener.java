/*
 * Handles a bottom menu choice by passing the stored string to onRename on a host, then closing
 * the menu. A parent fragment implementing BottomMenuListener is preferred over a SearchActivity.
 */
package app.ui2;

import android.view.View;

import com.selsarel.main.ui.activity.SearchActivity;

public final class SearchResultClickListener implements View.OnClickListener {
    public final BottomMenuDialogFragment fragment;
    public final String query;

    public SearchResultClickListener(BottomMenuDialogFragment fragment, String query) {
        this.fragment = fragment;
        this.query = query;
    }

    @Override
    public void onClick(View v) {
        BottomMenuDialogFragment menuFragment = fragment;
        String query = this.query;

        // With neither host present, the click only dismisses the menu.
        if (menuFragment.getParentFragment() instanceof BottomMenuDialogFragment.BottomMenuListener) {
            ((BottomMenuDialogFragment.BottomMenuListener) menuFragment.getParentFragment()).onRename(query);
        } else if (menuFragment.getActivity() instanceof SearchActivity) {
            ((SearchActivity) menuFragment.getActivity()).onRename(query);
        }

        menuFragment.dismiss();
    }
}
