/*
 * Chooses and caches one RomUtils implementation for the running device, and defines the interface
 * and permissive base class that the vendor classes extend. getRomUtils tests vendor detectors in
 * a fixed order and stores the first match, falling back to a plain BaseRomUtils. Later calls
 * return that cached object. BaseRomUtils also holds checkOp, the reflective app-op query the
 * vendor classes use for their permission checks.
 */
package com.welvelix.common.util.roms;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

import com.welvelix.common.ThLog;

import java.lang.reflect.Method;

public class RomUtilsController {
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("350002312B0E1A142C000A2B15190B030A16"));
    /**
     * The type is the nested RomUtils interface declared below, which shadows the same-package
     * top-level RomUtils class inside this class.
     */
    private static RomUtils gRomUtils;

    /**
     * Synchronized so that concurrent first calls select only once. Order matters: a device that
     * passes more than one detector gets whichever class is tested first, and that choice is kept
     * for the life of the process.
     */
    public static synchronized RomUtils getRomUtils() {
        if (gRomUtils == null) {
            if (MiuiUtils.isMiui()) {
                gRomUtils = MiuiUtils.getInstance();
            } else if (HuaweiUtils.isEmui()) {
                gRomUtils = HuaweiUtils.getInstance();
            } else if (ZteUtils.isZte()) {
                gRomUtils = ZteUtils.getInstance();
            } else if (ChuiziUtils.isSmartisan()) {
                gRomUtils = ChuiziUtils.getInstance();
            } else if (OppoUtils.isOppo()) {
                gRomUtils = OppoUtils.getInstance();
            } else if (VivoUtils.isVivo()) {
                gRomUtils = VivoUtils.getInstance();
            } else {
                gRomUtils = new BaseRomUtils();
            }
        }
        return gRomUtils;
    }

    /**
     * Pairs with EnableLockGuideItem: the handler reports whether a guide step is done and reacts
     * when it is clicked.
     */
    public interface EnableLockGuideItemHandler {
        boolean isDone();

        void handleClick();
    }

    public static class EnableLockGuideItem {
        public EnableLockGuideItemHandler itemHandler;
        public String title;
        public String description;
    }

    public interface RomUtils {
        boolean hasNotchInScreen(Context context);

        int getNotchHeight(Context context);

        String getRomName();

        String getRomVersionName();

        boolean isCameraAllowed(Context context);

        boolean isHeadsUpNotificationAllowed(Context context);

        boolean isAutoStartAllowed(Context context);

        boolean isFloatWindowAllowed(Context context);

        void openFloatWindowPermissionActivity(Context context);

        void openCameraPermissionActivity(Context context);

        boolean isBackgroundRunningAllowed(Context context);
    }

    /**
     * Defaults for unrecognised devices: no notch, height 0, null names, every allowed check true
     * and the open methods doing nothing. Vendor classes override only what differs.
     */
    public static class BaseRomUtils implements RomUtils {
        @Override
        public boolean hasNotchInScreen(Context context) {
            return false;
        }

        @Override
        public int getNotchHeight(Context context) {
            return 0;
        }

        @Override
        public String getRomName() {
            return null;
        }

        @Override
        public String getRomVersionName() {
            return null;
        }

        @Override
        public boolean isCameraAllowed(Context context) {
            return true;
        }

        @Override
        public boolean isHeadsUpNotificationAllowed(Context context) {
            return true;
        }

        @Override
        public boolean isAutoStartAllowed(Context context) {
            return true;
        }

        @Override
        public boolean isFloatWindowAllowed(Context context) {
            return true;
        }

        @Override
        public void openFloatWindowPermissionActivity(Context context) {
        }

        @Override
        public void openCameraPermissionActivity(Context context) {
        }

        @Override
        public boolean isBackgroundRunningAllowed(Context context) {
            return true;
        }

        /**
         * Calls AppOpsManager.checkOp(int, int, String) through reflection with the calling uid
         * and this package, and returns true only for MODE_ALLOWED. Any failure, such as the
         * method being absent, is logged and treated as not allowed.
         */
        public static boolean checkOp(Context context, int op) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class appOpsClass = AppOpsManager.class;
                Method method = appOpsClass.getMethod("checkOp", new Class[]{int.class, int.class, String.class});
                method.setAccessible(true);
                // Binder.getCallingUid returns this process's own uid when it is not handling an
                // incoming binder call.
                int mode = (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
                return mode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                gDebug.e(e.getMessage());
            }
            return false;
        }
    }
}
