package app.permission.guide2;

import com.welvelix.common.permissionguide.activity.PermissionRequestAutoCloseActivity;

import factory.InstanceFactory;

/** {@link InstanceFactory} that produces a new notification guide. */
public final class NotificationGuideFactory implements InstanceFactory {
    @Override
    public final Object get() {
        return new PermissionRequestAutoCloseActivity.NotificationGuide();
    }
}
