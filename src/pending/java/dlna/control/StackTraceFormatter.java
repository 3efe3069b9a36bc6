/*
 * Formats a Throwable's full stack trace as a string. It returns an empty string for null, or for
 * any error whose cause chain holds an UnknownHostException. A static helper also sends a UPnP
 * Play action with InstanceID 0 and Speed 1 to a device's AVTransport service.
 */
package dlna.control;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;

public final class StackTraceFormatter implements formatting.Formatter {
    @Override
    public String formatStackTrace(Object value) {
        Throwable throwable = (Throwable) value;
        String debug_tag = logging.LogTags.TAG;
        if (throwable == null) return "";
        Throwable cause = throwable;
        // The walk checks the throwable itself and then each getCause link, so an IOException
        // wrapping an UnknownHostException is also reduced to an empty string.
        while (cause != null) {
            if (cause instanceof UnknownHostException) return "";
            cause = cause.getCause();
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return stringWriter.toString();
    }

    // 发送播放命令
    // 获取播放AVTransport服务，并通过Invoke Action的Play方法，实现发送播放命令
    // 参数Instance=0，Speed=1
    public static boolean sendPlay(Device device) {
        // AVTransport Service
        String AVT_SERVICE_TYPE =
                "urn:schemas-upnp-org:service:AVTransport:1";
        Service srv = device.getService(AVT_SERVICE_TYPE);
        // A missing service or Play action returns false before anything is sent.
        if (srv == null) return false;
        Action act = srv.getAction("Play");
        if (act == null) return false;
        act.setIntArgument(0, "InstanceID");
        act.setArgument("Speed", "1");
        return act.invoke();
    }
}
