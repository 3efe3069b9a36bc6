/*
 * Dialog about notifications with a single OK button wired to ClickActionListener. On every
 * dismissal it sends the enabled flag as turn_on to the parent fragment manager, under
 * request_key.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui2.ClickActionListener;
import app.mvp.base.Presenter;
import app.ui.sheet.BaseDialogFragment;

import oneplayer.local.web.video.player.downloader.vault.R;

public class NotificationPermissionDialogFragment extends BaseDialogFragment<Presenter> {
    /**
     * Sent as turn_on in onDismiss; this class never assigns it, so it is false unless it is set
     * elsewhere.
     */
    public boolean enabled;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_fragment_request_notification, container);
        root.findViewById(R.id.btn_ok).setOnClickListener(new ClickActionListener(this, 1));
        return root;
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        Bundle bundle = new Bundle();
        bundle.putBoolean("turn_on", enabled);
        getParentFragmentManager().b0(bundle, "request_key");
    }

}
