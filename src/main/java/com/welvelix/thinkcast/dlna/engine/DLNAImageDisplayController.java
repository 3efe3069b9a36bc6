/*
 * Drives a UPnP AVTransport renderer to show images through the org.cybergarage UPnP classes.
 * setImageURI loads an image URI along with DIDL-Lite metadata built from that URI, and
 * displayImage then sends Play. Stop, pause, next and previous send the matching transport
 * commands, and two queries read back the transport state and the current URI. Each public method
 * finds the AVTransport service on the given device, fetches the action by name, fills its inputs
 * and posts it, returning false or null when the service or action is missing or the post fails.
 * No state is kept between calls, so nothing here makes setImageURI come before displayImage.
 */
package com.welvelix.thinkcast.dlna.engine;

import android.text.TextUtils;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;

/**
 * DLNA设备图片展示控制器
 */
public class DLNAImageDisplayController {
  /**
   * Service type URNs given to Device.getService must equal the type string in the device
   * description, including the version suffix.
   */
  private static final String SERVICE_AVTransport1 = "urn:schemas-upnp-org:service:AVTransport:1";
  private static final String SERVICE_RenderingControl = "urn:schemas-upnp-org:service:RenderingControl:1";

  /**
   * Action names are looked up by exact name on the AVTransport service; an action the device does
   * not list yields null, and the caller then returns false or null.
   */
  private static final String ACTION_SetAVTransportURI = "SetAVTransportURI";
  private static final String ACTION_Play = "Play";
  private static final String ACTION_Stop = "Stop";
  private static final String ACTION_Pause = "Pause";
  private static final String ACTION_GetTransportInfo = "GetTransportInfo";
  private static final String ACTION_GetMediaInfo = "GetMediaInfo";
  private static final String ACTION_Next = "Next";
  private static final String ACTION_Previous = "Previous";
  private static final String ACTION_GetPositionInfo = "GetPositionInfo";

  /**
   * 获取AVTransport服务
   */
  private static Service getAVTransportService(Device device) {
    // Null when the device does not list this service; every public method checks for that before
    // fetching an action.
    return device.getService(SERVICE_AVTransport1);
  }

  /**
   * 获取渲染控制服务
   */
  private static Service getRenderingControlService(Device device) {
    return device.getService(SERVICE_RenderingControl);
  }

  /**
   * 设置要展示的图片URI
   */
  public boolean setImageURI(Device device, String imageUri) {
    // TextUtils.isEmpty treats null and "" alike, so no request is made for either.
    if (TextUtils.isEmpty(imageUri)) {
      return false;
    }

    Service service = getAVTransportService(device);
    if (service == null) {
      return false;
    }

    Action action = service.getAction(ACTION_SetAVTransportURI);
    if (action == null) {
      return false;
    }

    // 构建图片的元数据
    String metaData = createImageMetaData(imageUri);

    // InstanceID 0 addresses the renderer's default transport instance; all three inputs are set
    // before posting, and the DIDL-Lite metadata marks the item as an image.
    action.setArgumentValue("InstanceID", 0);
    action.setArgumentValue("CurrentURI", imageUri);
    action.setArgumentValue("CurrentURIMetaData", metaData);

    // True only when the device answers the control request without error.
    return action.postControlAction();
  }

  /**
   * 开始展示图片
   */
  public boolean displayImage(Device device) {
    Service service = getAVTransportService(device);
    if (service == null) {
      return false;
    }

    Action action = service.getAction(ACTION_Play);
    if (action == null) {
      return false;
    }

    action.setArgumentValue("InstanceID", 0);
    // Speed "1" asks for normal playback speed, as the Play action requires a speed argument.
    action.setArgumentValue("Speed", "1");

    return action.postControlAction();
  }

  /**
   * 停止展示图片
   */
  public boolean stopDisplay(Device device) {
    Service service = getAVTransportService(device);
    if (service == null) {
      return false;
    }

    Action action = service.getAction(ACTION_Stop);
    if (action == null) {
      return false;
    }

    action.setArgumentValue("InstanceID", 0);

    return action.postControlAction();
  }

  /**
   * 暂停展示图片
   */
  public boolean pauseDisplay(Device device) {
    Service service = getAVTransportService(device);
    if (service == null) {
      return false;
    }

    Action action = service.getAction(ACTION_Pause);
    if (action == null) {
      return false;
    }

    action.setArgumentValue("InstanceID", 0);

    return action.postControlAction();
  }

  /**
   * 下一张图片
   */
  public boolean nextImage(Device device) {
    Service service = getAVTransportService(device);
    if (service == null) {
      return false;
    }

    Action action = service.getAction(ACTION_Next);
    if (action == null) {
      return false;
    }

    action.setArgumentValue("InstanceID", 0);

    return action.postControlAction();
  }

  /**
   * 上一张图片
   */
  public boolean previousImage(Device device) {
    Service service = getAVTransportService(device);
    if (service == null) {
      return false;
    }

    Action action = service.getAction(ACTION_Previous);
    if (action == null) {
      return false;
    }

    action.setArgumentValue("InstanceID", 0);

    return action.postControlAction();
  }

  /**
   * 获取当前传输状态
   */
  public String getTransportState(Device device) {
    Service service = getAVTransportService(device);
    if (service == null) {
      return null;
    }

    Action action = service.getAction(ACTION_GetTransportInfo);
    if (action == null) {
      return null;
    }

    action.setArgumentValue("InstanceID", 0);

    if (action.postControlAction()) {
      // Output arguments are read only after a successful post; a missing service, a missing
      // action and a failed post all give null, so callers cannot tell them apart.
      return action.getArgumentValue("CurrentTransportState");
    }

    return null;
  }

  /**
   * 获取当前媒体信息
   */
  public String getCurrentMediaInfo(Device device) {
    Service service = getAVTransportService(device);
    if (service == null) {
      return null;
    }

    Action action = service.getAction(ACTION_GetMediaInfo);
    if (action == null) {
      return null;
    }

    action.setArgumentValue("InstanceID", 0);

    if (action.postControlAction()) {
      // Returns the URI the renderer currently holds, not its metadata.
      return action.getArgumentValue("CurrentURI");
    }

    return null;
  }

  /**
   * 创建图片元数据
   */
  private String createImageMetaData(String imageUri) {
    // 从URI中提取文件名
    String title = imageUri.substring(imageUri.lastIndexOf("/") + 1);

    // 构建DIDL-Lite XML格式的元数据
    StringBuilder metaData = new StringBuilder();
    // The title is the text after the last slash: "/pics/cat.PNG" gives "cat.PNG", and a URI with
    // no slash gives lastIndexOf -1, so the whole string becomes the title. Title and URI are
    // HTML-escaped so characters such as & and < keep the XML well-formed.
    metaData.append("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" ");
    metaData.append("xmlns:dc=\"http://purl.org/dc/elements/1.1/\" ");
    metaData.append("xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
    metaData.append("<item id=\"1\" parentID=\"0\" restricted=\"1\">");
    metaData.append("<dc:title>").append(TextUtils.htmlEncode(title)).append("</dc:title>");
    metaData.append("<upnp:class>object.item.imageItem</upnp:class>");
    // protocolInfo takes the MIME type from the URI's ending; for "/pics/cat.PNG" this yields
    // "http-get:*:image/png:*".
    metaData.append("<res protocolInfo=\"http-get:*:").append(getMimeTypeFromPath(imageUri)).append(":*\">");
    metaData.append(TextUtils.htmlEncode(imageUri));
    metaData.append("</res>");
    metaData.append("</item>");
    metaData.append("</DIDL-Lite>");

    return metaData.toString();
  }

  /**
   * 根据文件路径获取MIME类型
   */
  private String getMimeTypeFromPath(String path) {
    String lowerPath = path.toLowerCase();
    if (lowerPath.endsWith(".jpg") || lowerPath.endsWith(".jpeg")) {
      return "image/jpeg";
    } else if (lowerPath.endsWith(".png")) {
      return "image/png";
    } else if (lowerPath.endsWith(".gif")) {
      return "image/gif";
    } else if (lowerPath.endsWith(".bmp")) {
      return "image/bmp";
    } else if (lowerPath.endsWith(".webp")) {
      return "image/webp";
    } else {
      // 默认返回通用图片类型
      return "image/*";
    }
  }
}
