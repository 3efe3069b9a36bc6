package app.elletia.ui

data class ElleTiaControls(
    val seekEnabled: Boolean,
    val progressVisible: Boolean,
    val playModeEnabled: Boolean,
    val playPauseEnabled: Boolean
)
