/*
 * Builds a RequestQueue backed by a disk cache and a URL-connection network stack, then starts its
 * worker threads. Any existing dispatchers are flagged to quit and interrupted first. After that,
 * one cache dispatcher and one network dispatcher per slot in networkDispatchers are created over
 * the queue's shared queues, cache and delivery, and started.
 */
package app.http;

import android.content.Context;

import app.network.CacheDispatcher;
import app.network.NetworkDispatcher;
import app.network.RequestQueue;

public final class RequestQueues {
    public static RequestQueue newRequestQueue(Context context) {
        BasicNetwork network = new BasicNetwork(new UrlConnectionStack());
        // The application context is used for the cache directory so the queue is not tied to the
        // caller's own context.
        Context appContext = context.getApplicationContext();

        CacheDirProvider cacheDirProvider = new CacheDirProvider(appContext);
        DiskCache diskCache = new DiskCache(cacheDirProvider);

        RequestQueue queue = new RequestQueue(diskCache, network);
        CacheDispatcher cacheDispatcher = queue.cacheDispatcher;

        // Stop any running dispatchers before starting fresh ones.
        if (cacheDispatcher != null) {
            // Setting quit before interrupt lets the dispatcher's loop see it should stop once it
            // wakes.
            cacheDispatcher.quit = true;
            cacheDispatcher.interrupt();
        }

        NetworkDispatcher[] dispatchers = queue.networkDispatchers;
        for (NetworkDispatcher dispatcher : dispatchers) {
            if (dispatcher != null) {
                dispatcher.quit = true;
                dispatcher.interrupt();
            }
        }

        cacheDispatcher = new CacheDispatcher(
                queue.cacheQueue,
                queue.networkQueue,
                queue.cache,
                queue.delivery);
        queue.cacheDispatcher = cacheDispatcher;
        cacheDispatcher.start();


        // The number of network threads is the length of the queue's existing dispatcher array,
        // which this method fills slot by slot.
        int networkCount = queue.networkDispatchers.length;
        for (int i = 0; i < networkCount; ++i) {
            NetworkDispatcher dispatcher = new NetworkDispatcher(
                    queue.networkQueue,
                    queue.network,
                    queue.cache,
                    queue.delivery);
            queue.networkDispatchers[i] = dispatcher;
            dispatcher.start();
        }
        return queue;
    }

}
