package app.player.fullscreen;

/**
 * The player controls a VideoPlayManagerImpl drives (its view). Callers reach the controls
 * through the implementing class, so the type declares no methods of its own.
 */
public interface VideoWidgetController {
}
