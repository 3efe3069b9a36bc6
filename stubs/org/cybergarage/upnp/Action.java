// Stand-in for CyberLink UPnP (org.cybergarage.upnp.Action), which no registry serves: a SOAP control
// action; input arguments go out in the order set, output arguments are read from the response.
package org.cybergarage.upnp;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class Action {
    private final Service service;
    private final String name;
    private final Map<String, String> arguments = new LinkedHashMap<>();

    Action(Service service, String name) {
        this.service = service;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * This stub accepts any argument name and keeps names in insertion order, unlike CyberLink,
     * which only sets arguments declared in the service description and ignores other names.
     */
    public void setArgumentValue(String argName, String value) {
        arguments.put(argName, value == null ? "" : value);
    }

    public void setArgumentValue(String argName, int value) {
        arguments.put(argName, Integer.toString(value));
    }

    public String getArgumentValue(String argName) {
        return arguments.get(argName);
    }

    public int getArgumentIntegerValue(String argName) {
        try {
            return Integer.parseInt(arguments.get(argName).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Posts the action; on success the output arguments of the response replace the argument values. */
    public boolean postControlAction() {
        StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" ")
                .append("s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>")
                .append("<u:").append(name).append(" xmlns:u=\"").append(service.getServiceType()).append("\">");
        // Every stored argument goes into the request, including output values read from an
        // earlier response, unlike CyberLink, which sends only the action's declared input
        // arguments in their declared order.
        for (Map.Entry<String, String> arg : arguments.entrySet()) {
            body.append('<').append(arg.getKey()).append('>').append(escape(arg.getValue()))
                    .append("</").append(arg.getKey()).append('>');
        }
        body.append("</u:").append(name).append("></s:Body></s:Envelope>");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(service.controlUrl).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
            connection.setRequestProperty("SOAPACTION", "\"" + service.getServiceType() + "#" + name + "\"");
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            readResponse(connection.getInputStream());
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void readResponse(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(buffer.toByteArray()));
        NodeList responses = doc.getElementsByTagNameNS("*", name + "Response");
        if (responses.getLength() == 0) {
            return;
        }
        NodeList outputs = responses.item(0).getChildNodes();
        for (int i = 0; i < outputs.getLength(); i++) {
            Node node = outputs.item(i);
            if (node instanceof Element) {
                String key = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
                arguments.put(key, node.getTextContent());
            }
        }
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
