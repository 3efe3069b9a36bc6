package app.ui.listeners;

import android.view.View;

import com.selsarel.main.model.BottomMenuDataModel;

import app.ui2.BottomMenuDialogFragment;

/**
 * Bottom menu action that hands the item to the host's favorite toggle and then closes the menu.
 */
public final class AddToFavoriteClickListener implements View.OnClickListener {
    public final BottomMenuDialogFragment fragment;

    public AddToFavoriteClickListener(BottomMenuDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        BottomMenuDialogFragment menuFragment = fragment;
        BottomMenuDataModel dataModel = menuFragment.dataModel;

        // A parent fragment listener takes priority over an activity host that listens.
        if (menuFragment.getParentFragment() instanceof BottomMenuDialogFragment.BottomMenuListener) {
            ((BottomMenuDialogFragment.BottomMenuListener) menuFragment.getParentFragment()).onAddToFavorite(dataModel);
        } else if (menuFragment.getActivity() instanceof BottomMenuDialogFragment.BottomMenuListener) {
            ((BottomMenuDialogFragment.BottomMenuListener) menuFragment.getActivity()).onAddToFavorite(dataModel);
        }

        menuFragment.dismiss();
    }
}
