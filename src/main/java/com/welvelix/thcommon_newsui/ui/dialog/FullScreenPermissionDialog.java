/*
 * Shows a centred dialog about news full screen permission and records each time it is shown.
 * onCreateView inflates the layout, checks that every required child view exists, and wires the ok
 * button and the binding's titleText to click listeners. onStart then updates the show statistics
 * in preferences unless told to skip, sends an analytics event carrying the trigger argument, and
 * sizes the window.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.view.Gravity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBindings;

import app.ui.sheet.BaseDialogFragment;
import com.welvelix.thcommon_newsui.manager.NewsUtils;
import com.welvelix.thcommon_newsui.ui.activity.ListenerAdapter;

import java.util.Date;
import java.util.HashMap;

import analytics.EventTracker;
import app.ui.binding.TitleBarBinding;
import display.DisplayUtils;
import app.date.FuidProvider;
import app.prefs.SharedPreferencesHelper;

import oneplayer.local.web.video.player.downloader.vault.R;

public class FullScreenPermissionDialog extends BaseDialogFragment {
    /**
     * Assigned in onCreateView only when every required view is found; it stays null if that
     * method throws.
     */
    public TitleBarBinding binding;

    @Nullable
    public ListenerAdapter callback;

    @Override // androidx.fragment.app.Fragment
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View viewInflate = layoutInflater.inflate(R.layout.dialog_news_full_screen_permission, viewGroup, false);
        // i holds the id being checked, so a failed check leaves it at the first missing view,
        // whose name goes into the exception below.
        int i = R.id.iv_news_full_screen_permission_tip;
        // Views are checked in this order: tip image, ok button, content text, title text, cancel
        // button. If only the title text is missing, the content check passes and i becomes the
        // title id.
        if (((AppCompatImageView) ViewBindings.findChildViewById(viewInflate, i)) != null) {
            AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(viewInflate, R.id.tv_btn_ok);
            if (appCompatTextView != null) {
                if (((AppCompatTextView) ViewBindings.findChildViewById(viewInflate, R.id.tv_news_full_screen_permission_content)) != null) {
                    if (((AppCompatTextView) ViewBindings.findChildViewById(viewInflate, R.id.tv_news_full_screen_permission_title)) != null) {
                        AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(viewInflate, R.id.wu_tv_btn_cancel);
                        if (appCompatTextView2 != null) {
                            // The binding is built from the root plus the ok and cancel text
                            // views; the tip, content and title views are only checked for
                            // presence.
                            this.binding = new TitleBarBinding((ConstraintLayout) viewInflate, appCompatTextView, appCompatTextView2);
                            // The ok button gets FragmentClickListener with type 0. titleText gets
                            // ExpandToggleClickListener with type 0, which dismisses this dialog
                            // through dismissSafely.
                            appCompatTextView.setOnClickListener(new FragmentClickListener(this, 0));
                            this.binding.titleText.setOnClickListener(new ExpandToggleClickListener(this, 0));
                            return this.binding.rootView;
                        }
                        i = R.id.wu_tv_btn_cancel;
                    } else {
                        i = R.id.tv_news_full_screen_permission_title;
                    }
                } else {
                    i = R.id.tv_news_full_screen_permission_content;
                }
            } else {
                i = R.id.tv_btn_ok;
            }
        }
        String resourceName = viewInflate.getResources().getResourceName(i);
        // A missing view stops inflation with the resource name instead of returning a partial
        // view.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override // androidx.fragment.app.DialogFragment
    public final void onStart() {
        Bundle arguments;
        super.onStart();
        FragmentActivity activity = getActivity();
        // Passing arg_skip_mark_shown as true shows the dialog without touching the stored
        // statistics; missing arguments count as false.
        boolean skipMarkShown = getArguments() != null && getArguments().getBoolean("arg_skip_mark_shown", false);
        if (activity != null && !skipMarkShown) {
            SharedPreferencesHelper sharedPreferencesHelper = FuidProvider.PREFS;
            // The count is read with a default of 0 and written back plus one, so the first show
            // stores 1.
            sharedPreferencesHelper.putInt(activity, sharedPreferencesHelper.getInt(activity, 0, "news_full_screen_permission_dialog_show_count") + 1, "news_full_screen_permission_dialog_show_count");
            sharedPreferencesHelper.putLong(activity, "news_full_screen_permission_last_show_time", System.currentTimeMillis());
            sharedPreferencesHelper.putString(activity, "news_full_screen_permission_last_show_date", NewsUtils.formatDate(new Date()));
            // Showing the dialog clears the pending flag and the pending trigger, so a queued
            // request is used up by this show.
            sharedPreferencesHelper.putBoolean(activity, "news_pending_full_screen_permission_dialog", false);
            sharedPreferencesHelper.putString(activity, "news_full_screen_permission_pending_trigger", null);
        }
        // The event is sent on every onStart, even when the statistics were skipped or the
        // activity is gone.
        EventTracker instance = EventTracker.getInstance();
        HashMap map = new HashMap();
        // A missing argument bundle and a missing arg_trigger key both become an empty trigger
        // string.
        String string = (getArguments() == null || (arguments = getArguments()) == null) ? "" : arguments.getString("arg_trigger");
        if (string == null) {
            string = "";
        }
        map.put("trigger", string);
        instance.trackEvent("ACT_ShowNewsFullScreenPermissionDialog", map);
        Dialog dialog = getDialog();
        if (dialog == null || activity == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            // Width is 85 percent of the screen width, truncated to an int, with wrapped height; a
            // 1080 px wide screen gives 918 px.
            window.setLayout((int) (DisplayUtils.getScreenWidth() * 0.85f), -2);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(0.5f);
        }
    }
}
