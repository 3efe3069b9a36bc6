/*
 * Routes the negative button of the account purchase dialog to its abstract onContactUs hook,
 * ignoring which button index was passed.
 */
package app.license.dialog;

import android.content.DialogInterface;

public final class ContactUsClickListener implements DialogInterface.OnClickListener {
    public final LicenseDialogs.AccountPurchaseDialog dialog;

    public ContactUsClickListener(LicenseDialogs.AccountPurchaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dialog.onContactUs();
    }
}
