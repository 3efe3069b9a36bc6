/*
 * Sets up an activity's window and orientation around its creation. onPreCreate removes the title
 * bar, so it must run before the activity sets its content, because window features can only be
 * requested then. onPostCreate picks the requested orientation from three things: whether the
 * device counts as a tablet, the caller's portrait flag and the platform version.
 */
package com.welvelix.common.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.welvelix.common.util.AndroidUtils;

public class ThemeActivityDelegate {

    public void onPreCreate(Activity activity) {
        // AppCompat activities need the support call so that the AppCompat decor honours the
        // no-title feature.
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public void onPostCreate(Activity activity, boolean isPortrait) {
        // Outcomes by case: a tablet gets unspecified; a phone with the portrait flag on API 26
        // gets unspecified; a phone with the portrait flag on any other API gets portrait; a phone
        // without the flag gets unspecified.
        if (AndroidUtils.isTablet(activity)) {
            // 平板电脑支持所有角度
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            if (isPortrait) {
                // Android 8.0 上不锁定竖屏
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }
}
