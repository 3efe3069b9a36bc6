/*
 * Clears the app's cache whenever a button of the confirm dialog using this listener is pressed.
 */
package app.ui2;

import android.content.Context;
import android.content.DialogInterface;

import app.media.helper.CacheCleaner;

public final class ClearCacheDialogListener implements DialogInterface.OnClickListener {
    public final ConfirmDialogFragment f;

    public ClearCacheDialogListener(ConfirmDialogFragment f) {
        this.f = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index in which is not checked, so any button wired to this listener clears
        // the cache. clean() runs synchronously inside the click callback.
        Context context = f.getContext();
        CacheCleaner cacheCleaner = new CacheCleaner(context);
        cacheCleaner.clean();
    }
}
