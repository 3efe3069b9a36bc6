/*
 * Empty dialog click handler for a button that needs no action beyond the dialog's own behaviour.
 */
package app.debug.listeners;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    // Intentionally does nothing.
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
