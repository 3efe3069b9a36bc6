package roku;

import android.content.Context;

import androidx.annotation.NonNull;

import app.model.PlayState;
import app.player.fullscreen.FastScrollListener;
import cast.controller.LocalImageCallback;
import cast.controller.MediaStatusCallback;
import cast.controller.PauseCallback;
import cast.controller.PlayStateCallback;
import cast.controller.VolumeCallback;
import com.welvelix.thinkcast.core.CastDevice;
import app.player2.ResultCallback2;

/**
 * Every action reports failure and every query reports a fixed neutral value, so this device never
 * plays or controls media.
 */
public final class RokuCastDevice implements CastDevice {

    @NonNull
    public final DeviceInfo deviceInfo;

    @NonNull
    public final String displayName;

    public RokuCastDevice(@NonNull DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        // The name is shown wrapped as "Roku (name)".
        this.displayName = "Roku (" + deviceInfo.name + ")";
    }

    @Override
    public void release() {}

    @Override
    public boolean isSeekable() {
        return false;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public boolean isSameDevice(CastDevice other) {
        String name = this.deviceInfo.name;
        String id = this.deviceInfo.id;
        if (other instanceof RokuCastDevice) {
            DeviceInfo info = ((RokuCastDevice) other).deviceInfo;
            String otherId = info.id;
            // When either device has an empty id, the names are compared instead; ids are compared
            // ignoring case.
            if (id.length() == 0 || otherId.length() == 0) {
                return name.equals(info.name);
            }
            return id.equalsIgnoreCase(otherId);
        } else if (other instanceof RokuDevice) {
            return name.equals(((RokuDevice) other).name);
        } else {
            return false;
        }
    }

    @Override
    public int getMaxProtocolVersion() {
        return 4;
    }

    @Override
    public boolean setPosition(long pos) {
        return false;
    }

    @Override
    public void sendInitialPosition(FastScrollListener scroll) {
        // Playback always starts at position 0 because seeking is unsupported.
        scroll.onPosition(0L);
    }

    @Override
    public void setMuted(boolean muted) {}

    @Override
    public void queryMuted(ResultCallback2<Boolean> callback2) {
        callback2.onResult(false);
    }

    @Override
    public void queryPosition(ResultCallback2<Long> callback2) {
        callback2.onResult(0L);
    }

    @Override
    public void queryConnected(ResultCallback2<Boolean> callback2) {
        // Reports not connected, so callers never treat this device as an active session.
        callback2.onResult(false);
    }

    @Override
    public void setVolume(float volume, VolumeCallback callback) {
        callback.onResult(false);
    }

    @Override
    public void queryBusy(PauseCallback onResult) {
        onResult.onResult(false);
    }

    @Override
    public void queryVolume(ResultCallback2<Float> callback2) {
        // Returns -1 because the volume is never known.
        callback2.onResult(-1.0F);
    }

    @Override
    public void connectTo(Context context, String appId, LocalImageCallback listener) {
        listener.onResult(false);
    }

    @Override
    public void seekTo(long position, PlayStateCallback callback) {
        callback.onResult(false);
    }

    @Override
    public void checkAvailable(Context context, String appId, ResultCallback2<Boolean> listener) {
        listener.onResult(false);
    }

    @Override
    public void queryMediaStatus(PlayState current, long timeRemaining, MediaStatusCallback callback) {
        callback.onResult(PlayState.UNKNOWN);
    }
}
