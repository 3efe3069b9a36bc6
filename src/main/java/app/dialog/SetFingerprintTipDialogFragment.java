/*
 * Tip that suggests setting up fingerprint verification. Cancel and OK go to shared click handlers
 * built with mode numbers. Once the view is created, a preference records that the tip was shown.
 * Every dismissal sends an empty fragment result under "request_key" to the parent.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.explore.ui.MultiActionClickListener;
import app.media.helper.AnalyticsTracker;
import app.mvp.base.Presenter;
import app.ui.sheet.BaseDialogFragment;
import app.ui2.ClickHandler;

import oneplayer.local.web.video.player.downloader.vault.R;

public class SetFingerprintTipDialogFragment extends BaseDialogFragment<Presenter> {
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_set_fingerprint_verification, container);
    }

    @Override
    public final void onDismiss(@NonNull DialogInterface dialog) {
        Bundle bundle = new Bundle();
        // The bundle is empty: the result signals only that the tip closed, whichever button or
        // back action caused it.
        getParentFragmentManager().setFragmentResult("request_key", bundle);
        super.onDismiss(dialog);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.cancel_btn).setOnClickListener(new ClickHandler(this, 2));

        view.findViewById(R.id.ok_btn).setOnClickListener(new MultiActionClickListener(this, 3));

        Context context = requireContext();
        // Written as soon as the view exists, so the tip counts as shown even if the user closes
        // it without tapping either button.
        AnalyticsTracker.PreferenceManager.putBoolean(context, "has_show_set_fingerprint_tip", true);
    }
}
