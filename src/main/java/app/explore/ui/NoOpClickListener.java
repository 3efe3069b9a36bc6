/*
 * Click handler for the drag handle; it reads DEFAULT_FLAG and takes no other action.
 */
package app.explore.ui;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        int flag = TabManagerAdapter.ViewHolder.DEFAULT_FLAG;
    }
}
