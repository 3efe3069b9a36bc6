/*
 * Routes the account purchase dialog's negative button to its onLoginAgain hook. It passes the
 * account captured when the dialog built its buttons.
 */
package app.license.dialog;

import android.content.DialogInterface;

public final class LoginAgainClickListener implements DialogInterface.OnClickListener {
    public final LicenseDialogs.AccountPurchaseDialog dialog;
    public final String account;

    public LoginAgainClickListener(LicenseDialogs.AccountPurchaseDialog dialog, String account) {
        this.dialog = dialog;
        this.account = account;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.dialog.onLoginAgain(this.account);
    }
}
