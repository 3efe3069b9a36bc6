/*
 * Builds a mutable one-entry HashMap on request. As a service start callback, it logs whether the
 * service start succeeded.
 */
package app.ads2;

import java.util.HashMap;

import cast.controller.CastController;
import app.util2.ForegroundServiceStarter;

/**
 * 生成单键映射，并处理服务启动完成回调
 */
public final class SegmentEventMap implements ForegroundServiceStarter.StartCallback {

    public static HashMap newSingletonMap(String key, String value) {
        HashMap hashMap = new HashMap();
        hashMap.put(key, value);
        return hashMap;
    }

    @Override
    public void onStarted(boolean started) {
        // Logs, for example, "onStartServiceComplete true" through the cast controller's logger.
        AdDebugLog.logBoolean("onStartServiceComplete ", started, CastController.LOG);
    }
}
