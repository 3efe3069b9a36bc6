/*
 * Bottom-sheet dialog whose upgrade button is handled by DialogClickListener with code 1;
 * dismissing it by any path also finishes the host activity.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mvp.base.Presenter;
import app.ui.sheet.BaseDialogFragment;
import app.ui2.DialogClickListener;

import oneplayer.local.web.video.player.downloader.vault.R;

public class RemoveAdsDialog extends BaseDialogFragment<Presenter> {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_remove_ads, container);
        LinearLayout btnUpgrade = rootView.findViewById(R.id.btn_upgrade);
        btnUpgrade.setOnClickListener(new DialogClickListener(this,1));
        return rootView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // getActivity returns null once the fragment is detached, and then nothing is finished;
        // otherwise the activity is finished before the superclass handles the dismissal.
        Activity activity = getActivity();
        if (activity != null){
            activity.finish();
        }
        super.onDismiss(dialog);
    }
}
