/*
 * Plain value holder for which player control groups are visible.
 */
package app.elletia.ui

data class ElleTiaControls(
    val showSkip: Boolean,
    val showNextPrevious: Boolean,
    val showSpeed: Boolean,
    val showFullControls: Boolean
)
