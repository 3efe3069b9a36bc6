/*
 * Starts a runtime permission request through RuntimePermissionRequestActivity and gets the
 * outcome back as a local broadcast instead of a direct return. Whoever calls
 * sendPermissionsResultBroadcast packs the granted list, the denied list and an all-granted flag
 * into an intent whose action is the package name plus a fixed suffix. The receiver that
 * register() installs unpacks that intent and hands it to the callback stored by the latest
 * requestRuntimePermissions call. register() must run before a result arrives. unregister()
 * removes the receiver and drops the callback, so any result sent after that is lost.
 */
package com.welvelix.common.runtimepermissionguide.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvelix.common.ThLog;
import permissiongroup.PermissionGroup;
import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 处理运行时权限请求的封装类
 */
public class RuntimePermissionHelper {
    private static final ThLog gDebug = ThLog.fromClass(RuntimePermissionHelper.class);

    /**
     * Extra keys shared by sendPermissionsResultBroadcast and the receiver. If one side changes a
     * key and the other does not, the receiver reads null lists and a false flag, because those
     * are the defaults for missing extras.
     */
    private static final String KEY_PERMISSIONS_REQUEST_RESULT = "permission_request_result";
    private static final String KEY_GRANTED_RUNTIME_PERMISSION = "granted_runtime_permission";
    private static final String KEY_DENIED_RUNTIME_PERMISSION = "denied_runtime_permission";

    private final Context mContext;

    /**
     * Passed to every request. setTitleRes changes it only for requests started afterwards.
     */
    @StringRes
    private int mTitleRes;
    /**
     * Set only by the three-argument constructor. With the two-argument constructor it stays 0.
     */
    @ColorInt
    private int mBackgroundColor;

    /**
     * Guards register and unregister, so repeated calls neither add the same receiver twice nor
     * try to remove a receiver that is not registered.
     */
    private boolean mIsRegistered = false;

    /**
     * Both lists are cast to ArrayList, so callers must pass ArrayList instances or null; any
     * other List type throws ClassCastException. LocalBroadcastManager delivers only inside this
     * process, to receivers registered for the same action.
     */
    public static void sendPermissionsResultBroadcast(Context context, List<String> grantedRuntimePermission, List<String> deniedRuntimePermission, boolean isAllGranted) {
        final Intent intent = new Intent(getAction(context));
        intent.setPackage(context.getPackageName());
        intent.putStringArrayListExtra(KEY_GRANTED_RUNTIME_PERMISSION, (ArrayList<String>) grantedRuntimePermission);
        intent.putStringArrayListExtra(KEY_DENIED_RUNTIME_PERMISSION, (ArrayList<String>) deniedRuntimePermission);
        intent.putExtra(KEY_PERMISSIONS_REQUEST_RESULT, isAllGranted);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Example: for the package a.b the action is a.b.RUNTIME_PERMISSION_RESULT. The sender and the
     * register() filter both use this method, which is what lets them match.
     */
    private static String getAction(Context context) {
        return context.getPackageName() + ".RUNTIME_PERMISSION_RESULT";
    }

    public interface onRuntimePermissionsRequestCallback {
        /**
         * 权限请求请求结果的回调
         *
         * @param grantedRuntimePermissionList 被成功授予的运行时权限
         * @param deniedRuntimePermissionList  被拒绝的运行时权限
         * @param isAllGranted                 如果是所有运行时权限被成功授予即返回true，如果还有权限被拒绝即返回false
         */
        void onPermissionsRequestResults(List<String> grantedRuntimePermissionList, List<String> deniedRuntimePermissionList, boolean isAllGranted);
    }

    /**
     * Only one callback is held. A second request made before the first result arrives replaces
     * it, so only the newer callback hears whichever result comes next.
     */
    private onRuntimePermissionsRequestCallback mOnRuntimePermissionsRequestCallback;

    private final BroadcastReceiver mPermissionsResultBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            gDebug.d("mPermissionsResultBroadcastReceiver onReceive");
            // With no callback, because no request was made or unregister cleared it, the result
            // is dropped without notice.
            if (mOnRuntimePermissionsRequestCallback == null || intent == null) {
                return;
            }
            boolean isAllGranted = intent.getBooleanExtra(KEY_PERMISSIONS_REQUEST_RESULT, false);
            // Either list can be null when the sender left that extra out. Callers of the callback
            // must handle that.
            List<String> grantedRuntimePermissionList = intent
                    .getStringArrayListExtra(KEY_GRANTED_RUNTIME_PERMISSION);
            List<String> deniedRuntimePermissionList = intent
                    .getStringArrayListExtra(KEY_DENIED_RUNTIME_PERMISSION);
            mOnRuntimePermissionsRequestCallback
                    .onPermissionsRequestResults(grantedRuntimePermissionList, deniedRuntimePermissionList, isAllGranted);
        }
    };

    public RuntimePermissionHelper(Context context, @StringRes int titleResId) {
        mContext = context;
        mTitleRes = titleResId;
    }

    public RuntimePermissionHelper(Context context, @StringRes int titleResId, @ColorInt int backgroundColor) {
        mContext = context;
        mTitleRes = titleResId;
        mBackgroundColor = backgroundColor;
    }

    /**
     * 注册本地广播，应该在 {@link androidx.fragment.app.Fragment#onStart()} 或
     * {@link android.app.Activity#onStart()}中调用此方法进行注册
     */
    public void register() {
        // The filter is rebuilt on every call, but it is used only on the first call, while
        // mIsRegistered is false.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getAction(mContext));
        if (!mIsRegistered) {
            LocalBroadcastManager.getInstance(mContext)
                    .registerReceiver(mPermissionsResultBroadcastReceiver, intentFilter);
            mIsRegistered = true;
        }
    }

    /**
     * 解注册本地广播，应该在 {@link androidx.fragment.app.Fragment#onStop()} 或
     * {@link android.app.Activity#onDestroy()}中调用此方法解注册
     */
    public void unregister() {
        if (mIsRegistered) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mPermissionsResultBroadcastReceiver);
            // Clearing the callback here means that a result arriving after a later register() is
            // ignored unless a new request stores a callback again.
            mOnRuntimePermissionsRequestCallback = null;
            mIsRegistered = false;
        }
    }

    /**
     * 设置对话框标题资源ID
     *
     * @param titleResId 对话框标题资源ID
     */
    public void setTitleRes(@StringRes int titleResId) {
        mTitleRes = titleResId;
    }

    /**
     * Returns true only if every permission in the array is granted. An empty array returns true,
     * because the loop in hasPermissions never runs.
     */
    public boolean hasRuntimePermissions(@NonNull String[] runtimePermissions) {
        return hasPermissions(mContext, runtimePermissions);
    }

    private static boolean hasPermissions(@NonNull Context context, @NonNull @Size(min = 1) String... permissions) {
        for (String permission : permissions) {
            // Stops at the first permission that is not granted, so the order of the array affects
            // only how many checks are made.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求运行时权限。注意，可以直接根据预置的运行时权限组来请求运行时权限，比如
     * {@code RuntimePermissionGroup.CAMERA_PERMISSION} 在此方法参数options中传入即可。
     * <p>
     * 如果未授予权限，会弹出Dialog提示用户去权限详情页，如果用户点击了不同意，则 {@code requestRuntimePermissions}
     * 回调中的 {@code isAllGranted} 会为false，注意这里并不会直接强行退出Activity，可以判断结果后强制退出当前页面
     *
     * @param options  运行时权限，可以是多个运行时权限，也可以是预置的运行时权限组
     * @param callback onRuntimePermissionsRequestCallback实例
     */
    public void requestRuntimePermissions(
            @NonNull String[] options,
            onRuntimePermissionsRequestCallback callback) {
        // Defaults: the dialog is shown when a permission is denied, the Activity is not finished,
        // and no custom title or message is passed.
        requestRuntimePermissions(options, callback, true, false);
    }

    /**
     * 请求运行时权限。注意，可以直接根据预置的运行时权限组来请求权限，比如
     * {@code RuntimePermissionGroup.CAMERA_PERMISSION} 在此方法参数permissions中传入即可。
     * <p>
     * 如果未授予权限，根据 {@code showDialogIfDenied} 参数来判断是否弹出Dialog提示用户去权限详情页，如果用户点击了不同意，
     * 则 {@code requestRuntimePermissions} 回调中的 {@code isAllGranted} 会为false
     *
     * @param options          运行时权限，可以是多个运行时权限，也可以是预置的运行时权限组
     * @param callback         用来处理请求权限后返回的结果的 onRuntimePermissionsRequestCallback 实例
     * @param showDialogIfDenied  如果未授予权限，是否弹出Dialog提示用户
     * @param finishIfDenied   是否在用户点击了不同意选项的时候，直接退出当前Activity
     */
    public void requestRuntimePermissions(
            @NonNull String[] options,
            onRuntimePermissionsRequestCallback callback,
            boolean showDialogIfDenied,
            boolean finishIfDenied) {
        // The callback is stored after the start call. It is reached only through the registered
        // receiver, so without a prior register() the result never reaches it.
        RuntimePermissionRequestActivity.startPermissionRequest(mContext, options,
                mTitleRes, showDialogIfDenied, finishIfDenied, null, null);
        mOnRuntimePermissionsRequestCallback = callback;
    }

    /**
     * 请求运行时权限。注意，可以直接根据预置的运行时权限组来请求权限，比如
     * {@code RuntimePermissionGroup.CAMERA_PERMISSION} 在此方法参数permissions中传入即可。
     * <p>
     * 如果未授予权限，弹出Dialog提示用户去权限详情页，如果用户点击了不同意，则 {@code requestRuntimePermissions}
     * 回调中的 {@code isAllGranted} 会为false
     *
     * @param options          运行时权限，可以是多个运行时权限，也可以是预置的运行时权限组
     * @param title     对话框的标题
     * @param message   对于授权意义的说明
     * @param callback         用来处理请求权限后返回的结果的 onRuntimePermissionsRequestCallback 实例
     */
    public void requestRuntimePermissions(
            @NonNull String[] options,
            String title, String message,
            onRuntimePermissionsRequestCallback callback) {
        // This overload takes the callback last, after the title and message. The six-argument
        // overload takes the callback second. Mixing up the two orders still compiles only where
        // the types happen to match.
        requestRuntimePermissions(options, callback, title, message, true, false);
    }

    /**
     * 请求运行时权限。注意，可以直接根据预置的运行时权限组来请求权限，比如
     * {@code RuntimePermissionGroup.CAMERA_PERMISSION} 在此方法参数permissions中传入即可。
     * <p>
     * 如果未授予权限，根据 {@code showDialogIfDenied} 参数来判断是否弹出Dialog提示用户去权限详情页，如果用户点击了不同意，
     * 则 {@code requestRuntimePermissions} 回调中的 {@code isAllGranted} 会为false
     *
     * @param options          运行时权限，可以是多个运行时权限，也可以是预置的运行时权限组
     * @param callback         用来处理请求权限后返回的结果的 onRuntimePermissionsRequestCallback 实例
     * @param title     对话框的标题
     * @param message   对于授权意义的说明
     * @param showDialogIfDenied  如果未授予权限，是否弹出Dialog提示用户
     * @param finishIfDenied   是否在用户点击了不同意选项的时候，直接退出当前Activity
     */
    public void requestRuntimePermissions(
            @NonNull String[] options,
            onRuntimePermissionsRequestCallback callback,
            String title, String message,
            boolean showDialogIfDenied,
            boolean finishIfDenied) {
        // Unlike the four-argument overload above, this one forwards the title and message, which
        // that overload sends as null.
        RuntimePermissionRequestActivity.startPermissionRequest(mContext, options,
                mTitleRes, showDialogIfDenied, finishIfDenied, title, message);
        mOnRuntimePermissionsRequestCallback = callback;
    }

    /**
     * Scans the groups in values() order and returns the first one whose permissions array
     * contains the permission. A permission listed in several groups maps to the earliest of them.
     * A permission found in no group, including null when no group lists null, throws
     * IllegalArgumentException rather than returning null.
     */
    @NonNull
    public static PermissionGroup permissionToPermissionGroup(String permission) {
        for (PermissionGroup runtimePermissionGroup : PermissionGroup.values()) {
            if (Arrays.asList(runtimePermissionGroup.permissions).contains(permission)) {
                return runtimePermissionGroup;
            }
        }
        throw new IllegalArgumentException("No permission group found for this permission: " + permission);
    }
}
