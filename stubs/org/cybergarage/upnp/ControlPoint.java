// Stand-in for CyberLink UPnP (org.cybergarage.upnp.ControlPoint), which no registry serves: a plain SSDP
// control point. search() sends an M-SEARCH, each answer's LOCATION is read as a device description, and
// a device that did not answer the previous search is reported removed. With UPnP.USE_LOOPBACK_ADDR set the
// search goes out on the loopback interface.
package org.cybergarage.upnp;

import org.cybergarage.upnp.device.DeviceChangeListener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

public class ControlPoint {
    private static final String SSDP_HOST = "239.255.255.250";
    private static final int SSDP_PORT = 1900;

    private final List<DeviceChangeListener> listeners = new ArrayList<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Set<String> answered = new HashSet<>();
    private DatagramSocket socket;
    private Thread receiver;

    public void addDeviceChangeListener(DeviceChangeListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * In this stub, start() only opens an unjoined socket that sends M-SEARCH and reads the
     * replies, so NOTIFY announcements are never heard and no event server runs, unlike CyberLink,
     * whose start() also listens on the SSDP multicast group and opens an HTTP server for event
     * subscriptions.
     */
    public boolean start() {
        stop();
        try {
            MulticastSocket multicast = new MulticastSocket();
            if (UPnP.isEnabled(UPnP.USE_LOOPBACK_ADDR)) {
                multicast.setNetworkInterface(NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress()));
            }
            socket = multicast;
        } catch (Exception e) {
            return false;
        }
        final DatagramSocket s = socket;
        receiver = new Thread(() -> receive(s), "ssdp-receiver");
        receiver.setDaemon(true);
        receiver.start();
        search();
        return true;
    }

    public boolean stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        receiver = null;
        synchronized (devices) {
            devices.clear();
            answered.clear();
        }
        return true;
    }

    public void search() {
        DatagramSocket s = socket;
        if (s == null) {
            return;
        }
        // This stub drops any device that did not answer the previous search, unlike CyberLink,
        // which removes a device on an ssdp:byebye notice or when its advertised lease runs out.
        List<Device> gone = new ArrayList<>();
        synchronized (devices) {
            for (Map.Entry<String, Device> entry : new ArrayList<>(devices.entrySet())) {
                if (!answered.contains(entry.getKey())) {
                    devices.remove(entry.getKey());
                    gone.add(entry.getValue());
                }
            }
            answered.clear();
        }
        for (Device device : gone) {
            for (DeviceChangeListener listener : listeners()) {
                listener.deviceRemoved(device);
            }
        }
        String request = "M-SEARCH * HTTP/1.1\r\nHOST: " + SSDP_HOST + ":" + SSDP_PORT + "\r\n"
                + "MAN: \"ssdp:discover\"\r\nMX: 3\r\nST: upnp:rootdevice\r\n\r\n";
        byte[] bytes = request.getBytes(StandardCharsets.US_ASCII);
        try {
            s.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(SSDP_HOST), SSDP_PORT));
        } catch (Exception ignored) {
            // no network: nothing answers
        }
    }

    private void receive(DatagramSocket s) {
        byte[] buffer = new byte[2048];
        while (!s.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                s.receive(packet);
                String location = header(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8), "LOCATION");
                if (location != null) {
                    onAnswer(location);
                }
            } catch (Exception e) {
                if (s.isClosed()) {
                    return;
                }
            }
        }
    }

    private void onAnswer(String location) {
        Device device = readDescription(location);
        if (device == null || device.getUDN() == null) {
            return;
        }
        boolean added;
        synchronized (devices) {
            answered.add(device.getUDN());
            added = !devices.containsKey(device.getUDN());
            if (added) {
                devices.put(device.getUDN(), device);
            }
        }
        if (added) {
            for (DeviceChangeListener listener : listeners()) {
                listener.deviceAdded(device);
            }
        }
    }

    private List<DeviceChangeListener> listeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    private static String header(String message, String name) {
        for (String line : message.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private static Device readDescription(String location) {
        try {
            URL url = new URL(location);
            java.net.URLConnection connection = url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            Document doc;
            try (java.io.InputStream in = connection.getInputStream()) {
                doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            }
            Element root = doc.getDocumentElement();
            String base = text(root, "URLBase");
            URL baseUrl = base != null && !base.isEmpty() ? new URL(base) : url;
            NodeList deviceNodes = root.getElementsByTagName("device");
            if (deviceNodes.getLength() == 0) {
                return null;
            }
            // Only the first device element becomes a Device here, so embedded devices get no
            // Device of their own, unlike CyberLink, which also builds them.
            Element deviceNode = (Element) deviceNodes.item(0);
            Device device = new Device(text(deviceNode, "friendlyName"), text(deviceNode, "UDN"), text(deviceNode, "deviceType"));
            NodeList serviceNodes = deviceNode.getElementsByTagName("service");
            for (int i = 0; i < serviceNodes.getLength(); i++) {
                Element serviceNode = (Element) serviceNodes.item(i);
                String control = text(serviceNode, "controlURL");
                device.services.add(new Service(text(serviceNode, "serviceType"), text(serviceNode, "serviceId"),
                        control == null ? null : new URL(baseUrl, control).toString()));
            }
            return device;
        } catch (Exception e) {
            return null;
        }
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }
}
