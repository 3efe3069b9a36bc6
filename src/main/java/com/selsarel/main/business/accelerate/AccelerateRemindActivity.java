package com.selsarel.main.business.accelerate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.ui.activity.DialogFragmentActivity;
import com.welvelix.common.ui.dialog.ThinkBottomSheetDialogFragment;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import app.callbacks.OnClickDispatcher;
import app.logging.Logger2;
import app.mvp.base.Presenter;
import app.ui.listeners.ActionClickListener3;
import app.ui.listeners.MultiCallbackListener;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Offers download acceleration: upgrade to pro, or accelerate for free (as the default browser,
 * or by watching a rewarded ad). The choice comes back from {@link AccelerateRemindFragment} as
 * the "request_result" fragment result; {@link MultiCallbackListener} acts on it.
 */
public class AccelerateRemindActivity extends DialogFragmentActivity<Presenter> {

    public static final Logger2 LOG = new Logger2("AccelerateRemindActivity");

    /** Opens the set-as-default screen; its answer goes to app.callbacks.MultiCallbackListener. */
    public ActivityResultLauncher<Intent> setAsDefaultLauncher;

    public static void start(Context context) {
        Intent intent = new Intent(context, AccelerateRemindActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registered before the activity starts, as registerForActivityResult requires.
        setAsDefaultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new app.callbacks.MultiCallbackListener(this, 0));
        getSupportFragmentManager().setFragmentResultListener("request_result", this, new MultiCallbackListener(this, 2));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onContentReady() {
        if (getSupportFragmentManager().findFragmentByTag("AccelerateRemindFragment") == null) {
            new AccelerateRemindFragment().showSafely(this, "AccelerateRemindFragment");
        }
    }

    /** The user asked for the rewarded ad, and none is loaded. */
    public void onRewardedAdNotReady() {
        LOG.info("Rewarded ad not ready");
        new FailedToLoadAdDialogFragment().showSafely(this, "FailedToLoadAdDialogFragment");
    }

    /** Same as {@link #onRewardedAdNotReady()}, from the set-as-default screen's answer. */
    public void onRewardedAdUnavailable() {
        onRewardedAdNotReady();
    }

    public void onRewardedAdShown() {
        LOG.info("Rewarded ad shown, scene: R_Accelerate");
    }

    /**
     * The choices. Each button posts its choice as the "request_result" fragment result and
     * dismisses; closing without a choice posts no choice, which closes the screen.
     */
    public static class AccelerateRemindFragment extends ThinkBottomSheetDialogFragment {

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dialog_accelerate_remind, container, false);
            view.findViewById(R.id.btn_upgrade).setOnClickListener(new ActionClickListener3(this, 1));
            view.findViewById(R.id.btn_free_accelerate).setOnClickListener(new OnClickDispatcher(this, 3));
            view.findViewById(R.id.btn_close).setOnClickListener(v -> {
                getParentFragmentManager().setFragmentResult("request_result", new Bundle());
                dismiss();
            });
            return view;
        }

        @Override
        public void onCancel(@NonNull DialogInterface dialog) {
            super.onCancel(dialog);
            getParentFragmentManager().setFragmentResult("request_result", new Bundle());
        }
    }

    /** No rewarded ad could be loaded; closing it closes the screen. */
    public static class FailedToLoadAdDialogFragment extends ThinkDialogFragment.InActivity<AccelerateRemindActivity> {

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            return new ThinkDialogFragment.Builder(getContext())
                    .setMessage(R.string.accelerating_no_ads_prompt)
                    .setPositiveButton(R.string.got_it, null)
                    .create();
        }

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            Activity activity = getActivity();
            if (activity != null && !activity.isChangingConfigurations()) {
                activity.finish();
            }
        }
    }
}
