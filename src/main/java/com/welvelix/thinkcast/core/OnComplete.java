/*
 * Result callback whose onComplete method is annotated to be called on the main thread.
 */
package com.welvelix.thinkcast.core;

import androidx.annotation.MainThread;

public interface OnComplete<T> {
    @MainThread
    void onComplete(T t);
}
