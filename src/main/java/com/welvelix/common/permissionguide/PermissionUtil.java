/*
 * Abstract base that subclasses fill in with a status lookup per type id and the set of types they
 * support. buildPermissionItems filters the requested ids against that set and wraps each kept id
 * in a PermissionItemImpl whose click handler points back here. A click marks the type checked in
 * PermissionConfigHost, runs the matching guide through PermissionHelper, then posts a
 * PermissionCheckedEvent on the default EventBus. The checked flags live in PermissionConfigHost:
 * hasPermissionChecked reads them and clearPermissionsCheckStatus resets them.
 */
package com.welvelix.common.permissionguide;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.welvelix.common.ThLog;
import com.welvelix.common.permissionguide.event.PermissionCheckedEvent;
import com.welvelix.common.permissionguide.model.PermissionItem;
import com.welvelix.common.permissionguide.model.PermissionItemImpl;
import com.welvelix.common.permissionguide.model.PermissionType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 权限相关的引导跳转和权限查询的方法工具类
 */
public abstract class PermissionUtil {
    @IntDef({PermissionStatus.Unknown, PermissionStatus.Granted, PermissionStatus.NotGranted})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PermissionStatus {
        int Unknown = -1;
        int Granted = 1;
        int NotGranted = 0;
    }

    private final static ThLog gDebug = ThLog.createCommonLogger("PermissionUtil");

    public abstract int getPermissionStatus(Context context, @PermissionType.TypeId int permissionType);

    /**
     * A type counts as handled when it is granted outright, or when its status reads Unknown but
     * its guide has already been opened; NotGranted is never accepted, even if checked.
     */
    public static boolean isPermissionGrantedOrChecked(Context context, PermissionItem permissionItem) {
        int status = permissionItem.getPermissionStatus(context);
        return status == PermissionStatus.Granted
            || (status == PermissionStatus.Unknown && permissionItem.hasBeenChecked(context));
    }

    public abstract Set<Integer> getCaredPermissionTypes();

    /**
     * From API 26 overlays must use TYPE_APPLICATION_OVERLAY; older releases get
     * TYPE_SYSTEM_ERROR.
     */
    public int getWindowType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            return WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
    }

    /**
     * Only five types have a guide here; any other id is just logged as an error, while
     * performItemAndChecked still marks it checked and posts the event.
     */
    public void performItem(Activity activity, PermissionItem permissionItem) {
        @PermissionType.TypeId int permissionType = permissionItem.getTypeId();
        if (permissionType == PermissionType.FloatWindow) {
            // Each branch passes guide type 0, the value of PermissionItem.Outside.
            doPerformItem(permissionItem, 0, () -> PermissionHelper.performFloatWindow(activity, true));
        } else if (permissionType == PermissionType.BindNotification) {
            doPerformItem(permissionItem, 0, () -> PermissionHelper.performBindNotification(activity));
        } else if (permissionType == PermissionType.UsageAccess) {
            doPerformItem(permissionItem, 0, () -> PermissionHelper.performUsageAccess(activity, true));
        } else if (permissionType == PermissionType.Accessibility) {
            doPerformItem(permissionItem, 0, () -> PermissionHelper.performAccessibilityAccess(activity));
        } else if(permissionType == PermissionType.AppAllFilesAccess){
            doPerformItem(permissionItem, 0, () -> PermissionHelper.performAppAllFilesAccess(activity,true));
        }else {
            gDebug.e("Unexpected permission type, typeId: " + permissionType);
        }
    }

    /**
     * Brackets the action with the item's pre and post hooks in that order; if r throws,
     * postHandleClick is skipped.
     */
    public void doPerformItem(@NonNull PermissionItem permissionItem, @PermissionItem.GuideType int type, Runnable r) {
        permissionItem.preHandleClick(type);
        r.run();
        permissionItem.postHandleClick(type);
    }

    public List<PermissionItem> buildPermissionItems(List<Integer> permissionTypes) {
        List<Integer> necessaryPermissionTypes = getNecessaryPermissionTypes(permissionTypes);
        List<PermissionItem> permissionItems = new ArrayList<>();
        for (int permissionType : necessaryPermissionTypes) {
            permissionItems.add(newPermissionItem(permissionType));
        }

        return permissionItems;
    }

    public PermissionItem newPermissionItem(int permissionType) {
        final PermissionItemImpl permissionItem = new PermissionItemImpl(this, permissionType);
        // The lambda captures the item itself so the handler can pass it back to
        // performItemAndChecked.
        permissionItem.permissionItemHandler = (activity) -> performItemAndChecked(activity, permissionItem);

        return permissionItem;
    }

    /**
     * @param allPermissionTypes 传递所有希望关心的权限类型，实际会过滤掉 getCaredPermissionTypes 中没有的
     * @return 确实需要的权限类型
     */
    private List<Integer> getNecessaryPermissionTypes(List<Integer> allPermissionTypes) {
        List<Integer> necessaryPermissionTypes = new ArrayList<>();
        Set<Integer> caredPermissionTypes = getCaredPermissionTypes();
        // A null or empty input gives an empty list. Order is kept and duplicates pass through,
        // e.g. [1, 9, 1] with cared set {1} gives [1, 1].
        if (allPermissionTypes != null && allPermissionTypes.size() > 0) {
            for (Integer permissionType : allPermissionTypes) {
                @PermissionType.TypeId int type = permissionType;
                if (caredPermissionTypes.contains(type)) {
                    necessaryPermissionTypes.add(type);
                }
            }
        }

        return necessaryPermissionTypes;
    }

    private void performItemAndChecked(Activity activity, PermissionItem permissionItem) {
        final @PermissionType.TypeId int permissionType = permissionItem.getTypeId();
        // The flag is set before the guide runs, so the type is marked checked even when
        // performItem finds no guide for it.
        PermissionConfigHost.setPermissionChecked(activity, permissionType, true);

        performItem(activity, permissionItem);

        // Listeners get the type id only after performItem has returned.
        EventBus.getDefault().post(new PermissionCheckedEvent(permissionType));
    }

    public boolean hasPermissionChecked(Context context, @PermissionType.TypeId int permissionType) {
        return PermissionConfigHost.isPermissionChecked(context, permissionType);
    }

    public void clearPermissionsCheckStatus(Context context) {
        // Resets every type PermissionType knows about, not just the ones the subclass cares
        // about.
        for (int permissionType : PermissionType.getAllPermissionTypes()) {
            PermissionConfigHost.setPermissionChecked(context, permissionType, false);
        }
    }
}
