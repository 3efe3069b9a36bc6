package com.moloco.sdk.internal.utils

/**
 * Executes the given [block] while holding this mutex.
 *
 * @param block A suspending function to execute within the locked mutex.
 * @return Result of [block] invocation
 */
internal suspend fun <T> t20.a_2.withReentrantLock(block: suspend () -> T): T {
    val key = ReentrantMutexContextKey(this)
    // The key is already in the current context: this coroutine holds the mutex, so run the block
    // directly instead of waiting on itself.
    if (kotlin.coroutines.coroutineContext[key] != null) return block()

    return kotlinx.coroutines.withContext(GuardContextElement(key)) {
        // Lock the mutex before entering the block.
        a()

        try {
            // Execute the provided block of code.
            block()
        } finally {
            // Release the mutex when leaving the block.
            d(null)
        }
    }
}
