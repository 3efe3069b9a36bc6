package app.io

import bytes.ByteSource
import bytes.ByteStore

/**
 * Evaluates to 0, and creates a ByteStore that is then discarded.
 */
val ZERO: Int = 0.also { ByteStore() }

// Number of bytes currently held in the source's buffer.
fun bufferLimit(source: ByteSource): Long = source.buffer.size
