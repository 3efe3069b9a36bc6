/*
 * Forwards a list item tap in the built dialog to the builder's item listener with the item
 * position, then dismisses the dialog.
 */
package app.dialog3;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final ThinkDialogFragment.Builder builder;
    public final Dialog dialog;

    public ListItemClickListener(ThinkDialogFragment.Builder builder, AlertDialog alertDialog) {
        this.builder = builder;
        this.dialog = alertDialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        DialogInterface.OnClickListener onClickListener = this.builder.itemClickListener;
        // With no item listener the tap does nothing and the dialog stays open; the row id j is
        // ignored.
        if (onClickListener != null) {
            onClickListener.onClick(this.dialog, i);
            this.dialog.dismiss();
        }
    }
}
