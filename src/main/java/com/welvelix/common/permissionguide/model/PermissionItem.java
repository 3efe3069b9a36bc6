/*
 * Base type for one permission entry in the guide. Subclasses report its type id, checked flag and
 * status, and carry out the click. This class holds an optional listener that is told before and
 * after a click is handled, along with which of the two GuideType values applies.
 */
package com.welvelix.common.permissionguide.model;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class PermissionItem {
    public static final int Outside = 0;
    public static final int Inside = 1;

    @IntDef({Outside, Inside})
    @Retention(RetentionPolicy.SOURCE)
    public @interface GuideType {
    }

    /**
     * May be null, in which case preHandleClick and postHandleClick do nothing.
     */
    private HandleClickListener mHandleClickListener;

    public void preHandleClick(@GuideType int type) {
        if (mHandleClickListener != null) {
            mHandleClickListener.preHandleClickListener(this, type);
        }
    }

    public void postHandleClick(@GuideType int type) {
        if (mHandleClickListener != null) {
            mHandleClickListener.postHandleClickListener(this, type);
        }
    }

    public void setHandleClickListener(HandleClickListener handleClickListener) {
        mHandleClickListener = handleClickListener;
    }

    public interface HandleClickListener {
        void preHandleClickListener(PermissionItem permissionItem, @PermissionItem.GuideType int type);

        void postHandleClickListener(PermissionItem permissionItem, @PermissionItem.GuideType int type);
    }

    @PermissionType.TypeId
    public abstract int getTypeId();

    public abstract boolean hasBeenChecked(Context context);

    /**
     * {@link com.welvelix.common.permissionguide.PermissionUtil.PermissionStatus}
     */
    public abstract int getPermissionStatus(Context context);

    public abstract void handleClick(Activity activity);
}
