/*
 * Builds a dialog that asks the user to grant a battery-related permission. When its view is
 * created it registers an activity-result launcher handled by PlayerActionCallbacks, picks an
 * illustration and an extra hint group by device manufacturer, fills the description with the app
 * name, and wires the authorize button to ActionClickListener3. The launcher is stored in the
 * public settingsLauncher field; nothing in this method launches it.
 */
package app.dialog;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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

import app.mvp.base.Presenter;
import app.player.fullscreen.PlayerActionCallbacks;
import app.ui.sheet.BaseDialogFragment;

import com.welvelix.thcommon_newsui.ui.activity.ActionClickListener3;

import oneplayer.local.web.video.player.downloader.vault.R;

public class BatteryPermissionDialogFragment extends BaseDialogFragment<Presenter> {
    public ActivityResultLauncher<Intent> settingsLauncher;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dialog_battery_permission, container);
        // registerForActivityResult must run before the fragment reaches STARTED; onCreateView
        // comes earlier in the lifecycle, so the call is allowed here.
        settingsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new PlayerActionCallbacks(this));
        ImageView imageView = root.findViewById(R.id.img_battery);

        Group xiaomiGroup = root.findViewById(R.id.text_group);
        // The manufacturer match ignores case; every other device gets the generic icon and the
        // hint group stays hidden.
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            imageView.setImageResource(R.drawable.pic_authorize_xiaomi);

            xiaomiGroup.setVisibility(View.VISIBLE);
        } else {
            imageView.setImageResource(R.drawable.ic_vector_battery_authorize);
            xiaomiGroup.setVisibility(View.GONE);
        }
        TextView tvDescription = root.findViewById(R.id.tv_description);
        tvDescription.setText(getString(R.string.authorize_battery_permission_message, getString(R.string.app_name)));

        Button btnAuth = root.findViewById(R.id.btn_authorize);
        btnAuth.setOnClickListener(new ActionClickListener3(this, 2));
        return root;
    }
}
