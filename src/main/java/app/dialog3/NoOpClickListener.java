/*
 * Dialog click listener whose onClick ignores both the dialog and the position.
 */
package app.dialog3;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
