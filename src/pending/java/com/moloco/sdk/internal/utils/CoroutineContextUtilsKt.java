/*
 * Runs a suspending block under a Mutex in a reentrant way. A context element keyed by the mutex
 * shows that the current coroutine already entered through this path, so a nested call runs the
 * block directly instead of going through the mutex again.
 */
package com.moloco.sdk.internal.utils;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.sync.Mutex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CoroutineContextUtilsKt {
    @Nullable
    public static final Object runInContext(@NotNull Mutex $this$runInContext, @NotNull Function1 block, @NotNull ContinuationImpl continuation) {
        ReentrantMutexContextKey key = new ReentrantMutexContextKey($this$runInContext);
        // The key is already in the current context: run the block directly without switching context.
        if (continuation.getContext().get(key) != null) {
            return block.invoke(continuation);
        }
        // withContext adds the guard element, so nested calls made inside the block find the key,
        // and ReentrantLockSuspendLambda receives both the mutex and the block.
        return BuildersKt.withContext(new GuardContextElement(key), new ReentrantLockSuspendLambda($this$runInContext, block, null), continuation);
    }
}
