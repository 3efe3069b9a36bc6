/*
 * Encodes a string to bytes. For UTF-8 the encoder is set to REPORT, so malformed input such as an
 * unpaired surrogate throws instead of being replaced. The result reuses the buffer's backing
 * array when it holds exactly the encoded bytes, and otherwise copies them out. Other charsets go
 * to the imported encode extension on a new encoder.
 */
package app.io

import charsets.encode
import collections.IndexedList
import java.nio.CharBuffer
import java.nio.charset.Charset
import java.nio.charset.CodingErrorAction
import text.TextCharsets

fun String.encodeToBytes(charset: Charset): ByteArray {
    return when (charset) {
        TextCharsets.UTF_8 -> {
            val length = this.length
            IndexedList.Companion.checkRangeIndexes(0, length, this.length)
            val encoder = TextCharsets.UTF_8.newEncoder()
            val action = CodingErrorAction.REPORT
            val buffer = encoder.onMalformedInput(action).onUnmappableCharacter(action)
                .encode(CharBuffer.wrap(this, 0, length))
            // Reuse the backing array when it holds exactly the encoded bytes
            if (buffer.hasArray() && buffer.arrayOffset() == 0 && buffer.remaining() == buffer.array().size) {
                buffer.array()
            } else {
                val bytes = ByteArray(buffer.remaining())
                buffer.get(bytes)
                bytes
            }
        }
        else -> charset.newEncoder().encode(this, 0, this.length)
    }
}
