package com.moloco.sdk.internal.utils

/**
 * Executes the given [block] while holding this mutex.
 *
 * @param block A suspending function to execute within the locked mutex.
 * @return Result of [block] invocation
 */
internal suspend fun <T> t20.a_2.withReentrantLock(block: suspend () -> T): T {
    // Lock the mutex before entering the block.
    a()

    // Despite the name, this only locks and unlocks; calling it again while holding the same mutex
    // would wait on itself.
    try {
        // Execute the provided block of code.
        return block()
    } finally {
        // Release the mutex when leaving the block.
        d(null)
    }
}
