/*
 * Answers GET and HEAD requests by resolving the request path against each root directory in list
 * order and streaming the first readable regular file found. Other methods, paths containing
 * "../", files that fail to open and paths matching no file get plain-text error responses
 * instead.
 */
package webserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;

/**
 * Web server that serves the files under its root directories by their path in the request.
 */
public class FileWebServer extends NanoHTTPD {
    /**
     * Searched in order, so an earlier root wins when two roots hold the same relative path; with
     * an empty list every request ends in 404.
     */
    public List<File> rootDirs = new ArrayList<>();

    public FileWebServer(String host, int port) {
        super(host, port);
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (session.getMethod() != Method.GET && session.getMethod() != Method.HEAD) {
            return newFixedLengthResponse(Response.Status.METHOD_NOT_ALLOWED, MIME_PLAINTEXT, "Method not allowed");
        }
        String uri = session.getUri();
        if (uri == null || uri.contains("../")) {
            return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "Won't serve ../ for security reasons.");
        }
        for (File root : rootDirs) {
            File file = new File(root, uri);
            // Directories and unreadable files are skipped, so a later root can still supply the
            // path.
            if (file.isFile() && file.canRead()) {
                try {
                    Response response = newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(uri),
                            new FileInputStream(file), file.length());
                    response.addHeader("Accept-Ranges", "bytes");
                    return response;
                } catch (IOException e) {
                    return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "Reading file failed");
                }
            }
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "File not found");
    }
}
