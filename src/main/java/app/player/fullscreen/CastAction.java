package app.player.fullscreen;

/**
 * What a cast button tap leads to: reconnecting the remembered device, or the device picker.
 */
public enum CastAction {
    START_CAST_WITH_REMEMBERED_DEVICE,
    SHOW_DEVICE_PICKER
}
