/*
 * Handles clicks for two fragments by actionType: 0 is the allow button of the full-screen
 * permission dialog, and any other value is the news list's back-to-top button. The permission
 * branch logs a click event with its trigger. It then lets the hosting news activity send the user
 * to system settings when full-screen intents are not yet allowed. It dismisses the dialog in
 * every case.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.welvelix.thcommon_newsui.ui.activity.HotDailyNewsActivity;
import com.welvelix.thcommon_newsui.ui.activity.ListenerAdapter;

import analytics.EventTracker;
import app.callbacks.NewsListFragment;
import app.logging.Logger2;

import java.util.HashMap;

public final class FragmentClickListener implements View.OnClickListener {
    public final int actionType;
    /**
     * Cast to FullScreenPermissionDialog for 0, otherwise to NewsListFragment.
     */
    public final Fragment fragment;

    public FragmentClickListener(Fragment fragment, int actionType) {
        this.actionType = actionType;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int actionType = this.actionType;
        Fragment fragment = this.fragment;
        switch (actionType) {
            case 0:
                FullScreenPermissionDialog fullScreenPermissionDialog = (FullScreenPermissionDialog) fragment;
                EventTracker eventTracker = EventTracker.getInstance();
                HashMap<String, Object> hashMap = new HashMap<>();
                BaseBundle arguments = fullScreenPermissionDialog.getArguments();
                // Missing arguments or a missing arg_trigger both log an empty trigger, never
                // null.
                String trigger = "";
                if (arguments != null) {
                    String string = arguments.getString("arg_trigger");
                    if (string != null) {
                        trigger = string;
                    }
                }
                hashMap.put("trigger", trigger);
                eventTracker.trackEvent("CLK_AllowNewsFullScreenPermission", hashMap);
                ListenerAdapter listenerAdapter = fullScreenPermissionDialog.callback;
                if (listenerAdapter != null) {
                    // The callback's target must be a HotDailyNewsActivity, or the cast throws.
                    HotDailyNewsActivity activity = (HotDailyNewsActivity) listenerAdapter.target;
                    // Android 14+ requires the user to allow full-screen intents in system settings.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        NotificationManager notificationManager = activity.notificationManager;
                        // The system page opens only while the permission is not granted. A null
                        // manager or a granted permission goes straight to
                        // trackLockScreenPermission.
                        if (notificationManager != null && !notificationManager.canUseFullScreenIntent()) {
                            Intent intent = new Intent("android.settings.MANAGE_APP_USE_FULL_SCREEN_INTENT");
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            // resolveActivity checks that some activity handles this settings
                            // intent; if none does, trackLockScreenPermission runs instead.
                            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                                activity.intentLauncher.launch(intent, null);
                                // Right after the settings page is launched, a second activity is
                                // started by its full class name string. This means that class
                                // need not be visible to this module at compile time.
                                Intent guideIntent = new Intent();
                                guideIntent.setClassName(activity,
                                        "com.welvelix.common.weatherui.ui.activity.FullScreenPermissionActivity");
                                activity.startActivity(guideIntent);
                            } else {
                                activity.trackLockScreenPermission();
                            }
                        } else {
                            activity.trackLockScreenPermission();
                        }
                    } else {
                        Logger2 logger2 = HotDailyNewsActivity.logger;
                        activity.trackLockScreenPermission();
                    }
                }
                // Dismissal happens whether or not a callback was set.
                fullScreenPermissionDialog.dismissSafely(fullScreenPermissionDialog.getActivity());
                return;
            default:
                NewsListFragment newsListFragment = (NewsListFragment) fragment;
                Logger2 logger2 = NewsListFragment.LOG;
                newsListFragment.getClass();
                // Logs CLK_BackToTop with no parameters, then jumps the list to the first item
                // without smooth scrolling.
                EventTracker.getInstance().trackEvent("CLK_BackToTop", null);
                newsListFragment.recyclerView.scrollToPosition(0);
                return;
        }
    }
}
