/*
 * Bottom sheet that asks the user to exempt the app from battery optimization. Authorize calls
 * LockController.passLockForNextGoForeground and then opens the system request screen through an
 * activity-result launcher. When that screen returns, the fragment records that the prompt has
 * been auto-shown and closes itself. Xiaomi devices get a different illustration and an extra text
 * group.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;

import com.selsarel.R;
import com.selsarel.common.business.LockController;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.ui.fragment.base.OPBaseBottomSheetDialogFragment;
import app.mvp.base.Presenter;

public class BatteryPermissionDialogFragment extends OPBaseBottomSheetDialogFragment<Presenter> {

    private ActivityResultLauncher<Intent> mActivityResultLauncher;

    /**
     * The arguments bundle is empty; nothing reads from it.
     */
    public static BatteryPermissionDialogFragment getInstance() {
        BatteryPermissionDialogFragment fragment = new BatteryPermissionDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_battery_permission, container);
        // Registered in onCreateView, before the fragment reaches STARTED;
        // registerForActivityResult throws if it is called later.
        mActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // The flag is written whatever the result, so a refusal also counts as the
                    // prompt having been shown.
                    if (!ConfigHost.getKeyHasAutoShownBatteryPermissionPrompt(requireContext())) {
                        ConfigHost.setKeyHasAutoShownBatteryPermissionPrompt(requireContext(), true);
                    }
                    // dismissAllowingStateLoss avoids the exception that dismiss would throw if
                    // the result arrives after the state has been saved.
                    dismissAllowingStateLoss();
                });

        ImageView imgBattery = view.findViewById(R.id.img_battery);
        Group textGroup = view.findViewById(R.id.text_group);
        // The manufacturer is compared without regard to case.
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            imgBattery.setImageResource(R.drawable.pic_authorize_xiaomi);
            textGroup.setVisibility(View.VISIBLE);
        } else {
            imgBattery.setImageResource(R.drawable.ic_vector_battery_authorize);
            textGroup.setVisibility(View.GONE);
        }

        TextView tvDesc = view.findViewById(R.id.tv_description);
        tvDesc.setText(getString(R.string.authorize_battery_permission_message, getString(R.string.app_name)));

        Button authorize_btn = view.findViewById(R.id.btn_authorize);
        authorize_btn.setOnClickListener(v -> {
            if (getActivity() != null) {
                LockController.getInstance().passLockForNextGoForeground(getContext());
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The data URI names this app's package, which the ignore-battery-optimizations
                // request screen expects.
                intent.setData(Uri.parse("package:" + requireActivity().getPackageName()));
                mActivityResultLauncher.launch(intent);
            }
        });
        return view;
    }
}
