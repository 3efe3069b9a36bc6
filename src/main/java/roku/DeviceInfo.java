package roku;

import androidx.annotation.NonNull;

/**
 * What an ECP discovery reply tells about a Roku: its address, its name and its serial id (empty
 * when the reply carries none).
 */
public final class DeviceInfo {
    @NonNull
    public final String host;
    @NonNull
    public final String name;
    @NonNull
    public final String id;

    public DeviceInfo(@NonNull String host, @NonNull String name, @NonNull String id) {
        this.host = host;
        this.name = name;
        this.id = id;
    }
}
