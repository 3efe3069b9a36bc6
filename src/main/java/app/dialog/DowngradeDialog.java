/*
 * Dialog that says a license was downgraded or paused and offers one button whose label and action
 * depend on a type code from 1 to 4 and on show_next_action. newInstance stores the type,
 * onViewCreated maps it back and picks the title, message and button label, and
 * UpgradeClickListener receives the same type, flag and paused SKU to act on the tap.
 */
package app.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dialog3.DialogShowDismissFragment;

import com.welvelix.license.business.model.DowngradeType;

import com.google.android.material.button.MaterialButton;

import java.util.Objects;

import oneplayer.local.web.video.player.downloader.vault.R;

public class DowngradeDialog extends DialogShowDismissFragment {

    /**
     * The type is stored as its DowngradeType value and mapped back in onViewCreated. This factory
     * always sets show_next_action to true.
     */
    public static DowngradeDialog newInstance(int downgradeType, String pausedSkuId) {
        DowngradeDialog dialog = new DowngradeDialog();
        Bundle bundle = new Bundle();
        // downgradeType must lie between 1 and the number of DowngradeType constants, or the array
        // index throws; for example 3 stores the value of the third constant.
        bundle.putInt("downgrade_type", DowngradeType.values()[downgradeType - 1].getValue());
        bundle.putString("paused_sku_id", pausedSkuId);
        bundle.putBoolean("show_next_action", true);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_downgrade, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments must return non-null here, as it does when the dialog comes from
        // newInstance.
        int downgradeType = getArguments().getInt("downgrade_type");
        // Map the stored value back to its type, falling back to the first type
        int type = 1;
        // Example: a dialog built with newInstance(3, sku) stores the third constant's value, the
        // loop matches at t = 3, and the dialog shows the resume label and the paused title.
        for (int t : new int[]{1, 2, 3, 4}) {
            if (DowngradeType.values()[t - 1].getValue() == downgradeType) {
                type = t;
                break;
            }
        }
        String pausedSkuId = getArguments().getString("paused_sku_id");
        boolean showNextAction = getArguments().getBoolean("show_next_action");

        TextView titleTv = view.findViewById(R.id.tv_title);
        TextView messageTv = view.findViewById(R.id.tv_message);
        MaterialButton renewBtn = view.findViewById(R.id.btn_renew);

        renewBtn.setBackground(Objects.requireNonNull(requireContext().getDrawable(R.drawable.shape_bg_purchase_button)));

        // Without a next action the button reads OK and loses its icon, and UpgradeClickListener
        // then only dismisses.
        if (!showNextAction) {
            renewBtn.setText(getString(com.ironsource.adqualitysdk.sdk.R.string.ok));
            renewBtn.setIcon(null);
        } else {
            // Type 4 offers renew, type 3 resume, and types 1 and 2 the upgrade label.
            if (type == 4) {
                renewBtn.setText(getString(R.string.renew));
            } else if (type == 3) {
                renewBtn.setText(getString(R.string.dialog_button_resume));
            } else {
                renewBtn.setText(getString(R.string.upgrade_to_pro));
            }
        }
        renewBtn.setOnClickListener(new UpgradeClickListener(this, showNextAction, type, pausedSkuId));

        String title = getString(R.string.license_downgraded);
        String message;
        // Only type 3 replaces the default downgraded title.
        if (type == 4) {
            message = getString(R.string.dialog_message_license_downgraded_play_subs_to_free);
        } else if (type == 3) {
            message = getString(R.string.dialog_message_license_paused_to_resume);
            title = getString(R.string.license_paused);
        } else {
            message = getString(R.string.dialog_message_license_downgraded_thinkstore_to_free);
        }
        titleTv.setText(title);
        messageTv.setText(message);
    }
}
