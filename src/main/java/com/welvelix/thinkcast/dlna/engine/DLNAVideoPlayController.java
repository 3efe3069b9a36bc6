/*
 * Sends UPnP control actions to a renderer through the org.cybergarage UPnP classes. On the
 * AVTransport service it loads a URI, plays, pauses, stops and seeks, and queries transport state,
 * position and duration. On the RenderingControl service it reads and sets mute and volume on the
 * Master channel. Every method looks up the service on the device, fetches an action by name,
 * fills its inputs with InstanceID 0 and posts it. Boolean methods report whether the post
 * succeeded, string getters return an output argument or null, and integer getters fall back to a
 * default. resume chains seek and Play, and seek itself may post twice; no state is kept between
 * calls apart from the static logger.
 */
package com.welvelix.thinkcast.dlna.engine;

import android.text.TextUtils;

import com.welvelix.common.ThLog;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;

/**
 * DLNA 设备投屏控制器，提供播放控制、音量调节、媒体信息获取等功能。
 * <p>
 * 支持的服务：
 * <ul>
 *   <li>AVTransport - 媒体传输控制</li>
 *   <li>RenderingControl - 渲染控制（音量/静音）</li>
 * </ul>
 * </p>
 */
public class DLNAVideoPlayController {
    /**
     * Logger used only by setVolume and getVolume to trace calls, failures and results.
     */
    private static final ThLog gDebug = ThLog.createCommonLogger("DLNAVideoPlayController");
    // 服务类型
    private static final String SERVICE_AVTransport1 = "urn:schemas-upnp-org:service:AVTransport:1";
    /**
     * Both URNs carry version 1 and must match the service type in the device description exactly
     * for getService to find them.
     */
    private static final String SERVICE_RenderingControl = "urn:schemas-upnp-org:service:RenderingControl:1";
    // AVTransport 动作
    private static final String ACTION_SetAVTransportURI = "SetAVTransportURI";
    private static final String ACTION_Play = "Play";
    private static final String ACTION_Stop = "Stop";
    private static final String ACTION_Pause = "Pause";
    private static final String ACTION_GetTransportInfo = "GetTransportInfo";
    private static final String ACTION_GetMediaInfo = "GetMediaInfo";
    private static final String ACTION_Seek = "Seek";
    private static final String ACTION_GetPositionInfo = "GetPositionInfo";

    // RenderingControl 动作
    private static final String ACTION_SetMute = "SetMute";
    private static final String ACTION_GetMute = "GetMute";
    private static final String ACTION_SetVolume = "SetVolume";
    private static final String ACTION_GetVolume = "GetVolume";
    private static final String ACTION_GetVolumeDBRange = "GetVolumeDBRange";

    /**
     * 获取 AVTransport 服务
     */
    private static Service getAVTransportService(Device device) {
        // Null when the device does not list AVTransport; every caller turns that into false or
        // null.
        return device.getService(SERVICE_AVTransport1);
    }

    /**
     * 获取 RenderingControl 服务
     */
    private static Service getRenderingControlService(Device device) {
        // Null when the device has no RenderingControl service; the volume getters then fall back
        // to 0, 100 or -1.
        return device.getService(SERVICE_RenderingControl);
    }

    /**
     * 设置 AVTransport URI
     */
    public boolean setAVTransportURI(Device device, String uri) {
        // Null or empty URIs are rejected before any request is sent.
        if (TextUtils.isEmpty(uri)) return false;

        Service service = getAVTransportService(device);
        if (service == null) return false;

        Action action = service.getAction(ACTION_SetAVTransportURI);
        if (action == null) return false;

        action.setArgumentValue("InstanceID", 0);
        action.setArgumentValue("CurrentURI", uri);
        // Metadata is sent as an empty string, so the renderer gets the bare URI with no DIDL-Lite
        // description of the item.
        action.setArgumentValue("CurrentURIMetaData", "");

        return action.postControlAction();
    }

    /**
     * 播放
     */
    public boolean play(Device device) {
        Service service = getAVTransportService(device);
        if (service == null) return false;

        Action action = service.getAction(ACTION_Play);
        if (action == null) return false;

        action.setArgumentValue("InstanceID", 0);
        // InstanceID 0 is the default transport instance; Speed "1" asks for normal-speed
        // playback.
        action.setArgumentValue("Speed", "1");

        return action.postControlAction();
    }

    /**
     * 跳转到指定时间后恢复播放
     *
     * @param releTime 目标时间
     */
    public boolean resume(Device device, String releTime) {
        Service service = getAVTransportService(device);
        if (service == null) return false;

        // Play is sent only after seek succeeds; if both seek attempts fail, resume returns false
        // without starting playback.
        if (!seek(device, releTime)) return false;

        Action action = service.getAction(ACTION_Play);
        if (action == null) return false;

        action.setArgumentValue("InstanceID", 0);
        action.setArgumentValue("Speed", "1");

        return action.postControlAction();
    }

    /**
     * 获取传输状态
     */
    public String getTransportState(Device device) {
        Service service = getAVTransportService(device);
        if (service == null) return null;

        Action action = service.getAction(ACTION_GetTransportInfo);
        if (action == null) return null;

        action.setArgumentValue("InstanceID", 0);

        if (action.postControlAction()) {
            // CurrentTransportState is read only after a successful post; any earlier failure
            // returns null.
            return action.getArgumentValue("CurrentTransportState");
        }

        return null;
    }

    /**
     * 跳转到指定时间
     *
     * @param target 目标时间
     */
    public boolean seek(Device device, String target) {
        Service service = getAVTransportService(device);
        if (service == null) return false;

        Action action = service.getAction(ACTION_Seek);
        if (action == null) return false;

        action.setArgumentValue("InstanceID", 0);

        // 尝试 ABS_TIME
        action.setArgumentValue("Unit", "ABS_TIME");
        // The target string is passed unchanged, so its format must suit the unit the device
        // expects.
        action.setArgumentValue("Target", target);

        // Success with ABS_TIME ends here, so REL_TIME is tried only when the first post fails.
        if (action.postControlAction()) {
            return true;
        }

        // 回退到 REL_TIME
        action.setArgumentValue("Unit", "REL_TIME");
        // The same Action object is reused, so Unit is overwritten and Target set again to the
        // same value before the second post; a seek that fails therefore costs two requests.
        action.setArgumentValue("Target", target);

        return action.postControlAction();
    }

    /**
     * 获取当前位置信息
     */
    public String getPositionInfo(Device device) {
        Service service = getAVTransportService(device);
        if (service == null) return null;

        Action action = service.getAction(ACTION_GetPositionInfo);
        if (action == null) return null;

        action.setArgumentValue("InstanceID", 0);

        if (action.postControlAction()) {
            // AbsTime is the device's own position string, returned as received; null means the
            // service, the action or the post failed.
            return action.getArgumentValue("AbsTime");
        }

        return null;
    }

    /**
     * 获取媒体时长
     */
    public String getMediaDuration(Device device) {
        Service service = getAVTransportService(device);
        if (service == null) return null;

        Action action = service.getAction(ACTION_GetMediaInfo);
        if (action == null) return null;

        action.setArgumentValue("InstanceID", 0);

        if (action.postControlAction()) {
            // MediaDuration comes from GetMediaInfo, not GetPositionInfo, and is returned as the
            // device formats it.
            return action.getArgumentValue("MediaDuration");
        }

        return null;
    }

    /**
     * 停止播放
     */
    public boolean stop(Device device) {
        Service service = getAVTransportService(device);
        if (service == null) return false;

        Action action = service.getAction(ACTION_Stop);
        if (action == null) return false;

        action.setArgumentValue("InstanceID", 0);

        return action.postControlAction();
    }

    /**
     * 暂停播放
     */
    public boolean pause(Device device) {
        Service service = getAVTransportService(device);
        if (service == null) return false;

        Action action = service.getAction(ACTION_Pause);
        if (action == null) return false;

        action.setArgumentValue("InstanceID", 0);

        return action.postControlAction();
    }

    /**
     * 获取音量范围
     *
     * @param argName "MinValue" 或 "MaxValue"
     */
    private String getVolumeDbRange(Device device, String argName) {
        Service service = getRenderingControlService(device);
        if (service == null) return null;

        Action action = service.getAction(ACTION_GetVolumeDBRange);
        if (action == null) return null;

        action.setArgumentValue("InstanceID", 0);
        // The range is asked for the Master channel only.
        action.setArgumentValue("Channel", "Master");

        if (!action.postControlAction()) return null;

        // argName picks which output to read; each call posts its own request, so fetching both
        // bounds costs two round trips.
        return action.getArgumentValue(argName);
    }

    /**
     * 获取最小音量值
     */
    public int getMinVolumeValue(Device device) {
        // Parsed with Integer.parseInt as a decimal integer: an answer of "-5" gives -5, while
        // "2.5" throws and gives 0.
        String minValue = getVolumeDbRange(device, "MinValue");
        // A null, empty or non-integer answer gives 0.
        try {
            return (minValue != null && !TextUtils.isEmpty(minValue)) ? Integer.parseInt(minValue) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 获取最大音量值
     */
    public int getMaxVolumeValue(Device device) {
        // Each bound costs its own GetVolumeDBRange request; an answer of "60" parses to 60.
        String maxValue = getVolumeDbRange(device, "MaxValue");
        // A null, empty or non-integer answer gives 100.
        try {
            return (maxValue != null && !TextUtils.isEmpty(maxValue)) ? Integer.parseInt(maxValue) : 100;
        } catch (NumberFormatException e) {
            return 100;
        }
    }

    /**
     * 设置静音
     *
     * @param desiredMute 期望的静音状态
     */
    public boolean setMute(Device device, String desiredMute) {
        Service service = getRenderingControlService(device);
        if (service == null) return false;

        Action action = service.getAction(ACTION_SetMute);
        if (action == null) return false;

        action.setArgumentValue("InstanceID", 0);
        action.setArgumentValue("Channel", "Master");
        // desiredMute is sent as text unchanged; no check is made on its value here.
        action.setArgumentValue("DesiredMute", desiredMute);

        return action.postControlAction();
    }

    /**
     * 获取静音状态
     */
    public String getMute(Device device) {
        Service service = getRenderingControlService(device);
        if (service == null) return null;

        Action action = service.getAction(ACTION_GetMute);
        if (action == null) return null;

        action.setArgumentValue("InstanceID", 0);
        action.setArgumentValue("Channel", "Master");
        // CurrentMute is returned as the device's text; null covers a missing service, a missing
        // action and a failed post alike.
        if (!action.postControlAction()) return null;

        return action.getArgumentValue("CurrentMute");
    }

    /**
     * 设置音量
     *
     * @param value 音量值
     */
    public boolean setVolume(Device device, int value) {
        gDebug.d("setVolume，" + " value: " + value);

        Service service = getRenderingControlService(device);
        if (service == null) {
            gDebug.d("setVolume failed. server is null");
            return false;
        }

        Action action = service.getAction(ACTION_SetVolume);
        if (action == null) {
            gDebug.d("setVolume failed. server is null");
            return false;
        }

        action.setArgumentValue("InstanceID", 0);
        action.setArgumentValue("Channel", "Master");
        // value is sent unchanged, with no clamp to the bounds from getMinVolumeValue or
        // getMaxVolumeValue.
        action.setArgumentValue("DesiredVolume", value);

        // The post result is logged and then returned as is.
        boolean result = action.postControlAction();
        gDebug.d("setVolume result: " + result);

        return result;
    }

    /**
     * 获取当前音量
     *
     * @return 当前音量值，-1 表示获取失败
     */
    public int getVolume(Device device) {
        gDebug.d("getVolume");

        Service service = getRenderingControlService(device);
        if (service == null) {
            gDebug.d("getVolume failed. server is null");
            return -1;
        }

        Action action = service.getAction(ACTION_GetVolume);
        if (action == null) {
            gDebug.d("getVolume, Failed to get action, ACTION_GetVolume . server is null");
            return -1;
        }

        action.setArgumentValue("InstanceID", 0);
        action.setArgumentValue("Channel", "Master");

        if (action.postControlAction()) {
            // CurrentVolume is read as an integer; -1 is the failure marker, so callers must check
            // for it before using the value as a volume.
            int volume = action.getArgumentIntegerValue("CurrentVolume");
            gDebug.d("current volume: " + volume);
            return volume;
        } else {
            gDebug.d("getVolume, postControlAction failed");
            return -1;
        }
    }
}
