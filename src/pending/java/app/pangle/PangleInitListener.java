/*
 * Receives the outcome of the PAGSdk.init call started by PangleSdkAdapter and drains the
 * adapter's queue of waiting callbacks. Success and failure take the same path: log, call
 * onInitialized on every queued callback, empty the queue and reset the adapter's initialized
 * flag. After a failure, the next initialize2 call therefore starts a new init. After success, the
 * SDK reports init success and later callers run at once.
 */
package app.pangle;

import bench.ad.AdInitializer;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.util.ArrayList;

public final class PangleInitListener implements PAGSdk.PAGInitCallback {

    public final PangleSdkAdapter owner;

    public PangleInitListener(PangleSdkAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void fail(int code, String msg) {
        PangleSdkAdapter.LOG.info("pangle init fail, code: " + code + ", message");
        ArrayList pendingCallbacks = owner.pendingCallbacks;
        int size = pendingCallbacks.size();
        int i = 0;
        while (i < size) {
            Object callback = pendingCallbacks.get(i);
            i++;
            ((AdInitializer.InitCallback) callback).onInitialized();
        }
        // The queue is emptied only after every callback has run, so callers queued for a later
        // attempt start from an empty list.
        pendingCallbacks.clear();
        // Clearing the flag marks that no init call is outstanding any more.
        owner.initialized = false;
    }

    @Override
    public final void success() {
        PangleSdkAdapter.LOG.info("pangle init success: ");
        ArrayList pendingCallbacks = owner.pendingCallbacks;
        int size = pendingCallbacks.size();
        int i = 0;
        while (i < size) {
            Object callback = pendingCallbacks.get(i);
            i++;
            ((AdInitializer.InitCallback) callback).onInitialized();
        }
        pendingCallbacks.clear();
        owner.initialized = false;
    }
}
