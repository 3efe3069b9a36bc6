package app.cast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.ads2.DialogTask;
import com.welvelix.common.ThreadPoolExecutors;

import com.welvelix.thinkcast.core.CastDevice;

import com.welvelix.thvideoplayer.model.TvData;

import roku.RokuCastDevice;
import roku.RokuDevice;

public final class CastDispatcher {

    public interface DispatchCallback {
        void onDataSelected(@NonNull TvData tvData);
    }

    /**
     * Returns true only when a Roku task was queued; the callback then fires later from that task,
     * not from this call. Any other device type returns false and is left to the caller.
     */
    public static boolean dispatchData(@NonNull FragmentActivity activity, @Nullable TvData tvData, @NonNull DispatchCallback pc) {
        CastDevice details = tvData.details;
        if (details instanceof RokuCastDevice) {
            RokuCastDevice rokuCastDevice = (RokuCastDevice) details;
            DeviceConnectTask task = new DeviceConnectTask(rokuCastDevice, activity, pc);
            ThreadPoolExecutors.HIGH_PRIORITY.execute(task);
            return true;
        }

        if (details instanceof RokuDevice) {
            RokuDevice rokuDevice = (RokuDevice) details;
            DialogTask task = new DialogTask(rokuDevice, activity, pc, tvData, 1);
            ThreadPoolExecutors.HIGH_PRIORITY.execute(task);
            return true;
        }

        return false;
    }
}
