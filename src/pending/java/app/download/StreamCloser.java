package app.download;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

// Closes the given streams and disconnects the connection
public final class StreamCloser implements Runnable {
    public final HttpURLConnection connection;
    public final InputStream input;
    public final OutputStream output;

    public StreamCloser(OutputStream outputStream, InputStream inputStream, HttpURLConnection conn) {
        this.output = outputStream;
        this.input = inputStream;
        this.connection = conn;
    }

    @Override
    public void run() {
        try {
            if (this.output != null) {
                this.output.close();
            }
        } catch (IOException | NullPointerException | IllegalArgumentException e) {
            SingleFileDownloader.LOG.error(null, e);
        }
        try {
            if (this.input != null) {
                this.input.close();
            }
        } catch (IOException | NullPointerException | IllegalArgumentException e) {
            // Each stream is closed in its own try, so a failure on the output does not leave the
            // input open.
            SingleFileDownloader.LOG.error(null, e);
        }
        // Disconnect sits outside the try, so it runs even when closing a stream failed.
        HttpURLConnection conn = this.connection;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
