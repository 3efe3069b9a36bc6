/*
 * Opens a sort dialog when a title-bar button is tapped, seeded with the cast media picker's
 * current sort type and shown under the tag "SortFragment".
 */
package app.callbacks;

import android.view.View;

import com.selsarel.main.ui.activity.CastMediaPickActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.dialog.SortDialogFragment;

public final class CastSortClickListener implements TitleBar.TitleButtonClickListener {
    public CastSortClickListener(Object activity) {
        this.owner = activity;
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo button, int buttonIndex) {
        // The owner is kept as Object and cast to the picker activity on every click.
        CastMediaPickActivity activity = (CastMediaPickActivity) owner;
        activity.showDialogFragment(SortDialogFragment.newInstance(activity.sortType), "SortFragment");
    }
    public final Object owner;
}
