/*
 * Handles a dialog button. It first runs a DialogActionHandler built from the fragment's context.
 * Then, if the stored item is of type OpenUrl and has a URL, it starts an ACTION_VIEW intent for
 * that URL from the fragment's activity.
 */
package app.ui2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.media.helper.DialogActionHandler;

public final class OpenUrlDialogListener implements DialogInterface.OnClickListener {
    public final ConfirmDialogFragment fragment;
    public final DialogActionHandler.DialogItem item;

    public OpenUrlDialogListener(ConfirmDialogFragment fragment, DialogActionHandler.DialogItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        ConfirmDialogFragment f = fragment;
        // The handler runs for every item type, before the type check.
        new DialogActionHandler(f.getContext()).execute();

        Activity activity = f.getActivity();
        DialogActionHandler.DialogItem item = this.item;
        // Other action types, and OpenUrl items without a URL, start no activity.
        if (item.type == DialogActionHandler.ActionType.OpenUrl && item.url != null) {
            activity.startActivity(
                    new Intent("android.intent.action.VIEW",
                            Uri.parse(item.url)));
        }
    }
}
