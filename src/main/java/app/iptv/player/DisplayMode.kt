package app.iptv.player

/**
 * How the live IPTV player fills the screen: inside the normal layout, or full screen.
 */
enum class DisplayMode {
    NORMAL,
    FULL_SCREEN,
}
