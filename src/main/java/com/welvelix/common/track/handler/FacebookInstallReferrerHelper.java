/*
 * Reads the install referrer that a Meta app recorded for this package and reports it through
 * EasyTracker as the th_install_referrer_meta event. The async entry point runs the same work on a
 * new ThThread, since the sync method is marked WorkerThread. Only one provider is queried, chosen
 * from Facebook, Instagram and Facebook Lite in that order. Only the first row is used, and the
 * referrer is split into 90-character parameters.
 */
package com.welvelix.common.track.handler;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.welvelix.common.ThLog;
import com.welvelix.common.ThThread;
import com.welvelix.common.track.EasyTracker;

public class FacebookInstallReferrerHelper {
    private static final ThLog gDebug = ThLog.createCommonLogger("FacebookInstallReferrerHelper");

    public static void sendMetaInstallReferrerEventAsync(@NonNull Context context, @NonNull String packageName) {
        new ThThread(() -> sendMetaInstallReferrerEvent(context, packageName)).start();
    }

    @WorkerThread
    public static void sendMetaInstallReferrerEvent(@NonNull Context context, @NonNull String packageName) {
        gDebug.d("sendMetaInstallReferrerEvent");

        Cursor cursor = null;
        try {
            Uri uri;
            String[] projection = {
                    "install_referrer",
                    "is_ct",
                    "actual_timestamp"
            };

            // The first provider that resolves wins, so with Facebook and Instagram both
            // installed, only the Facebook provider is queried.
            if (context.getPackageManager().resolveContentProvider("com.facebook.katana.provider.InstallReferrerProvider",
                    0) != null) {
                // The package name is the last path segment and selects this app's referrer row.
                uri = Uri.parse("content://com.facebook.katana.provider.InstallReferrerProvider/" +
                        packageName);
                gDebug.d("Facebook app installed. ");
            } else if (context.getPackageManager().resolveContentProvider("com.instagram.contentprovider.InstallReferrerProvider",
                    0) != null) {
                uri = Uri.parse("content://com.instagram.contentprovider.InstallReferrerProvider/" +
                        packageName);
                gDebug.d("Instagram app installed. ");

            } else if (context.getPackageManager().resolveContentProvider("com.facebook.lite.provider.InstallReferrerProvider",
                    0) != null) {
                uri = Uri.parse("content://com.facebook.lite.provider.InstallReferrerProvider/" +
                        packageName);
                gDebug.d("Facebook Lite app installed. ");
            } else {
                gDebug.e("No meta apps installed.");
                // Returning inside the try still runs the finally block, which skips the null
                // cursor.
                return;
            }

            cursor = context.getContentResolver().query(uri,
                    projection,
                    null,
                    null,
                    null);

            // A null cursor, or one with no rows, only logs; no event is sent.
            if (cursor != null && cursor.moveToFirst()) {
                int installReferrerColumnIndex = cursor.getColumnIndex("install_referrer");
                int actualTimestampColumnIndex = cursor.getColumnIndex("actual_timestamp");
                int isCtColumnIndex = cursor.getColumnIndex("is_ct");

                // A null referrer makes getEventParamBuilder throw when it reads the length; the
                // catch below logs it and no event is sent.
                String installReferrer = cursor.getString(installReferrerColumnIndex);
                long actualTimestamp = cursor.getLong(actualTimestampColumnIndex);
                int isCt = cursor.getInt(isCtColumnIndex);

                EasyTracker.EventParamBuilder eventParamBuilder = getEventParamBuilder(installReferrer, actualTimestamp, isCt);

                EasyTracker.getInstance().sendEvent("th_install_referrer_meta", eventParamBuilder.build());
            } else {
                gDebug.e("No install referrer found.");
            }

        } catch (Exception e) {
            // Any failure, including a provider that refuses the query, is only logged and never
            // rethrown.
            gDebug.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @NonNull
    private static EasyTracker.EventParamBuilder getEventParamBuilder(String installReferrer, long actualTimestamp, int isCt) {
        EasyTracker.EventParamBuilder eventParamBuilder = new EasyTracker.EventParamBuilder();
        // 长度无法存下的，切分存入
        int len = 90;
        int totalLen = installReferrer.length();
        // This is ceiling division. A 200-character referrer gives 200/90 = 2, plus 1 for the
        // remainder of 20, so data_0, data_1 and data_2 hold the ranges 0-90, 90-180 and 180-200.
        // An empty referrer adds no data keys.
        int count = totalLen / len + (totalLen % len == 0 ? 0 : 1);
        for (int i = 0; i < count; i++) {
            eventParamBuilder.add("data_" + i, installReferrer.substring(i * len, Math.min((i + 1) * len,
                    totalLen)));
        }
        eventParamBuilder.add("actual_timestamp", actualTimestamp);
        eventParamBuilder.add("is_ct", isCt);
        return eventParamBuilder;
    }
}
