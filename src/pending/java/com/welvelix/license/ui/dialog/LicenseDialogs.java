/*
 * Dialog fragments shown during the license upgrade flow, plus a helper that closes a dialog by
 * its fragment tag. The downgrade dialog rebuilds its state from arguments stored in newInstance
 * and picks its message and positive action by DowngradeType, either opening the upgrade screen or
 * the Play subscription page. The abstract bases for upgrade success, billing unavailable and
 * price-load failure report every dismissal through onDialogClosed. The already-purchased base
 * hands its negative button to subclasses as contact-us or login-again callbacks.
 */
package com.welvelix.license.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.license.R;
import com.welvelix.license.business.license.LicenseConfigure;
import com.welvelix.license.business.model.DowngradeType;
import com.welvelix.license.ui.activity.BaseLicenseUpgradeActivity;
import com.welvelix.license.ui.utils.IabPurchaseUtil;

public class LicenseDialogs {

    /**
     * 以特定的 tag 去查找 DialogFragment 并将其关闭
     */
    public static void dismissDialogFragment(FragmentActivity activity, String tag) {
        // A tag held by a fragment that is not a DialogFragment makes this cast throw
        // ClassCastException; an unknown tag returns quietly.
        DialogFragment dialogFragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (dialogFragment == null) {
            return;
        }
        // ThinkDialogFragment instances close through their own dismissSafely. Any other dialog
        // calls dismiss and swallows whatever it throws, so closing never fails the caller.
        if (dialogFragment instanceof ThinkDialogFragment) {
            ((ThinkDialogFragment) dialogFragment).dismissSafely(activity);
        } else {
            try {
                dialogFragment.dismiss();
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    /**
     * Downgrade notice whose message and positive button depend on the DowngradeType and the
     * optional paused product id.
     */
    public static class LicenseDowngradedDialogFragment extends ThinkDialogFragment {

        private static final String ARGS_KEY_DOWNGRADE_TYPE = "downgradeType";
        private static final String ARGS_KEY_PAUSED_PRODUCT_ID = "paused_product_id";

        public static LicenseDowngradedDialogFragment newInstance(DowngradeType downgradeType, String pausedProductId) {
            LicenseDowngradedDialogFragment fragment = new LicenseDowngradedDialogFragment();
            // Not cancelable, so the user must press one of the two buttons to close it.
            fragment.setCancelable(false);

            Bundle bundle = new Bundle();
            // The enum is stored as its int value and turned back by DowngradeType.valueOf in
            // onCreateDialog. Keeping it in arguments lets the dialog rebuild after recreation.
            bundle.putInt(ARGS_KEY_DOWNGRADE_TYPE, downgradeType.getValue());
            bundle.putString(ARGS_KEY_PAUSED_PRODUCT_ID, pausedProductId);
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            DowngradeType downgradeType = DowngradeType.valueOf(getArguments().getInt(ARGS_KEY_DOWNGRADE_TYPE));
            String pausedProductId = getArguments().getString(ARGS_KEY_PAUSED_PRODUCT_ID);
            String title = getString(R.string.license_downgraded);
            String message;
            // Expired subscriptions, paused subscriptions and every other downgrade type each get
            // their own message.
            if (downgradeType == DowngradeType.SUBS_TO_FREE_EXPIRED) {
                message = getString(R.string.dialog_message_license_downgraded_play_subs_to_free);
            } else if (downgradeType == DowngradeType.SUBS_TO_FREE_PAUSED) {
                message = getString(R.string.dialog_message_license_paused_to_resume);
            } else {
                message = getString(R.string.dialog_message_license_downgraded_thinkstore_to_free);
            }

            Builder builder = new Builder(getContext())
                    .setTitle(title)
                    .setMessage(message);

            if (downgradeType == DowngradeType.SUBS_TO_FREE_EXPIRED) {
                builder.setPositiveButton(R.string.renew, (dialog, which) -> {
                    LicenseConfigure.startLicenseUpgradeActivity(requireActivity(), "downgrade_dialog");
                    dismiss();
                });
            } else if (downgradeType == DowngradeType.SUBS_TO_FREE_PAUSED && !TextUtils.isEmpty(pausedProductId)) {
                builder.setPositiveButton(R.string.dialog_button_resume, (dialog, which) -> {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        // An upgrade activity handles the Play redirect itself; any other activity
                        // uses IabPurchaseUtil directly. A detached fragment skips the redirect
                        // but still dismisses.
                        if (activity instanceof BaseLicenseUpgradeActivity) {
                            ((BaseLicenseUpgradeActivity) activity).goToGooglePlayToSeePausedSubsProduct(pausedProductId);
                        } else {
                            IabPurchaseUtil.goToGooglePlayToViewPausedSubsProduct(activity, pausedProductId);
                        }
                    }
                    dismiss();
                });
            } else {
                builder.setPositiveButton(R.string.upgrade_to_pro, (dialog, which) -> {
                    LicenseConfigure.startLicenseUpgradeActivity(requireActivity(), "downgrade_dialog");
                    dismiss();
                });
            }

            // The negative button only closes the dialog, leaving the free license in place.
            return builder.setNegativeButton(R.string.downgrade_to_free, (dialog, which) -> dismiss()).create();
        }
    }

    /**
     * Success dialog for a license upgrade. onDialogClosed runs after every dismissal, whichever
     * way the dialog is closed.
     */
    public abstract static class ProLicenseUpgradedBaseDialogFragment extends ThinkDialogFragment {
        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            onDialogClosed();
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new Builder(getContext())
                    .setImageTitle(R.drawable.img_vector_up_to_pro)
                    .setTitle(R.string.license_upgraded)
                    .setMessage(R.string.dialog_message_license_upgraded)
                    .setPositiveButton(R.string.ok, null)
                    .create();
        }

        public abstract void onDialogClosed();
    }

    /**
     * Shown when Google Play billing cannot be used; subclasses react to its closing through
     * onDialogClosed.
     */
    public abstract static class GPBillingUnavailableBaseDialogFragment extends ThinkDialogFragment {

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            onDialogClosed();
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new Builder(getActivity())
                    .setTitle(R.string.dialog_title_gp_billing_unavailable)
                    .setMessage(R.string.dialog_message_gp_billing_unavailable)
                    .setPositiveButton(R.string.got_it, null)
                    .create();
        }

        public abstract void onDialogClosed();
    }

    public abstract static class PlayIabLicenseHasPurchasedBaseDialogFragment extends ThinkDialogFragment {

        /**
         * Must be called before the dialog is shown, since onCreateDialog reads the "account"
         * argument and requires the arguments bundle to exist.
         */
        public static void setupArgument(ThinkDialogFragment f, String boundEmail) {
            Bundle args = new Bundle();
            args.putString("account", boundEmail);
            f.setArguments(args);
        }

        /**
         * Unlike the other bases, dismissal here triggers no callback.
         */
        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            String boundEmail = getArguments().getString("account");

            Builder builder = new Builder(getContext());
            // An empty or null email gives the generic already-purchased message and no comment
            // line; otherwise the message mentions the bound account and the comment shows the
            // email.
            builder.setMessage(TextUtils.isEmpty(boundEmail) ?
                    R.string.dialog_message_already_purchase_iab_license : R.string.dialog_message_already_purchase_iab_license_with_bound_account);
            builder.setComment(TextUtils.isEmpty(boundEmail) ? null : getString(R.string.bound_account, boundEmail));
            builder.setPositiveButton(R.string.got_it, null);

            // The button choice checks only for null, so an empty non-null email gets the generic
            // message yet the login-again button with an empty email.
            if (boundEmail == null) {
                builder.setNegativeButton(R.string.contact_us, (dialog, which) -> onContactUsButtonClicked());
            } else {
                builder.setNegativeButton(R.string.login_again, (dialog, which) -> onLoginAgainButtonClick(boundEmail));
            }

            return builder.create();
        }

        public abstract void onContactUsButtonClicked();

        public abstract void onLoginAgainButtonClick(String email);
    }

    /**
     * Shown when loading prices from Google Play fails; onDialogClosed runs after every dismissal.
     */
    public abstract static class GPPriceLoadFailedBaseDialogFragment extends ThinkDialogFragment {

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            onDialogClosed();
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new Builder(getActivity())
                    .setTitle(R.string.dialog_title_load_price_error)
                    .setMessage(R.string.msg_price_load_error)
                    .setPositiveButton(R.string.got_it, null)
                    .create();
        }

        public abstract void onDialogClosed();
    }
}
