/*
 * Wraps a discovered DeviceInfo as a cast device whose name and identity come from that info. All
 * of its playback, volume and state calls report failure or empty values at once, through the
 * callback or as a return value: false, 0, -1 or UNKNOWN. It never contacts the box. Equality
 * matches another RokuCastDevice by id, or by name when either id is empty, and matches a
 * RokuDevice by host.
 */
package roku;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvelix.thinkcast.core.CastDevice;
import com.welvelix.thinkcast.core.OnComplete;
import com.welvelix.thinkcast.model.CastDeviceState;
import com.welvelix.thinkcast.model.CastDeviceType;

public final class RokuCastDevice implements CastDevice {

    @NonNull
    public final DeviceInfo deviceInfo;

    @NonNull
    public final String displayName;

    public RokuCastDevice(@NonNull DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        // The display name is built once here, so "Living Room" becomes "Roku (Living Room)", and
        // it does not follow later changes to the info.
        this.displayName = "Roku (" + deviceInfo.name + ")";
    }

    @Override
    public void release() {}

    @Override
    public CastDeviceType getCastDeviceType() {
        return CastDeviceType.ROKU;
    }

    public boolean isSeekable() {
        return false;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public boolean equals(CastDevice other) {
        String name = this.deviceInfo.name;
        String id = this.deviceInfo.id;
        if (other instanceof RokuCastDevice) {
            DeviceInfo info = ((RokuCastDevice) other).deviceInfo;
            String otherId = info.id;
            // If either id is empty, the names are compared exactly and case counts. Otherwise
            // only the ids decide, ignoring case, so "AB12" equals "ab12" even when the names
            // differ.
            if (id.length() == 0 || otherId.length() == 0) {
                return name.equals(info.name);
            }
            return id.equalsIgnoreCase(otherId);
        } else if (other instanceof RokuDevice) {
            // A RokuDevice is the same box when it sits on the same host, as RokuDevice checks too.
            return deviceInfo.host.equals(((RokuDevice) other).host);
        } else {
            // Devices of any other class never match.
            return false;
        }
    }

    public int getMaxProtocolVersion() {
        return 4;
    }

    @Override
    public boolean setPosition(long pos) {
        return false;
    }

    @Override
    public void getMediaDuration(OnComplete<Long> callback) {
        callback.onComplete(0L);
    }

    @Override
    public void markDeviceSelected(Context context, boolean selected) {}

    @Override
    public void stop(OnComplete<Boolean> callback2) {
        callback2.onComplete(false);
    }

    @Override
    public void getPosition(OnComplete<Long> callback2) {
        callback2.onComplete(0L);
    }

    @Override
    public void play(OnComplete<Boolean> callback2) {
        callback2.onComplete(false);
    }

    @Override
    public void setVolume(float volume, OnComplete<Boolean> callback) {
        callback.onComplete(false);
    }

    @Override
    public void pause(OnComplete<Boolean> onResult) {
        onResult.onComplete(false);
    }

    @Override
    public void getVolumePercentage(OnComplete<Float> callback2) {
        // Reports -1 instead of a percentage, which agrees with the -1 minimum and maximum volume
        // values below.
        callback2.onComplete(-1.0F);
    }

    @Override
    public int getMinVolumeValue() {
        return -1;
    }

    @Override
    public int getMaxVolumeValue() {
        return -1;
    }

    @Override
    public void loadImageUrl(Context context, String url, int imageType, OnComplete<Boolean> listener) {
        listener.onComplete(false);
    }

    @Override
    public void resume(long position, OnComplete<Boolean> callback) {
        callback.onComplete(false);
    }

    @Override
    public void loadUrl(Context context, String url, OnComplete<Boolean> listener) {
        listener.onComplete(false);
    }

    @Override
    public void getCastDeviceState(CastDeviceState current, long transitionTime, OnComplete<CastDeviceState> callback) {
        // Ignores the current state and the transition time, and always answers UNKNOWN.
        callback.onComplete(CastDeviceState.UNKNOWN);
    }
}
