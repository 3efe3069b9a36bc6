/*
 * Connects TrcHelper to the AppRemoteConfigProvider interface. init hands TrcHelper a parameter
 * callback and relays its onRefresh and onReady to the provider's init callback, wrapping each
 * onReady in a new TrcRemoteConfigFetcher. The request parameters mix the fixed Params given to
 * the constructor with the RemoteConfigParams from setCommonParams. setCommonParams must therefore
 * be called before TrcHelper builds a request, because region and random number are read from
 * mCommonParams.
 */
package com.welvelix.common.remoteconfig;

import android.content.Context;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.CustomLocaleUtils;

public class TrcRemoteConfigProvider implements AppRemoteConfigProvider {

    private static final ThLog gDebug = ThLog.createCommonLogger("TrcRemoveConfigProvider");

    private final Params mTrcParams;
    /**
     * Not final and unset until setCommonParams runs. The param callback reads it at request time.
     */
    private RemoteConfigParams mCommonParams;

    public TrcRemoteConfigProvider(Params params) {
        mTrcParams = params;
    }

    @Override
    public void setCommonParams(RemoteConfigParams params) {
        mCommonParams = params;
    }

    @Override
    public void init(Context appContext, RemoteConfigProviderInitCallback callback) {
        TrcHelper.init(appContext,
                new ThinkRemoteConfigParamCallback(appContext),
                new TrcHelper.ThinkRemoteConfigCallback() {
                    @Override
                    public void onRefresh() {
                        gDebug.d("TRC onRefresh");
                        callback.onRefresh();
                    }

                    @Override
                    public void onReady() {
                        gDebug.d("TRC onReady");
                        // Each onReady creates a new fetcher. Fetchers share TrcHelper's static
                        // data, so any of them returns the same values.
                        callback.onReady(new TrcRemoteConfigFetcher());
                    }
                });
    }

    /**
     * An inner, non-static class, so its getters read the enclosing provider's fields at the
     * moment TrcHelper asks.
     */
    public class ThinkRemoteConfigParamCallback implements TrcHelper.InitParamsCallback {

        private final Context mAppContext;

        public ThinkRemoteConfigParamCallback(Context appContext) {
            // Stores the application context rather than the passed one, since TrcHelper keeps
            // this callback in a static field.
            mAppContext = appContext.getApplicationContext();
        }

        @Override
        public String getRegion() {
            return mCommonParams.region;
        }

        @Override
        public int getUserRandomNumber() {
            return mCommonParams.randomNumber;
        }

        @Override
        public String getProductCode() {
            return mTrcParams.internalAppName;
        }

        @Override
        public int getAppVersionCode() {
            AndroidUtils.VersionInfo versionInfo = AndroidUtils.getVersionInfo(mAppContext, mAppContext.getPackageName());
            if (versionInfo != null) {
                return versionInfo.versionCode;
            } else {
                // Reports 0 when version info for the app's own package cannot be obtained.
                return 0;
            }
        }

        @Override
        public String getLanguage() {
            // Evaluated on each request, so a locale change shows up in the next fetch.
            return CustomLocaleUtils.getLocale().getLanguage();
        }

        @Override
        public String getInstallChannel() {
            return mTrcParams.firstOpenChannel;
        }

        @Override
        public int getDefaultConfigResId() {
            return mTrcParams.defaultConfigResId;
        }

        @Override
        public String getTrcId() {
            return mTrcParams.trcId;
        }

    }

    /**
     * Fixed TRC settings supplied once at construction. A defaultConfigResId of 0 means TrcHelper
     * loads no bundled default.
     */
    public static class Params {
        public String trcId;
        public String internalAppName;
        public int defaultConfigResId;
        public String firstOpenChannel;

        public Params(String trcId, String internalAppName, int defaultConfigResId, String firstOpenChannel) {
            this.trcId = trcId;
            this.internalAppName = internalAppName;
            this.defaultConfigResId = defaultConfigResId;
            this.firstOpenChannel = firstOpenChannel;
        }
    }
}
