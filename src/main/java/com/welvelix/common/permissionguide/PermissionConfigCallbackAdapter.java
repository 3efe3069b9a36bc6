/*
 * Supplies default answers for PermissionConfigCallback. The app name and icon are looked up for
 * the running package through AppContext, and the accessibility service name reuses the app name.
 * The slide background is Color.BLUE, and the remaining getters return null.
 */
package com.welvelix.common.permissionguide;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

import com.welvelix.common.AppContext;
import com.welvelix.common.util.AndroidUtils;

public class PermissionConfigCallbackAdapter implements PermissionConfigCallback {
    @Override
    public String getAppName() {
        return AndroidUtils.getAppName(AppContext.get(), AppContext.get().getPackageName());
    }

    @Override
    public Drawable getAppIcon() {
        return AndroidUtils.getAppIcon(AppContext.get(), AppContext.get().getPackageName());
    }

    @Override
    public Drawable getMainScreenDrawable() {
        return null;
    }

    @Override
    public String getAccessibilityServiceName() {
        // Delegates to getAppName, so the accessibility label matches the app label unless a
        // subclass overrides either method.
        return getAppName();
    }

    @Override
    public String getAccessibilityServiceSummary() {
        return null;
    }

    @Override
    public String getAccessibilityServiceClassName() {
        return null;
    }

    @ColorInt
    @Override
    public int getSlidesBackgroundColor() {
        return Color.BLUE;
    }
}
