/*
 * Reports whether a string can be shown as an emoji, choosing one of two checks by a flag on
 * EmojiPickerView. One check feeds the string, code point by code point, through a matcher taken
 * from the emoji2 library. It gives false if any step returns action 3 or the final state fails
 * the tests at the end, and otherwise a version comparison. The other check asks a shared
 * TextPaint for a glyph.
 */
package app.emoji

import android.graphics.Paint
import android.text.TextPaint
import androidx.emoji2.emojipicker.EmojiPickerView
import androidx.emoji2.text.d_2
import androidx.emoji2.text.f_2
import app.handler.Preconditions

/**
 * A class with helper methods for interacting with emojipicker API.
 */
object EmojiSupport {

    private val textPaint = TextPaint()
    private val variationSelectorEmojis = listOf(
        "\u2695\ufe0f", "\u2640\ufe0f", "\u2642\ufe0f", "\u265f\ufe0f", "\u267e\ufe0f"
    )

    fun isEmojiSupported(emoji: String): Boolean {
        return if (EmojiPickerView.m) {
            val emojiCompat = d_2.a()
            Preconditions.checkState("Not initialized yet", emojiCompat.e())
            val processor = emojiCompat.e.b
            val stateMachine = f_2.e_2(processor.b.c)
            val length = emoji.length
            var offset = 0
            var flushCount = 0
            // Feed each code point through the state machine, counting flushed matches
            while (offset < length) {
                val codePoint = Character.codePointAt(emoji, offset)
                val action = stateMachine.a(codePoint)
                var node = stateMachine.c.b
                when (action) {
                    // Actions 1 and 2 step past the whole code point, one char or two for a
                    // surrogate pair.
                    1 -> offset += Character.charCount(codePoint)
                    2 -> offset += Character.charCount(codePoint)
                    // Action 3 leaves the offset unchanged and counts a flush, and any nonzero
                    // count makes the result false.
                    3 -> {
                        node = stateMachine.d.b
                        if (node.versionAdded() <= Int.MAX_VALUE) {
                            flushCount++
                        }
                    }
                }
                node?.versionAdded()
            }
            if (flushCount != 0) {
                return false
            }
            if (stateMachine.a != 2 || stateMachine.c.b == null || stateMachine.f <= 1 && !stateMachine.c()) {
                return false
            }
            stateMachine.c.b.versionAdded() <= Int.MAX_VALUE
        } else {
            (emoji.takeIf { textPaint.hasGlyph(it) }
                ?: emoji.takeIf { it in variationSelectorEmojis }
                    ?.replace("\ufe0f", "")
                    ?.takeIf { textPaint.hasGlyph(it) }) != null
        }
    }
}
