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
        BottomMenuDialogFragment f = fragment;
        BottomMenuDataModel dataModel = f.dataModel;

        // A parent fragment listener takes priority over an activity host that listens.
        if (f.getParentFragment() instanceof BottomMenuDialogFragment.BottomMenuListener) {
            ((BottomMenuDialogFragment.BottomMenuListener) f.getParentFragment()).onAddToFavorite(dataModel);
        } else if (f.getActivity() instanceof BottomMenuDialogFragment.BottomMenuListener) {
            ((BottomMenuDialogFragment.BottomMenuListener) f.getActivity()).onAddToFavorite(dataModel);
        }

        f.dismiss();
    }
}
