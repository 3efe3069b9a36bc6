/*
 * Bottom sheet telling the user their license was downgraded or paused, with one button whose
 * label and action depend on the downgrade type and a show-next-action flag. newInstance packs the
 * type (as its int value), the paused product id and the flag into arguments. onViewCreated reads
 * them back, picks the title, message and button text, and wires the button. A paused subscription
 * with a product id sends the user to that product's store page through a host-specific method,
 * and other cases open AppLicenseUpgradeActivity. Without the flag, the button only closes the
 * sheet.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.button.MaterialButton;
import com.selsarel.R;
import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.selsarel.main.ui.activity.MainActivity;
import com.welvelix.common.ui.dialog.ThinkBottomSheetDialogFragment;
import com.welvelix.license.business.model.DowngradeType;
import com.welvelix.license.ui.activity.BaseLicenseUpgradeActivity;
import com.welvelix.license.ui.utils.IabPurchaseUtil;

import java.util.Objects;

public class VDLicenseDowngradeDialogFragment extends ThinkBottomSheetDialogFragment {

    /**
     * Argument keys written by newInstance and read by onViewCreated, so each string must match on
     * both sides.
     */
    private static final String ARGS_KEY_DOWNGRADE_TYPE = "downgrade_type";
    private static final String ARGS_KEY_PAUSED_SKU_ID = "paused_sku_id";
    private static final String ARGS_KEY_SHOW_NEXT_ACTION = "show_next_action";

    /**
     * downgradeType must be non-null because getValue() is called on it. pausedSkuId may be null
     * or empty, which turns off the store route for paused subscriptions.
     */
    public static VDLicenseDowngradeDialogFragment newInstance(DowngradeType downgradeType, String pausedSkuId, boolean showNextAction) {
        VDLicenseDowngradeDialogFragment licenseDowngradeDialogFragment = new VDLicenseDowngradeDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(ARGS_KEY_DOWNGRADE_TYPE, downgradeType.getValue());
        bundle.putString(ARGS_KEY_PAUSED_SKU_ID, pausedSkuId);
        bundle.putBoolean(ARGS_KEY_SHOW_NEXT_ACTION, showNextAction);
        licenseDowngradeDialogFragment.setArguments(bundle);

        return licenseDowngradeDialogFragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_downgrade, container);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Converts the stored int back with DowngradeType.valueOf. This relies on arguments set
        // through newInstance.
        final DowngradeType downgradeType = DowngradeType.valueOf(getArguments().getInt(ARGS_KEY_DOWNGRADE_TYPE));
        final String pausedSkuId = getArguments().getString(ARGS_KEY_PAUSED_SKU_ID);
        final boolean showNextAction = getArguments().getBoolean(ARGS_KEY_SHOW_NEXT_ACTION);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvMessage = view.findViewById(R.id.tv_message);
        MaterialButton btnRenew = view.findViewById(R.id.btn_renew);
        Drawable background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_bg_purchase_button);
        // Fails fast with a NullPointerException if the drawable cannot be loaded, before it is
        // applied as the button background.
        Objects.requireNonNull(background);
        btnRenew.setBackground(background);

        // Example: with showNextAction false, every type gets an OK button with no icon. With it
        // true and SUBS_TO_FREE_PAUSED, the button reads resume.
        if (!showNextAction) {
            btnRenew.setText(getString(R.string.ok));
            btnRenew.setIcon(null);
        } else {
            if (downgradeType == DowngradeType.SUBS_TO_FREE_EXPIRED) {
                btnRenew.setText(getString(R.string.renew));
            } else if (downgradeType == DowngradeType.SUBS_TO_FREE_PAUSED) {
                btnRenew.setText(getString(R.string.dialog_button_resume));
            } else {
                btnRenew.setText(getString(R.string.upgrade_to_pro));
            }
        }

        btnRenew.setOnClickListener( v -> {
                    if (!showNextAction) {
                        dismiss();
                        return;
                    }
                    // The store route needs both the paused type and a non-empty product id. A
                    // paused type with an empty id falls through to the upgrade screen.
                    if (downgradeType == DowngradeType.SUBS_TO_FREE_PAUSED && !TextUtils.isEmpty(pausedSkuId)) {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            // The two known host types each have their own store-opening method.
                            // Any other activity uses the static utility, which only needs an
                            // Activity.
                            if (activity instanceof BaseLicenseUpgradeActivity) {
                                ((BaseLicenseUpgradeActivity) activity).goToGooglePlayToSeePausedSubsProduct(pausedSkuId);
                            } else if (activity instanceof MainActivity) {
                                ((MainActivity) activity).goToGooglePlayToSeePausedSubsProductForDefaultLicense(pausedSkuId);
                            } else {
                                IabPurchaseUtil.goToGooglePlayToViewPausedSubsProduct(activity, pausedSkuId);
                            }
                        }
                        dismiss();
                    } else {
                        // Upgrade route for expired, other types, or paused without an id. The
                        // Intent is started only when getActivity() returned a host.
                        Activity activity = getActivity();
                        Intent intent = new Intent(activity, AppLicenseUpgradeActivity.class);
                        if(activity!=null){
                            activity.startActivity(intent);
                        }
                        dismiss();
                    }
                    dismiss();
                });

        // The title defaults to the downgraded text and is replaced only for the paused type. The
        // message has one branch for each of the two subscription types, and the else covers every
        // other type.
        String title = getString(R.string.license_downgraded);
        String message;
        if (downgradeType == DowngradeType.SUBS_TO_FREE_EXPIRED) {
            message = getString(R.string.dialog_message_license_downgraded_play_subs_to_free);
        } else if (downgradeType == DowngradeType.SUBS_TO_FREE_PAUSED) {
            message = getString(R.string.dialog_message_license_paused_to_resume);
            title = getString(R.string.license_paused);
        } else {
            message = getString(R.string.dialog_message_license_downgraded_thinkstore_to_free);
        }
        tvTitle.setText(title);
        tvMessage.setText(message);
    }
}
