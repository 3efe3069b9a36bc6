package app.text

import h20.q_2

/**
 * Whether [current] equals [s], either directly or after removing one pair of
 * parentheses that encloses the whole of [current] and trimming the rest.
 */
fun matchesParenthesized(current: String, s: String?): Boolean {
    if (current == s) return true
    if (current.length == 0) return false
    var balance = 0
    for ((index, ch) in current.withIndex()) {
        // The outer pair must open at index 0; e.g. "( abc )" unwraps to "abc" and matches.
        if (index == 0 && ch != '(') return false
        when (ch) {
            '(' -> balance++
            ')' -> {
                // Balance reaching zero before the last character means the first pair closes
                // early, as in "(a)(b)", which is rejected.
                balance--
                if (balance == 0 && index != current.length - 1) return false
            }
        }
    }
    if (balance != 0) return false
    val unwrapped = current.substring(1, current.length - 1).trim()
    return unwrapped == s
}

fun formatCollection(collection: Collection<*>): String {
    if (collection.isEmpty()) return " }"
    val joined = collection.joinToString(",\n", "\n", "\n")
    return q_2.b(joined) + "},"
}
