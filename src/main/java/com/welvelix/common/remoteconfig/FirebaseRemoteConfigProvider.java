/*
 * Bridges Firebase Remote Config setup to the provider callback. init starts FrcHelper with the
 * defaults resource from ParamsCallback, hands a new FrcRemoteConfigFetcher to the callback when
 * it is ready, and forwards refresh notices. setCommonParams ignores its argument.
 */
package com.welvelix.common.remoteconfig;

import android.content.Context;

import com.welvelix.common.ThLog;

public class FirebaseRemoteConfigProvider implements AppRemoteConfigProvider {

    private static final ThLog gDebug = ThLog.createCommonLogger("FirebaseRemoteConfigProvider");
    private final ParamsCallback mParamsCallback;

    public FirebaseRemoteConfigProvider(ParamsCallback paramsCallback) {
        mParamsCallback = paramsCallback;
    }

    @Override
    public void init(Context context, final RemoteConfigProviderInitCallback callback) {
        //初始化Firebase remote config
        FrcHelper.init(mParamsCallback.getFirebaseDefaultConfigResId(), new FrcHelper.FrcHelperCallback() {
            @Override
            public void onReady() {
                gDebug.d("FRC onReady");
                // Each ready notice creates a new fetcher instance.
                callback.onReady(new FrcRemoteConfigFetcher());
            }

            @Override
            public void onRefresh() {
                gDebug.d("FRC onRefresh");
                callback.onRefresh();
            }
        });

    }

    @Override
    public void setCommonParams(RemoteConfigParams params) {

    }

    /**
     * Supplies the resource id of the Firebase default config that FrcHelper.init loads.
     */
    public interface ParamsCallback {
        int getFirebaseDefaultConfigResId();
    }
}
