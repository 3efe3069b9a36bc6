/*
 * A Factory whose get returns a new notification permission handler on each call, for the
 * auto-close permission request activity.
 */
package app.permission.guide2;

import com.welvelix.common.permissionguide.activity.PermissionRequestAutoCloseActivity;

import factory.Factory;

/** {@link Factory} that produces a new notification permission handler. */
public final class NotificationGuideFactory implements Factory<PermissionRequestAutoCloseActivity.PermissionHandler> {
    @Override
    public final PermissionRequestAutoCloseActivity.PermissionHandler get() {
        return new PermissionRequestAutoCloseActivity.NotificationPermissionHandler();
    }
}
