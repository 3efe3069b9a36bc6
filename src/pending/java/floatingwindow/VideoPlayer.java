package floatingwindow;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import java.util.HashMap;
import java.util.List;

import playback.ProgressObserver;

/**
 * Abstraction over a media playback engine.
 */
public interface VideoPlayer {

    /** Begin or resume playback. */
    void play();

    /** Pause playback. */
    void pause();

    /** Return {@code true} if media is currently playing. */
    boolean isPlaying();

    /** Return the current playback position. */
    long getPosition();

    /** Return the total media duration. */
    long getDuration();

    /** Seek to the given position. */
    void seekTo(long positionMs);

    void show();

    /** Release all resources held by the player. */
    void release();

    /** Open the given media URI. */
    void open(Uri uri, HashMap props, List vlcMedia);

    /**
     * Reports whether the media given to open() has reached the prepared state.
     */
    boolean isPrepared();

    /** Set the playback speed multiplier. */
    void setPlaySpeed(float speed);

    /** Set whether the player runs in the background. */
    void setIsBackground(boolean isBg);

    /** Mark whether the current media is audio-only. */
    void setIsAudio(boolean isAudio);

    /** Return the active video width in pixels. */
    int getVideoWidth();

    /** Return the active video height in pixels. */
    int getVideoHeight();

    /** Return the player's view. */
    View getView();

    /** Return the buffering progress as a percentage. */
    int getBufferPercent();

    /** Set the playback listener. */
    void setListener(final ProgressObserver listener);

    /**
     * Capture the current video frame as a bitmap.
     */
    Bitmap captureFrame();
}
