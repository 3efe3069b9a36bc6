/*
 * Groups dialog fragments for the license upgrade flow and a helper that closes a dialog by its
 * fragment tag. Each dialog builds its content with ThinkDialogFragment.Builder. Each one leaves
 * its follow-up action to an abstract hook that a concrete subclass supplies. The price error and
 * billing dialogs call their hook on every dismissal. The account dialog calls its hooks through
 * two separate click listener classes.
 */
package app.license.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.license.ui.activity.BaseLicenseUpgradeActivity;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class LicenseDialogs {

    /**
     * Looks the fragment up by tag in the activity's support fragment manager; no fragment under
     * the tag means nothing to do.
     */
    public static void dismissDialog(BaseLicenseUpgradeActivity activity, String tag) {
        final DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            return;
        }

        // ThinkDialogFragment has its own dismissSafely. For any other DialogFragment, exceptions
        // from dismiss are swallowed so closing never breaks the caller.
        if (fragment instanceof ThinkDialogFragment) {
            ((ThinkDialogFragment) fragment).dismissSafely(activity);
        } else {
            try {
                fragment.dismiss();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Error dialog for prices that failed to load. The "got it" button has no listener, so it only
     * closes the dialog.
     */
    public static abstract class PriceErrorDialog extends ThinkDialogFragment {
        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            final ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getActivity());
            builder.setTitle(R.string.dialog_title_load_price_error);
            builder.setMessage(R.string.msg_price_load_error);
            builder.setPositiveButton(R.string.got_it, null);
            return builder.create();
        }

        @Override
        public final void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);

            // super runs first so the fragment finishes its own dismissal. The hook then runs on
            // every dismissal, whether by the button, back or an outside tap.
            onPriceErrorDismissed();
        }

        public abstract void onPriceErrorDismissed();
    }

    /**
     * Tells the user a license was already bought, optionally naming the account it is bound to.
     * It offers either contacting support or logging in again.
     */
    public static abstract class AccountPurchaseDialog extends ThinkDialogFragment {

        public abstract void onLoginAgain(String account);

        public abstract void onContactUs();

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // The fragment must be created with arguments, since getArguments() is dereferenced
            // directly; the "account" key itself may be missing.
            final String account = getArguments().getString("account");
            final ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getContext());
            // An empty or missing account picks the plain message. Otherwise the message mentions
            // a bound account, and the comment line names it.
            builder.setMessage(
                    TextUtils.isEmpty(account) ?
                            R.string.dialog_message_already_purchase_iab_license : R.string.dialog_message_already_purchase_iab_license_with_bound_account
            );
            builder.setComment(TextUtils.isEmpty(account) ? null : (getString(R.string.bound_account, account)));
            builder.setPositiveButton(R.string.got_it, null);
            // A null account offers contact; any non-null account offers login again with that
            // account passed through to the hook.
            if (account == null) {
                builder.setNegativeButton(R.string.contact_us, new ContactUsClickListener(this));
            } else {
                builder.setNegativeButton(R.string.login_again, new LoginAgainClickListener(this, account));
            }
            return builder.create();
        }
    }

    /**
     * Tells the user that Google Play billing is unavailable, with one "got it" button that only
     * closes the dialog.
     */
    public static abstract class BillingUnavailableDialog extends ThinkDialogFragment {
        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            final ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getActivity());
            builder.setTitle(R.string.dialog_title_gp_billing_unavailable);
            builder.setMessage(R.string.dialog_message_gp_billing_unavailable);
            builder.setPositiveButton(R.string.got_it, null);
            return builder.create();
        }

        @Override
        public final void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);

            // Called after super.onDismiss on every dismissal, like the price error hook.
            onBillingUnavailableDismissed();
        }

        public abstract void onBillingUnavailableDismissed();
    }
}
