/*
 * Starts the PAG SDK once for all PAG ad providers and makes callers wait until start-up finishes.
 * initialize2 handles three states. If no init is running and none has succeeded, it queues the
 * caller, looks up the app id and calls PAGSdk.init. If an init is running, it only queues the
 * caller. If init has succeeded, it calls back at once. PangleInitListener later runs and empties
 * pendingCallbacks and clears initialized.
 */
package app.pangle;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.ads2.AdConfigChecker;
import com.welvelix.common.remoteconfig.ThJSONObject;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;

import bench.ad.AdInitializer;
import bench.ad.LoadOnInit;
import bench.ad.ProviderRegistry;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.ArrayList;

import com.welvelix.common.ThinkApplication;
import app.logging.Logger2;

public final class PangleSdkAdapter implements AdInitializer {

    public static final Logger2 LOG = new Logger2("PangleAds");
    public static volatile PangleSdkAdapter instance;
    /**
     * Callers waiting for the current init attempt. The list is emptied after each entry has been
     * called, either by the missing-app-id path below or by PangleInitListener.
     */
    public final ArrayList pendingCallbacks = new ArrayList();
    /**
     * True only between calling PAGSdk.init and its listener finishing. This differs from
     * isInitialized, which asks the SDK whether init succeeded.
     */
    public boolean initialized = false;

    @Override
    public final boolean isInitialized() {
        // Reflects the SDK's own state, so it is false while an init is still running.
        return PAGSdk.isInitSuccess();
    }

    @Override
    public final void initialize2(ThinkApplication context, @Nullable LoadOnInit onInitialized) {
        ArrayList pendingCallbacks = this.pendingCallbacks;

        // While an init is pending, callers are queued; once it is done, they run right away.
        if(!PAGSdk.isInitSuccess() && !initialized) {
            pendingCallbacks.add(onInitialized);
            ThJSONObject config;
            String appId;

            if (AdConfigChecker.useTestAds(context))
            {
                appId = "8025677";
            }
            else
            {
                AppRemoteConfigController systemRC = AppRemoteConfigController.getInstance();
                String name = "BenchAdConfig";
                String id = "ads";
                appId = null;
                // The app id is read from the ads remote config entry BenchAdConfig, at
                // init_param, then pangle, then app_id. Any missing level leaves appId null.
                config = systemRC.getJsonObject(id, name, null);
                if (config != null) {
                    config = config.getJSONObject("init_param");
                    if (config != null) {
                        config = config.getJSONObject("pangle");
                        if (config != null) {
                            appId = config.getString("app_id");
                        }
                    }
                }
            }

            // Without an app id init cannot start. Every queued caller, including the current one,
            // is released at once and initialized stays false, so a later call tries again.
            if (TextUtils.isEmpty(appId))
            {
                int size = pendingCallbacks.size();
                int index = 0;

                while (index < size) {
                    Object callback = pendingCallbacks.get(index);
                    ++index;
                    ((AdInitializer.InitCallback) callback).onInitialized();
                }
                pendingCallbacks.clear();

                return;
            }
            // SDK debug logging follows the app's log level: a Logger2.level of 2 or below turns
            // it on.
            boolean enableDebug = Logger2.level <= 2;
            PAGConfig config1 = (new PAGConfig.Builder()).appId(appId).debugLog(enableDebug).supportMultiProcess(false).build();

            LOG.info("init pangle, appId: " + appId);
            // Set before init is called, so a synchronous finish inside init clears it.
            initialized = true;
            PAGSdk.init(context, config1, new PangleInitListener(this));
            return;
        }

        // An init is already outstanding, so the caller waits in the queue until
        // PangleInitListener runs it.
        if (!PAGSdk.isInitSuccess() && initialized) {
            pendingCallbacks.add(onInitialized);
            return;
        }

        // Reached only once the SDK reports init success, so the caller runs immediately.
        onInitialized.onInitialized();

    }

    public static PangleSdkAdapter getInstance() {
        if (instance == null) {
            // Locks on ProviderRegistry.class. The volatile instance and the second null check
            // keep concurrent first calls from creating two adapters.
            synchronized (ProviderRegistry.class) {
                if (instance == null) {
                    instance = new PangleSdkAdapter();
                }
            }
        }

        return instance;
    }
}
