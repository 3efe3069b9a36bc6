/*
 * Checks over real HTTP that the file server shares a temporary folder holding a ten-byte clip. It
 * serves the clip under its cast name, either whole or by byte range, and answers unknown names,
 * or names that hide a path, with 404. Each test gets a fresh folder and a freshly started server
 * from the before and after pair. get builds a connection without sending it, and body reads a
 * successful response as ASCII.
 */
package com.welvelix.thinkcast.core;

import static org.junit.Assert.assertEquals;

import cast.media.MediaUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Cast: the media server hands a cast device the media by its cast name, in whole or by byte range. */
public class HttpServerServiceTest {

    /**
     * The rule gives each test a new folder, and that folder is the root the server shares, so no
     * test sees another test's files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServerService.FileServer server;
    private int port;
    private File media;

    @Before
    public void startServer() throws Exception {
        // Ten ASCII digits make each byte show its own offset, so a range such as 2-5 reads back
        // as "2345".
        media = folder.newFile("clip.mp4");
        Files.write(media.toPath(), "0123456789".getBytes(StandardCharsets.US_ASCII));
        // Port 0 asks the OS for any free port, and the socket is closed at once so the server can
        // bind that port itself.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new HttpServerService.FileServer("127.0.0.1", port, folder.getRoot());
        server.start();
    }

    @After
    public void stopServer() {
        // Stopping the server after each test frees its port before the next test starts its own
        // server.
        server.stop();
    }

    /**
     * The connection is returned unopened, because HttpURLConnection sends the request only when
     * the response code or stream is first read, so the Range header still has to be set before
     * that.
     */
    private HttpURLConnection get(String path, String range) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        return connection;
    }

    /**
     * HttpURLConnection throws from getInputStream on an error status, so this helper is only used
     * on 200 and 206 responses.
     */
    private static String body(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("US-ASCII");
        }
    }

    @Test
    public void servesTheWholeMediaByItsCastName() throws Exception {
        // The path is the cast prefix followed by the name MediaUtils builds for the file, not the
        // file's name on disk.
        HttpURLConnection connection = get("/cast-media/" + MediaUtils.buildMediaFileName(media), null);
        assertEquals(200, connection.getResponseCode());
        assertEquals("video/mp4", connection.getContentType());
        assertEquals("0123456789", body(connection));
    }

    @Test
    public void answersRangeRequestsWithPartialContent() throws Exception {
        String path = "/cast-media/" + MediaUtils.buildMediaFileName(media);
        // Ranges include both ends, so 2-5 is four bytes, and the header reports them against the
        // full length: "bytes 2-5/10".
        HttpURLConnection middle = get(path, "bytes=2-5");
        assertEquals(206, middle.getResponseCode());
        assertEquals("bytes 2-5/10", middle.getHeaderField("Content-Range"));
        assertEquals("2345", body(middle));
        // A suffix range asks for the last three bytes, which are offsets 7 to 9, giving "789".
        HttpURLConnection suffix = get(path, "bytes=-3");
        assertEquals(206, suffix.getResponseCode());
        assertEquals("789", body(suffix));
        // Offset 20 lies past the ten-byte end, so no byte can be served and the status is 416;
        // the body is not read.
        assertEquals(416, get(path, "bytes=20-").getResponseCode());
    }

    @Test
    public void refusesUnknownNamesAndPathsInTheName() throws Exception {
        // The name has the shape of a cast name but matches no file in the shared folder.
        assertEquals(404, get("/cast-media/media_0_0_0.mp4", null).getResponseCode());
        // %2F is an encoded slash, so even though clip.mp4 exists, a name that carries a path
        // segment is still expected to get 404.
        assertEquals(404, get("/cast-media/sub%2Fclip.mp4", null).getResponseCode());
    }
}
