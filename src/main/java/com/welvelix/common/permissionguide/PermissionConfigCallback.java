package com.welvelix.common.permissionguide;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;

/**
 * What the permission guides show of the host app: its name and icon, the accessibility service
 * it asks for, and the colours and picture of the guide slides.
 */
public interface PermissionConfigCallback {
    String getAppName();

    Drawable getAppIcon();

    Drawable getMainScreenDrawable();

    String getAccessibilityServiceName();

    String getAccessibilityServiceSummary();

    String getAccessibilityServiceClassName();

    @ColorInt
    int getSlidesBackgroundColor();
}
