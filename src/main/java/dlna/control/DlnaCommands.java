/*
 * Static helpers that send UPnP control actions to a DLNA device through the CyberGarage library:
 * seeking and reading the track duration through the AVTransport service, reading a volume range
 * value through RenderingControl, and two checks on returned strings. Each call looks up the
 * service and action by name, and returns false or null when either is missing or the post fails.
 */
package dlna.control;

import android.text.TextUtils;

import app.logging.Logger2;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;

public final class DlnaCommands {
    public static final Logger2 LOG = new Logger2("DLNAVideoPlayController");

    // AVT_SERVICE_TYPE AVTransport Service
    static final String AVT_SERVICE_TYPE = "urn:schemas-upnp-org:service:AVTransport:1";
    // RENDERER_SERVICE_TYPE RenderingControl Service
    static final String RENDERER_SERVICE_TYPE = "urn:schemas-upnp-org:service:RenderingControl:1";

    // 验证值是否有效（已实现且不为空）
    public static boolean isValidValue(String value) {
        // True only for non-empty text other than NOT_IMPLEMENTED in any letter case; null counts
        // as invalid.
        return isImplemented(value) && !"".equals(value);
    }

    // 通过获取AVTransport服务，执行Seek Action，实现定位播放
    public static boolean seekTo(Device device, String position) {
        boolean ret = false;
        Service srv = device.getService(AVT_SERVICE_TYPE);
        if (srv != null) {
            Action act = srv.getAction("Seek");
            if (act != null) {
                act.setArgumentValue("InstanceID", 0);
                // The first try sends an empty Unit. Only if that post fails is the same Target
                // resent with Unit ABS_TIME, and the result of that second post is returned.
                act.setArgumentValue("Unit", "");
                act.setArgumentValue("Target", position);
                ret = act.postControlAction();
                if (ret) return true;
                act.setArgumentValue("Unit", "ABS_TIME");
                act.setArgumentValue("Target", position);
                ret = act.postControlAction();
            }
        }
        return ret;
    }

    // 判断值是否已实现（非空且非NOT_IMPLEMENTED）
    public static boolean isImplemented(String value) {
        // The NOT_IMPLEMENTED match ignores case, so not_implemented is also treated as missing.
        return !TextUtils.isEmpty(value)
                && !"NOT_IMPLEMENTED".equalsIgnoreCase(value);
    }

    // 获取轨道时长
    // 通过获取AVTransport服务，执行GetPositionInfo Action，获取轨道时长
    public static String getTrackDuration(Device device) {
        String ret = null;
        Service srv = device.getService(AVT_SERVICE_TYPE);
        if (srv != null) {
            Action act = srv.getAction("GetPositionInfo");
            if (act != null) {
                act.setArgumentValue("InstanceID", 0);
                if (act.postControlAction()) {
                    String value = act.getArgumentValue("TrackDuration");
                    // A successful post whose TrackDuration is empty or NOT_IMPLEMENTED still
                    // yields null, the same as a failed post.
                    if (isImplemented(value)) ret = value;
                }
            }
        }
        return ret;
    }

    // 获取音量数据库范围
    // 通过获取Renderering Service，执行GetVolumeDBRange
    // 可以获取最大最小音量值
    // Channel=Master and InstanceID=0
    public static String getVolumeDbRange(Device device, String argument) {
        Service srv = device.getService(RENDERER_SERVICE_TYPE);
        if (srv != null) {
            Action act = srv.getAction("GetVolumeDBRange");
            if (act != null) {
                act.setArgumentValue("InstanceID", 0);
                act.setArgumentValue("Channel", "Master");
                boolean ret = act.postControlAction();
                // The named output argument is returned raw, without the isImplemented filtering
                // that getTrackDuration applies to TrackDuration.
                if (ret) return act.getArgumentValue(argument);
            }
        }
        return null;
    }
}
