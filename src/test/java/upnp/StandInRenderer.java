/*
 * Plays a DLNA media renderer on loopback for tests. The constructor starts an HTTP server on a
 * free loopback port, serving the device description and one SOAP handler shared by both control
 * paths. It also joins the SSDP multicast group on port 1900, where a daemon thread answers each
 * M-SEARCH with that server's description address. The handler records each parsed action and its
 * arguments, updates transport state, volume and position under the object's lock, and on Play
 * downloads the stored URI. Tests read results through received, argument, fetchedMedia and
 * fetchError, and must call stop to free both sockets.
 */
package upnp;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A plain DLNA media renderer on loopback, as a TV would be on the Wi-Fi: it answers SSDP searches on the
 * loopback interface, serves its device description and takes AVTransport and RenderingControl SOAP actions.
 * As UPnP's AVTransport says, the URI it is handed waits, stopped, for Play; on Play it fetches the media from the
 * given address. Each action is kept with its arguments.
 */
final class StandInRenderer {
    /**
     * Used both in the description's UDN element and in the SSDP USN header, so the searched and
     * described device match.
     */
    static final String UDN = "uuid:stand-in-renderer-1";

    /**
     * Every action name in arrival order, repeats kept, including actions answered with 500;
     * guarded by the object's lock, as received reads it.
     */
    final List<String> actions = new ArrayList<>();
    /**
     * Holds only the arguments of each action's latest call: a second SetVolume replaces the first
     * one's map.
     */
    final Map<String, Map<String, String>> lastArguments = new LinkedHashMap<>();
    /**
     * Written on the HTTP handler thread after Play and volatile so the test thread sees it; null
     * until a Play fetch succeeds, and set to null again by a failed one.
     */
    volatile byte[] fetchedMedia;
    /**
     * Holds the exception text of the last failed fetch and is not cleared by a later success.
     */
    volatile String fetchError;

    private final HttpServer http;
    private final MulticastSocket ssdp;
    /**
     * Stays NO_MEDIA_PRESENT until SetAVTransportURI moves it to STOPPED; only Play then makes it
     * PLAYING.
     */
    private String transportState = "NO_MEDIA_PRESENT";
    private String uri = "";
    private String position = "00:00:00";
    private int volume = 20;

    StandInRenderer() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 lets the system choose a free port; answerSearches reads the real port back for
        // the LOCATION header.
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/description.xml", exchange -> send(exchange, 200, description()));
        http.createContext("/AVTransport/control", this::control);
        http.createContext("/RenderingControl/control", this::control);
        http.start();
        // Created unbound so address reuse can be set before binding, letting this socket share
        // port 1900 with other SSDP sockets in the same process.
        ssdp = new MulticastSocket(null);
        ssdp.setReuseAddress(true);
        ssdp.bind(new InetSocketAddress(1900));
        ssdp.joinGroup(new InetSocketAddress(InetAddress.getByName("239.255.255.250"), 0),
                NetworkInterface.getByInetAddress(loopback));
        // A daemon thread does not keep the JVM alive if stop is never called.
        Thread answering = new Thread(this::answerSearches, "stand-in-renderer-ssdp");
        answering.setDaemon(true);
        answering.start();
    }

    /**
     * Closing the socket makes the blocked receive throw, and the loop then ends on isClosed.
     */
    void stop() {
        ssdp.close();
        http.stop(0);
    }

    synchronized boolean received(String action) {
        return actions.contains(action);
    }

    synchronized String argument(String action, String name) {
        Map<String, String> args = lastArguments.get(action);
        return args == null ? null : args.get(name);
    }

    private void answerSearches() {
        byte[] buffer = new byte[2048];
        while (!ssdp.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                ssdp.receive(packet);
                String message = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.US_ASCII);
                // Any M-SEARCH gets the same rootdevice answer whatever its ST asks for; other
                // datagrams, such as NOTIFY, are ignored.
                if (!message.startsWith("M-SEARCH")) {
                    continue;
                }
                byte[] answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nST: upnp:rootdevice\r\n"
                        + "USN: " + UDN + "::upnp:rootdevice\r\n"
                        + "LOCATION: http://127.0.0.1:" + http.getAddress().getPort() + "/description.xml\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII);
                // Sent unicast back to the searcher's own address and port, as SSDP search replies
                // are.
                ssdp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            } catch (Exception e) {
                // closed
            }
        }
    }

    private static String description() {
        return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                + "<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
                + "<friendlyName>Living room TV</friendlyName><UDN>" + UDN + "</UDN><serviceList>"
                + "<service><serviceType>urn:schemas-upnp-org:service:AVTransport:1</serviceType>"
                + "<serviceId>urn:upnp-org:serviceId:AVTransport</serviceId><controlURL>/AVTransport/control</controlURL></service>"
                + "<service><serviceType>urn:schemas-upnp-org:service:RenderingControl:1</serviceType>"
                + "<serviceId>urn:upnp-org:serviceId:RenderingControl</serviceId><controlURL>/RenderingControl/control</controlURL></service>"
                + "</serviceList></device></root>";
    }

    private void control(HttpExchange exchange) throws java.io.IOException {
        Element call;
        try (InputStream in = exchange.getRequestBody()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            // Body is matched by local name in any namespace; its first element child is the
            // action itself, e.g. u:Play. A request without a Body fails here and gets 400.
            Node body = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS("*", "Body").item(0);
            call = firstElement(body.getChildNodes());
        } catch (Exception e) {
            send(exchange, 400, "");
            return;
        }
        String action = call.getLocalName();
        Map<String, String> in = new LinkedHashMap<>();
        NodeList children = call.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element) {
                // Argument order is kept; a repeated argument name keeps only its last value.
                in.put(children.item(i).getLocalName(), children.item(i).getTextContent());
            }
        }
        Map<String, String> out = new LinkedHashMap<>();
        synchronized (this) {
            actions.add(action);
            lastArguments.put(action, in);
            switch (action) {
                case "SetAVTransportURI": uri = in.get("CurrentURI"); transportState = "STOPPED"; break;
                case "Play": transportState = "PLAYING"; break;
                case "Pause": transportState = "PAUSED_PLAYBACK"; break;
                case "Stop": transportState = "STOPPED"; break;
                case "Seek": position = in.get("Target"); break;
                case "SetVolume": volume = Integer.parseInt(in.get("DesiredVolume")); break;
                case "GetTransportInfo": out.put("CurrentTransportState", transportState); out.put("CurrentTransportStatus", "OK"); break;
                case "GetPositionInfo": out.put("TrackDuration", "00:01:00"); out.put("RelTime", position); out.put("AbsTime", position); break;
                case "GetMediaInfo": out.put("MediaDuration", "00:01:00"); out.put("CurrentURI", uri); break;
                case "GetVolume": out.put("CurrentVolume", Integer.toString(volume)); break;
                case "GetVolumeDBRange": out.put("MinValue", "0"); out.put("MaxValue", "100"); break;
                // Unknown actions get 500 with no body, yet stay in actions and lastArguments,
                // since those are updated first.
                default: send(exchange, 500, ""); return;
            }
        }
        // Runs outside the lock, and the SOAP reply is sent only after the download ends, so the
        // caller's Play call waits for the whole fetch.
        if ("Play".equals(action)) {
            fetchedMedia = fetch(uri);
        }
        // The response element reuses the request's namespace, so an AVTransport:1 call gets an
        // AVTransport:1 response.
        StringBuilder response = new StringBuilder("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:")
                .append(action).append("Response xmlns:u=\"").append(call.getNamespaceURI()).append("\">");
        for (Map.Entry<String, String> entry : out.entrySet()) {
            response.append('<').append(entry.getKey()).append('>').append(entry.getValue()).append("</").append(entry.getKey()).append('>');
        }
        send(exchange, 200, response.append("</u:").append(action).append("Response></s:Body></s:Envelope>").toString());
    }

    /**
     * Returns the whole body, or null on any failure, with the exception text kept in fetchError.
     */
    private byte[] fetch(String mediaUri) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(mediaUri).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (Exception e) {
            fetchError = e.toString();
            return null;
        }
    }

    /**
     * Skips whitespace text and other non-element nodes between tags; returns null if none is an
     * element.
     */
    private static Element firstElement(NodeList nodes) {
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element) {
                return (Element) nodes.item(i);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        // For HttpServer, -1 means no body while 0 would mean a chunked body, so empty text maps
        // to -1.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }
}
