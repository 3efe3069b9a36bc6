/*
 * Declares the control surface of a cast target: identity and same-source checks, loading and
 * support checks, start and seeking, speed, mute and volume, and state queries. Most queries
 * answer asynchronously through ResultCallback2 or controller callbacks. isPlaying, setPosition
 * and getStatus answer directly, and release ends the device's use.
 */
package cast.media;

import android.content.Context;

import app.model.PlayState;

import cast.controller.LocalImageCallback;
import cast.controller.PauseCallback;
import cast.controller.PlayStateCallback;
import cast.controller.UpdateStateCallback;
import cast.controller.VolumeCallback;

public interface CastDevice
{
    String getId();
    boolean isSameSource(CastDevice to);

    void setSpeed(float speed, VolumeCallback callback);

    void setStateListener(PauseCallback listener);

    void setMuted(boolean value); // mute and unmute the selected audio
    void queryMuted(ResultCallback2<Boolean> listener);

    void addListener(ResultCallback2<Long> listener);

    void queryDuration(ResultCallback2<Long> callback);

    void queryVolume(ResultCallback2<Float> callback);

    void load(Context ctx, String videoUrl, LocalImageCallback imageCallback);

    void prepareAt(long time, PlayStateCallback callback);

    void checkSupport(Context ctx, String mediaUrl, ResultCallback2<Boolean> callback);

    boolean isPlaying();
    void queryIdle(ResultCallback2<Boolean> callback);

    void start(PlayState state, long position, UpdateStateCallback callback);

    boolean setPosition(long position);

    int getStatus();

    void release();
}
