/*
 * Wraps Pangle SDK initialization as the bench AdSdk singleton and reads its settings from the
 * bench remote config under init_param, then pangle. If the SDK is already initialized, init
 * reports success at once; otherwise it queues the caller's callback in mInitCallbacks. A caller
 * that finds no init running picks the app id and starts PAGSdk.init, and mIsInitingAds keeps
 * later callers queued. When the SDK's success or fail callback runs, it notifies every queued
 * callback, clears the list and resets the flag. A missing app id fails all queued callbacks
 * without calling the SDK.
 */
package com.velvotra.director.bench.pangle;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.velvotra.director.AdConfigHost;
import com.velvotra.director.AdRemoteConfigHelper;
import com.velvotra.director.bench.AdSdk;
import com.velvotra.director.bench.BenchAds;
import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.welvelix.common.ThLog;
import com.welvelix.common.remoteconfig.ThJSONObject;

import java.util.ArrayList;
import java.util.List;

public class PangleBenchAds implements AdSdk {
    private static volatile PangleBenchAds gInstance;

    public static PangleBenchAds getInstance() {
        if (gInstance == null) {
            // Double-checked creation: once the volatile field is set, readers skip the lock.
            synchronized (BenchAds.class) {
                if (gInstance == null) {
                    gInstance = new PangleBenchAds();
                }
            }
        }
        return gInstance;
    }

    private static final ThLog gDebug = ThLog.createCommonLogger("PangleAds");

    /**
     * True from the start of PAGSdk.init until its success or fail callback, which stops a second
     * init from starting meanwhile.
     */
    private boolean mIsInitingAds = false;
    /**
     * Callbacks waiting for the outcome of the current init; the list is emptied after each
     * outcome is delivered.
     */
    private final List<InitCallback> mInitCallbacks = new ArrayList<>();

    private PangleBenchAds() {
    }

    @Override
    public boolean isInit() {
        // Delegates to the SDK, so an init still in progress reads as false.
        return PAGSdk.isInitSuccess();
    }

    @Override
    public void init(Context context, @Nullable InitCallback initCallback) {
        // A caller arriving while init is in progress is queued and told the outcome when it is
        // known.
        if (PAGSdk.isInitSuccess()) {
            if (initCallback != null) {
                initCallback.onInitComplete(true);
            }
            return;
        }
        if (mIsInitingAds) {
            if (initCallback != null) {
                mInitCallbacks.add(initCallback);
            }
            return;
        }

        // The first caller is queued before the app id check, so it is notified through the same
        // list as any callers that arrive later.
        if (initCallback != null) {
            mInitCallbacks.add(initCallback);
        }

        String appId;
        // Test mode uses a fixed app id instead of the remote config.
        if (AdConfigHost.isTestAdsEnabled(context)) {
            appId = "8025677";
        } else {
            appId = getAppId();
        }

        // Covers a null app id, returned when the config lacks the pangle section, as well as an
        // empty string. The flag stays false here, so a later init call can try again.
        if (TextUtils.isEmpty(appId)) {
            for (InitCallback cb : mInitCallbacks) {
                cb.onInitComplete(false);
            }
            mInitCallbacks.clear();
            return;
        }

        PAGConfig pangleInitConfig = new PAGConfig.Builder()
                .appId(appId)
                .debugLog(ThLog.isDebugLogEnabled())
                .supportMultiProcess(false)
                .build();

        // The flag is set before PAGSdk.init, so a callback that runs synchronously inside init
        // clears it.
        mIsInitingAds = true;
        gDebug.d("init pangle, appId: " + appId);
        PAGSdk.init(context, pangleInitConfig, new PAGSdk.PAGInitCallback() {
            @Override
            public void success() {
                gDebug.d("pangle init success: ");
                for (InitCallback cb : mInitCallbacks) {
                    cb.onInitComplete(true);
                }
                mInitCallbacks.clear();
                mIsInitingAds = false;
            }

            @Override
            public void fail(int code, String message) {
                gDebug.d("pangle init fail, code: " + code + ", message: " + message);
                for (InitCallback cb : mInitCallbacks) {
                    cb.onInitComplete(false);
                }
                mInitCallbacks.clear();
                mIsInitingAds = false;
            }
        });
    }

    private static String getAppId() {
        ThJSONObject jInitParam = getPangleInitParam();
        // Returns null when any level of the config path is missing.
        if (jInitParam == null) {
            return null;
        }
        return jInitParam.getString("app_id");
    }

    public static int getMaxRetryTimes() {
        ThJSONObject jInitParam = getPangleInitParam();
        // A missing pangle section yields 0 retries.
        if (jInitParam == null) {
            return 0;
        }
        return jInitParam.getInt("max_retry_times");
    }

    private static ThJSONObject getPangleInitParam() {
        ThJSONObject thJSONObject = AdRemoteConfigHelper.getBenchAdConfig();
        if (thJSONObject == null) {
            return null;
        }

        // Walks from the bench config to init_param and then to pangle, returning null at the
        // first missing level.
        thJSONObject = thJSONObject.getJSONObject("init_param");
        if (thJSONObject == null) {
            return null;
        }

        return thJSONObject.getJSONObject("pangle");
    }
}
