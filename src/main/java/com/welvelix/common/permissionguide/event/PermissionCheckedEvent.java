package com.welvelix.common.permissionguide.event;

/**
 * Posted on the EventBus after a permission item was opened and marked checked.
 */
public final class PermissionCheckedEvent {
    public final int permissionType;

    public PermissionCheckedEvent(int permissionType) {
        this.permissionType = permissionType;
    }
}
