/*
 * A host activity showing a non-cancelable keep-alive guide dialog whose title area plays a
 * repeating slide animation. onCreateDialog loads two animations and builds a custom title view.
 * Its inflate listener stores the animated view and the lock icon in fields and attaches the
 * listeners that chain the two animations. onStart schedules the first slide down two seconds
 * later, and onStop cancels the running animation and any pending start, so the loop runs only
 * while the dialog is visible. Dismissing the dialog finishes the host activity.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.welvelix.common.ui.activity.DialogFragmentActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import app.handler.AppInitDelegate;
import app.mvp.base.Presenter;
import app.power.BillingHolder;

public class MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity extends DialogFragmentActivity<Presenter> {
    @Override
    public final void onContentReady() {
        MiuiOldAndHuaweiNewAntiKilledDialogFragment dialogFragment = new MiuiOldAndHuaweiNewAntiKilledDialogFragment();
        dialogFragment.setCancelable(false);
        dialogFragment.showSafely(this, "HowToDoDialogFragment");
    }

    /**
     * The fields below are shared between the title-view listener, the animation listeners and the
     * lifecycle callbacks, and they are set only when the title layout is inflated.
     */
    public static class MiuiOldAndHuaweiNewAntiKilledDialogFragment extends ThinkDialogFragment.InActivity<MiuiOldAndHuaweiNewAntiKilledGuideDialogActivity> {
        // View
        public View animatedView;
        /**
         * The lock icon from the title layout; the animation listeners receive this fragment and
         * can reach it through this field.
         */
        public ImageView imageView;
        // anim
        public Animation slideDownAnimation;
        /**
         * Loaded before the builder is created so the title-view lambda can attach listeners to
         * both animations.
         */
        public Animation slideUpAnimation;

        @NonNull
        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            // The same holder supplies both the app name in the message and the launcher icon in
            // the title view, and the cast throws ClassCastException if the client is of another
            // type.
            AppInitDelegate.AppContextHolder appContextHolder = (AppInitDelegate.AppContextHolder) BillingHolder.getInstance().getClient();
            String message =
                    getString(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_miui_how_to_anti_killed_1) + "<br>" + getString(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_miui_how_to_anti_killed_2,
                            appContextHolder.appContext.getString(com.ironsource.adqualitysdk.sdk.R.string.app_name));

            slideDownAnimation = AnimationUtils.loadAnimation(getContext(), oneplayer.local.web.video.player.downloader.vault.R.anim.miui_anti_killed_slide_down);

            slideUpAnimation = AnimationUtils.loadAnimation(getContext(), oneplayer.local.web.video.player.downloader.vault.R.anim.miui_anti_killed_slide_up);

            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getContext());
            // The custom title view: blue panel, the launcher icon, no app screenshot. The lock
            // icon and the app screen are kept for the animation cycle: slide down hides the
            // icon and chains slide up, which shows it again and schedules the next run.
            builder.setTitleView(oneplayer.local.web.video.player.downloader.vault.R.layout.dialog_title_anti_killed_miui, view -> {
                ((ImageView) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.iv_background_panel)).setColorFilter(Color.BLUE);
                // "this" inside the lambda is the fragment, so these assignments fill the
                // fragment's fields.
                imageView = view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.iv_lock_icon);
                ((ImageView) view.findViewById(com.ironsource.adqualitysdk.sdk.R.id.iv_app_icon)).setImageDrawable(appContextHolder.appContext.getDrawable(oneplayer.local.web.video.player.downloader.vault.R.mipmap.ic_launcher));
                ((ImageView) view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.iv_app)).setImageDrawable(null);
                animatedView = view.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.v_app_screen);
                // Slide down gets the listener that chains slide up, and slide up gets the one
                // that reveals the icon and schedules the next run, which together form the loop.
                slideDownAnimation.setAnimationListener(new AnimationChainListener(this));
                slideUpAnimation.setAnimationListener(new DelayedRevealAnimationListener(this));
            });
            builder.setImageTitleSize(ThinkDialogFragment.ImageTitleSize.BIG);
            builder.setTitle(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_title_how_to_anti_killed);
            builder.setMessage(Html.fromHtml(message));
            builder.setPositiveButton(oneplayer.local.web.video.player.downloader.vault.R.string.got_it, null);
            return builder.create();
        }

        @Override
        public final void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);

            Activity activity = getActivity();
            if (activity != null) {
                // The host is finished only while the fragment is still attached.
                activity.finish();
            }
        }

        @Override
        public final void onStart() {
            super.onStart();

            // The first slide down starts 2000 ms after the dialog becomes visible; this assumes
            // animatedView was already set by the title-view listener.
            animatedView.postDelayed(slideDownRunnable, 2000L);
        }

        @Override
        public final void onStop() {
            // Stops any running animation first, then drops a pending start, so no slide resumes
            // while the dialog is hidden.
            animatedView.clearAnimation();

            animatedView.removeCallbacks(slideDownRunnable);

            super.onStop();
        }

        /**
         * Created with the fragment, so the same instance is posted in onStart and removed in
         * onStop; removeCallbacks matches by identity.
         */
        public final Runnable slideDownRunnable = new Runnable() {
            @Override
            public final void run() {
                animatedView.startAnimation(slideDownAnimation);
            }
        };
    }
}
