/*
 * Shows a bottom sheet offering ad removal. Its upgrade button opens AppLicenseUpgradeActivity and
 * then dismisses. Every dismissal, however it happens, finishes the hosting activity through
 * onDismiss. After an upgrade tap, the upgrade screen is therefore started before the host closes.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selsarel.R;
import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import app.mvp.base.Presenter;

/**
 * 去广告提示
 */
public class RemoveAdsBottomSheetDialogFragment extends OPBaseBottomSheetDialogFragment<Presenter> {

    public static RemoveAdsBottomSheetDialogFragment getInstance() {
        RemoveAdsBottomSheetDialogFragment fragment = new RemoveAdsBottomSheetDialogFragment();

        Bundle bundle = new Bundle();

        // An empty bundle is still set, so the sheet always has non-null arguments.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_remove_ads, container);

        LinearLayout btnUpgrade = view.findViewById(R.id.btn_upgrade);
        btnUpgrade.setOnClickListener(v -> {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, AppLicenseUpgradeActivity.class);
            if (activity != null) {
                activity.startActivity(intent);
            }
            dismiss();
        });

        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Finishes the host on every dismiss, including the one after the upgrade tap, since
        // startActivity runs first.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
        super.onDismiss(dialog);
    }

}
