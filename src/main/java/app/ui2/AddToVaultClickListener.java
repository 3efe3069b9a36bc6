/*
 * Handles the "add to vault" menu choice. It logs an analytics event with the source set to the
 * video's three-dot menu. It then gives the menu's data model to a host that can move it out,
 * trying a parent fragment that implements BottomMenuListener before a SearchActivity, and finally
 * closes the menu.
 */
package app.ui2;

import android.view.View;

import analytics.EventTracker;

import com.selsarel.main.model.BottomMenuDataModel;
import com.selsarel.main.ui.activity.SearchActivity;

import java.util.HashMap;

public final class AddToVaultClickListener implements View.OnClickListener {
    public final BottomMenuDialogFragment fragment;

    public AddToVaultClickListener(BottomMenuDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        BottomMenuDialogFragment menuFragment = fragment;
        BottomMenuDataModel dataModel = menuFragment.dataModel;

        EventTracker tracker = EventTracker.getInstance();
        HashMap<String, Object> params = new HashMap<>();
        params.put("source", "video's three points");
        tracker.trackEvent("add_file_to_vault", params);

        // The parent fragment wins when both hosts could accept the call. When neither matches,
        // the tap only logs the event and dismisses.
        if (menuFragment.getParentFragment() instanceof BottomMenuDialogFragment.BottomMenuListener) {
            ((BottomMenuDialogFragment.BottomMenuListener) menuFragment.getParentFragment()).onMoveOut(dataModel);
        } else if (menuFragment.getActivity() instanceof SearchActivity) {
            ((SearchActivity) menuFragment.getActivity()).onMoveOut(dataModel);
        }

        // The menu is dismissed on every path, and only after a host has been handed the data
        // model.
        menuFragment.dismiss();
    }
}
