/*
 * Refreshes app-level state after the remote config changes. refreshConfig does nothing until the
 * config is ready. It then clears the defaults and overrides and sends one analytics event per key
 * listed in com_SendEventKeys. After that it refreshes placeholders, notifies each application
 * delegate of the refresh, applies event filters and resumes the controller's lifecycle listeners,
 * in that order.
 */
package app.condition;

import com.selsarel.application.MainApplication;

import java.util.ArrayList;

import app.logging.Logger2;
import app.handler.AppDelegate;
import app.handler.ApplicationRef;
import logging.LogUtils;
import analytics.EventTracker;
import app.text.StringJoiner;

public final class RemoteConfigRefresher {
    public final RemoteConfigComponents owner;

    public RemoteConfigRefresher(RemoteConfigComponents components) {
        this.owner = components;
    }

    public final void refreshConfig() {
       RemoteConfigLogger.logger.debug("");
       RemoteConfig config = RemoteConfig.getInstance();
       if (config.ready) {
           // Both maps are cleared before any of the reads below.
           config.defaults.clear();
           config.overrides.clear();
           if (config.frcConfig != null) {
               config.frcConfig.getClass();
               Logger2 logger = RemoteConfigManager2.logger;
           }
           RemoteConfigComponents components = this.owner;
           String[] keys = config.getStringArray(config.getParams("com_SendEventKeys"), null);
           if (keys == null || keys.length == 0) {
               RemoteConfigController.LOG.debug("No Event for KeyValues to send");
           } else {
               for (String key : keys) {
                   String value;
                   // A dotted key addresses a path inside a JSON value
                   if (key.contains(".")) {
                       // For example, "ads.banner.id" splits into three parts: parts[0] names the
                       // JSON value, and resolvePath walks the path from index 1.
                       String[] parts = key.split("\\.");
                       // A key such as "a." splits into one part, because Java drops trailing
                       // empty strings, so that key is skipped.
                       if (parts.length < 2) {
                           continue;
                       }
                       ConfigObject obj = config.getJsonObject(config.getParams(parts[0]));
                       // A missing JSON value is reported as the text "null" rather than skipped,
                       // so the event is still sent.
                       value = obj == null ? "null" : RemoteConfigController.resolvePath(obj, parts, 1);
                   } else {
                       value = config.getString(config.getParams(key), "null");
                   }
                   String eventName = StringJoiner.join(key, "-", value);
                   EventTracker.getInstance().trackEvent(eventName, null);
               }
           }
           config.refreshPlaceholders();
           ApplicationRef applicationRef = components.remoteConfigController;
           ArrayList<AppDelegate> delegates = applicationRef.application.delegates;
           int i = 0;
           // Delegates are notified in list order, each with the Refresh status and the
           // application.
           for (int size = delegates.size(); i < size; i++) {
               ((AppDelegate)delegates.get(i)).onRemoteConfigReadyOrRefreshed(applicationRef.application, AppDelegate.RemoteConfigStatus.Refresh);
           }
           Logger2 logger = MainApplication.logger;
           LogUtils.appendAndLog(new StringBuilder("initRemoteConfig, onRefresh. IsReady: "), RemoteConfig.getInstance().ready, logger);
           RemoteConfig.applyEventFilters(components.controller);
           // The listeners are iterated while holding the list's own lock, so any change made
           // under that lock waits until every onResume has returned.
           synchronized (components.controller.listeners) {
               ArrayList<RemoteConfig.LifecycleListener> listeners = components.controller.listeners;
               int i2 = 0;
               for (int size2 = listeners.size(); i2 < size2; i2++) {
                   listeners.get(i2).onResume();
               }
           }
       }
    }
}
