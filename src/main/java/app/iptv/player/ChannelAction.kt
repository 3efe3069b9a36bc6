package app.iptv.player

/**
 * Actions offered by the IPTV player's tool panel and channel menu.
 */
enum class ChannelAction {
    MINI_PLAYER,
    FILL_SCREEN,
    MUTE,
    CAST,
    EQUALIZER,
    SLEEP_TIMER,
    BACKGROUND,
    ORIENTATION,
    FAVORITE,
    SHARE,
    RENAME,
    DELETE,
    MENU_AUTO_PLAY_NEXT,
    MENU_DOCK_TOOLS,
}
