package app.player2

/** Why a published playback snapshot stopped; NONE while playback goes on. */
enum class StopReason { NONE, COMPLETED, ERROR, STOPPED_BY_USER, DISCONNECTED }
