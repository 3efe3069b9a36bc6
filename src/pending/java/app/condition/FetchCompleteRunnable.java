package app.condition;

/**
 * Runs once remote config is ready: fetches if needed, otherwise marks the
 * config ready and flushes pending custom conditions.
 */
public final class FetchCompleteRunnable implements Runnable {

    @Override
    public final void run() {
        boolean shouldFetch = false;
        if (RemoteConfigManager2.enabled) {
            // Check if fetch is needed
            if (RemoteConfigManager2.remoteConfig.parameterHandler.getValue("").source != 2) {
                shouldFetch = true;
            }
        }
        if (shouldFetch) {
            RemoteConfigManager2.fetchAndActivate(true);
        } else {
            // Already fetched, proceed directly
            RemoteConfigManager2.logger.debug("onReady, already fetched");
            RemoteConfigManager2.ready = true;
            boolean hadPending = CustomConditions.flushPendingConditions();
            RemoteConfigManager2.initRemoteConfig();
            if (!hadPending && CustomConditions.consumeFetchFlag()) {
                // Check if listener is ready
                if (CustomConditions.frcListener != null) {
                    RemoteConfigManager2.forceRefresh();
                }
            }
        }

        RemoteConfigManager2.addRealtimeMonitor();

        RemoteConfigManager2.updateAppForegroundRefresh();
    }
}
