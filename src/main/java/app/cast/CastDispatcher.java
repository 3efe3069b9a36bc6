/*
 * Sends a chosen TV down a Roku connection path on the high-priority executor and returns whether
 * it took the job, so that the caller handles any other device type itself.
 */
package app.cast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.AppContext;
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
     * Returns false for null data, null details, or any detail type other than the two Roku types.
     * In both Roku branches the network work runs off the calling thread, and ChannelGuideRunnable
     * is posted through AppContext.post to act on the result.
     */
    public static boolean dispatchData(@NonNull FragmentActivity activity, @Nullable TvData tvData, @NonNull DispatchCallback pc) {
        CastDevice details = tvData == null ? null : tvData.details;
        if (details instanceof RokuCastDevice) {
            RokuCastDevice rokuCastDevice = (RokuCastDevice) details;
            DeviceConnectTask task = new DeviceConnectTask(rokuCastDevice, activity, pc);
            ThreadPoolExecutors.HIGH_PRIORITY.execute(task);
            return true;
        }

        if (details instanceof RokuDevice) {
            RokuDevice rokuDevice = (RokuDevice) details;
            ThreadPoolExecutors.HIGH_PRIORITY.execute(() -> {
                // The application label is used as the channel name; if the label is empty or the
                // lookup throws a RuntimeException, the name falls back to "OnePlayer".
                String appName = "OnePlayer";
                try {
                    CharSequence loadedLabel = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
                    if (loadedLabel != null && loadedLabel.length() > 0) {
                        appName = loadedLabel.toString();
                    }
                } catch (RuntimeException ignored) {
                }
                // A successful connection hands the original tvData to the callback, while a
                // failure makes ChannelGuideRunnable show the channel guide instead.
                boolean success = rokuDevice.connectToChannel(appName);
                AppContext.post(new ChannelGuideRunnable(activity, pc, success, tvData));
            });
            return true;
        }

        return false;
    }
}
