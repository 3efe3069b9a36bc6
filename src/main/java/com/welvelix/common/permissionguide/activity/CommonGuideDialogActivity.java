/*
 * An activity that shows a bottom guide dialog explaining how to turn on a permission or system
 * setting. The static helpers put either a numeric guide code or a free-text message into an
 * intent, always with -1 as the layout extra, and start this activity 500 ms later on the main
 * looper. onCreate reads those extras. A negative code shows the message, or finishes at once if
 * the message is empty. A code of zero or more is mapped by the switch to formatted text, and some
 * codes supply their own layout when the dialog view returns none. Back presses are swallowed, so
 * only the primary button closes the guide, and it closes without an exit animation.
 */
package com.welvelix.common.permissionguide.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;

import com.welvelix.common.permissionguide.view.CommonGuideBottomDialogView;
import com.welvelix.common.ui.activity.ThemedBaseActivity;

import app.mvp.base.Presenter;
import com.welvelix.common.AppContext;

/**
 * Shows a bottom guide dialog that tells the user how to enable a permission or setting.
 */
public class CommonGuideDialogActivity extends ThemedBaseActivity<Presenter> {

    /**
     * Public constant with value 0, set in the static block below; 0 is also the first code the
     * switch in onCreate handles.
     */
    public static final int NONE;

    static {
        NONE = 0;
    }

    /**
     * Serves two roles: it is the fallback when the "SayWhat" extra is absent, which sends
     * onCreate to the message branch, and it is the layout value every helper here puts under
     * "LayoutResId".
     */
    private static final int DEFAULT_CODE = -1;

    /**
     * The guide code goes under the "SayWhat" key and the layout is always the -1 default, so the
     * switch in onCreate decides the text. The start of the intent is posted to the main looper, which
     * runs it 500 ms later, whatever thread calls this.
     */
    public static void showGuideDelayed(final PermissionRequestAutoCloseActivity activity, final int code) {
        // The intent is built at once and captured by the posted lambda; only startActivity waits
        // for the delay.
        Intent intent = new Intent(activity, CommonGuideDialogActivity.class);
        intent.putExtra("SayWhat", code);
        intent.putExtra("LayoutResId", DEFAULT_CODE);
        // The Runnable runs on the main thread 500 ms after posting, so the calling activity is
        // the one that starts the guide even if the caller has moved on by then.
        new Handler(Looper.getMainLooper()).postDelayed(() -> activity.startActivity(intent), 500L);
    }

    /**
     * The same as showGuideDelayed, for callers that hold a plain Activity.
     */
    public static void showDelayed(final Activity activity, final int code) {
        Intent intent = new Intent(activity, CommonGuideDialogActivity.class);
        intent.putExtra("SayWhat", code);
        intent.putExtra("LayoutResId", DEFAULT_CODE);
        new Handler(Looper.getMainLooper()).postDelayed(() -> activity.startActivity(intent), 500L);
    }

    /**
     * Shows the given text in the default layout: no "SayWhat" code, so onCreate takes the
     * message branch.
     */
    public static void showDelayed(final Activity activity, final String message) {
        // No "SayWhat" extra is written, so getIntExtra in onCreate returns the -1 default and the
        // message branch runs.
        Intent intent = new Intent(activity, CommonGuideDialogActivity.class);
        intent.putExtra("Message", message);
        intent.putExtra("LayoutResId", DEFAULT_CODE);
        // A null or empty message still starts the activity, which then finishes itself in
        // onCreate without showing anything.
        new Handler(Looper.getMainLooper()).postDelayed(() -> activity.startActivity(intent), 500L);
    }

    /**
     * Calling overridePendingTransition(0, 0) after super.finish() removes the exit transition, so
     * the guide disappears at once instead of animating out.
     */
    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guide fades in while the underlying screen gets no exit animation, which mirrors the
        // zero animations used in finish().
        overridePendingTransition(oneplayer.local.web.video.player.downloader.vault.R.anim.guide_dialog_fade_in, 0);
        setContentView(oneplayer.local.web.video.player.downloader.vault.R.layout.activity_common_guide_dialog);
        CommonGuideBottomDialogView dialogView = findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.v_common_guide_bottom_dialog);
        // The primary ("got it") button closes the guide.
        dialogView.setOnPrimaryButtonClicked(this::finish);

        // A missing extra yields -1, so any intent without a code behaves like a message request.
        final int guideSource = getIntent().getIntExtra("SayWhat", DEFAULT_CODE);
        // This value goes unchanged to inflateGuideView in both branches; the helpers in this
        // class always send -1 here.
        int layoutId = getIntent().getIntExtra("LayoutResId", DEFAULT_CODE);
        // Negative codes, including the -1 default, use the caller's message. For example,
        // showDelayed(activity, "Turn it on") gives guideSource -1, so the message "Turn it on" is
        // shown.
        if (guideSource < 0) {
            String message = getIntent().getStringExtra("Message");
            if (TextUtils.isEmpty(message)) {
                // A null or empty message has nothing to show, so the activity closes immediately;
                // the back callback below is still registered on the finishing activity.
                finish();
            } else {
                View guideView = dialogView.inflateGuideView(layoutId);
                dialogView.showGuide(guideView, message);
            }
        } else {
            // The name is read from the application context, not from this activity.
            String appName = AppContext.get().getString(oneplayer.local.web.video.player.downloader.vault.R.string.app_name);
            // Starts empty, so a non-negative code that matches no case, such as 0x05, still shows
            // the guide view, but with empty text instead of finishing.
            String guideText = "";
            // Inflated before the switch so individual cases can test for null and substitute
            // their own layout.
            View guideView = dialogView.inflateGuideView(layoutId);
            switch (guideSource) {
                case 0x00: { // Notification access
                    guideText = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.th_dialog_msg_bind_notification, appName);
                    break;
                }
                case 0x01:
                case 0x03:
                case 0x10:
                case 0x12:
                case 0x81: { // Find the app and enable it
                    guideText = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_find_and_enable, appName);
                    // The fallback layout is used only when inflateGuideView returned null; a
                    // non-null view is kept as is.
                    if (guideView == null) {
                        guideView = LayoutInflater.from(dialogView.getContext()).inflate(oneplayer.local.web.video.player.downloader.vault.R.layout.view_find_app_and_enable_guide, null);
                    }
                    break;
                }
                case 0x02: { // Auto-start
                    // Called with only a resource id, this resolves the label that becomes the
                    // argument of the template on the next line.
                    String autoStart = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.autostart);
                    guideText = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_how_to_enable_auto_start, autoStart);
                    break;
                }
                case 0x04: { // Single option
                    guideText = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_single_option_enable);
                    break;
                }
                case 0x11: { // Find the app and disable it
                    guideText = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_find_and_disable, appName);
                    break;
                }
                case 0x13: { // Huawei camera
                    guideText = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_huawei_how_to_enable_camera);
                    break;
                }
                case 0x14:
                case 0x15: { // Huawei background running and auto-start
                    guideText = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_huawei_how_to_allow_background_running_and_auto_start, appName);
                    break;
                }
                case 0x20: { // MIUI floating window
                    guideText = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_miui_how_to_allow_float_window);
                    break;
                }
                case 0x21: { // MIUI floating window on lock screen
                    guideText = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_miui_how_to_allow_float_window_on_lock_screen);
                    break;
                }
                case 0x22: { // MIUI background start
                    String permission = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.permission_item_background_start);
                    guideText = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_miui_how_to_allow_enable_permission, permission);
                    break;
                }
                case 0x23: { // MIUI create shortcut
                    String permission = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.create_shortcut);
                    guideText = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_miui_how_to_allow_enable_permission, permission);
                    break;
                }
                case 0x24: { // Floating notification
                    String permission = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.floating_notification);
                    guideText = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_find_and_enable, permission);
                    break;
                }
                case 0x25: { // Power strategy
                    String option = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.power_strategy);
                    String permission = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.no_limit);
                    // This template takes two arguments: the option label first, then the value to
                    // pick.
                    guideText = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_tap_and_tap, option, permission);
                    break;
                }
                case 0x26: { // Lock screen notification
                    String permission = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.permission_item_notification_in_lock);
                    guideText = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_miui_how_to_allow_enable_permission, permission);
                    break;
                }
                case 0x27: { // ignore battery optimization
                    guideText = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_miui_how_to_ignore_battery_optimization);
                    if (guideView == null) {
                        // Same null-only fallback as the find-and-enable cases, with the
                        // battery-optimization layout.
                        guideView = LayoutInflater.from(dialogView.getContext()).inflate(oneplayer.local.web.video.player.downloader.vault.R.layout.view_miui_ignore_battery_guide, null);
                    }
                    break;
                }
                case 0x30: { // OPPO floating window
                    guideText = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_oppo_how_to_allow_float_window, appName);
                    break;
                }
                case 0x31: { // OPPO auto-start
                    guideText = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_oppo_how_to_enable_auto_start, appName);
                    break;
                }
                case 0x32: { // OPPO phone call
                    guideText = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_oppo_how_to_enable_call, appName);
                    break;
                }
                case 0x40: { // vivo floating window
                    guideText = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_vivo_how_to_allow_float_window, appName);
                    break;
                }
                case 0x41: { // vivo auto-start
                    guideText = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_vivo_how_to_enable_auto_start, appName);
                    break;
                }
                case 0x42: { // vivo floating window on lock screen
                    guideText = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_vivo_how_to_allow_float_window_on_lock_screen, appName);
                    break;
                }
                case 0x50: { // Samsung S8 background running
                    guideText = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_samsung_s8_how_to_enable_background_running, appName);
                    break;
                }
                case 0x51: { // Other Samsung background running
                    guideText = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_samsung_other_how_to_enable_background_running, appName);
                    break;
                }
                case 0x80: { // OnePlus background running
                    guideText = dialogView.getStringWithArgs(oneplayer.local.web.video.player.downloader.vault.R.string.dialog_msg_oneplus_how_to_allow_background_running, appName);
                    break;
                }
            }
            // Every non-negative code reaches this call, with whatever view and text the switch
            // left, including null and "" when no case matched.
            dialogView.showGuide(guideView, guideText);
        }
        // The callback is bound to this activity's lifecycle and created enabled, so the system
        // back gesture never closes the guide; finish() is reached only through the primary button
        // or the empty-message path.
        getOnBackPressedDispatcher().addCallback(this, new BackPressBlocker(true));
    }

    /**
     * An enabled OnBackPressedCallback consumes back presses; constructing it with false would let
     * the dispatcher fall through to the default back handling.
     */
    public static final class BackPressBlocker extends OnBackPressedCallback {

        public BackPressBlocker(boolean enabled) {
            super(enabled);
        }

        @Override
        public final void handleOnBackPressed() {
            // Back press is ignored while the guide is shown
        }
    }
}
