/*
 * Concrete item that answers status and checked queries by passing its own type id to the
 * PermissionUtil that created it. Clicks go to the public permissionItemHandler, which
 * PermissionUtil.newPermissionItem assigns right after construction.
 */
package com.welvelix.common.permissionguide.model;

import android.app.Activity;
import android.content.Context;

import com.welvelix.common.permissionguide.PermissionItemHandler;
import com.welvelix.common.permissionguide.PermissionUtil;

public class PermissionItemImpl extends PermissionItem {
    private final PermissionUtil mPermissionUtil;

    @PermissionType.TypeId
    private final int mTypeId;
    /**
     * Public and non-final so the creator can set it after construction; handleClick on an item
     * whose handler was never set throws NullPointerException.
     */
    public PermissionItemHandler permissionItemHandler;

    public PermissionItemImpl(PermissionUtil permissionUtil, @PermissionType.TypeId int typeId) {
        mPermissionUtil = permissionUtil;
        mTypeId = typeId;
    }

    @Override
    public int getTypeId() {
        return mTypeId;
    }

    @Override
    public boolean hasBeenChecked(Context context) {
        return mPermissionUtil.hasPermissionChecked(context, mTypeId);
    }

    @Override
    public int getPermissionStatus(Context context) {
        return mPermissionUtil.getPermissionStatus(context, mTypeId);
    }

    @Override
    public void handleClick(Activity activity) {
        permissionItemHandler.handleClick(activity);
    }
}
