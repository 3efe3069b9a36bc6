/*
 * Click listener whose integer code selects both the action and the expected target type. For the
 * bottom menu it hands the menu's data model to a details handler and then closes the dialog;
 * codes other than 0 and 1 do nothing.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import com.selsarel.main.model.BottomMenuDataModel;
import com.selsarel.main.ui.activity.SearchActivity;

import app.ui2.BottomMenuDialogFragment;

/**
 * The target's type depends on the action code: 0 a source search screen, 1 a bottom menu dialog.
 */
public final class MultiActionClickListener4 implements View.OnClickListener {
    public final int action;
    public final Object target;

    public MultiActionClickListener4(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        Object target = this.target;
        switch (action) {
            // Goes through the screen's back-pressed callback so this button and system back
            // behave the same.
            case 0:
                ((NewsSourceSearchActivity) target).onBackPressedCallback.handleOnBackPressed();
                return;
            case 1:
                BottomMenuDialogFragment bottomMenuDialogFragment = (BottomMenuDialogFragment) target;
                BottomMenuDataModel bottomMenuDataModel = bottomMenuDialogFragment.dataModel;
                // A parent fragment that is a BottomMenuListener wins; the host activity is used
                // only if it is a SearchActivity, else no one gets the details.
                if (bottomMenuDialogFragment.getParentFragment() instanceof BottomMenuDialogFragment.BottomMenuListener) {
                    ((BottomMenuDialogFragment.BottomMenuListener) bottomMenuDialogFragment.getParentFragment()).onDetails(bottomMenuDataModel);
                } else if (bottomMenuDialogFragment.getActivity() instanceof SearchActivity) {
                    ((SearchActivity) bottomMenuDialogFragment.getActivity()).onDetails(bottomMenuDataModel);
                }
                // The dialog closes even when no handler received the details.
                bottomMenuDialogFragment.dismiss();
                return;
            // other kinds are built nowhere; they named CastImageActivity.onActionClicked() of another version
        }
    }
}
