package app.iptv.player

/**
 * Library sheet shown over the IPTV player; NONE when no sheet is open.
 */
enum class LibraryTab {
    NONE,
    PLAYLIST,
    FAVORITES,
}
