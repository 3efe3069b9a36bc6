/*
 * Registers encoded tag names with ThLog for four classes from the permission guide and runtime
 * permission guide packages, so their loggers are labelled by the mapped names. register keeps no
 * state of its own, and each call repeats all four registrations.
 */
package com.welvelix.common.permissionguide;

import com.welvelix.common.ThLog;
import com.welvelix.common.permissionguide.permissionutil.MiuiPermissionUtil;
import com.welvelix.common.permissionguide.permissionutil.VivoPermissionUtil;
import com.welvelix.common.runtimepermissionguide.business.RuntimePermissionHelper;
import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionGuideActivity;

public final class PermissionGuideThLogRegister {

    public static void register() {
        // register class encrypted tag names
        ThLog.addClassEncryptedTagNameMap(RuntimePermissionGuideActivity.class, "351A0110360A13370A1D093614050E0001232A0E12022E0C1036111F1316");
        ThLog.addClassEncryptedTagNameMap(RuntimePermissionHelper.class, "351A0110360A13370A1D093614050E00012C3A0B06021D");
        ThLog.addClassEncryptedTagNameMap(MiuiPermissionUtil.class, "2A061A0D0F02040A061C17360818321B0608");
        ThLog.addClassEncryptedTagNameMap(VivoPermissionUtil.class, "3106190B0F02040A061C17360818321B0608");
    }
}
