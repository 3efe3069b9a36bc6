/*
 * Preload-result callback; onComplete reports success and does nothing by default.
 */
package com.velvotra.core.ump;

public interface UmpPreloadCallback {

    default void onComplete(boolean success) {

    }
}
