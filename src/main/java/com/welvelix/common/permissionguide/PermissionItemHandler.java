package com.welvelix.common.permissionguide;

import android.app.Activity;

/**
 * What a permission item does when the user taps it.
 */
public interface PermissionItemHandler {
    void handleClick(Activity activity);
}
