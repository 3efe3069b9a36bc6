package app.permission.guide2;

import com.welvelix.common.permissionguide.activity.PermissionRequestAutoCloseActivity;

import factory.InstanceFactory;

/** {@link InstanceFactory} that produces a new overlay guide. */
public final class OverlayGuideFactory implements InstanceFactory {
    @Override
    public final Object get() {
        return new PermissionRequestAutoCloseActivity.OverlayGuide();
    }
}
