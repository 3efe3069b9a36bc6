/*
 * Wraps an HttpURLConnection and turns a non-2xx response into an error text holding the URL, the
 * status code and the server's error body. getErrorMessage returns null on success and otherwise
 * builds that text, using readErrorStream for the body. close disconnects the wrapped connection.
 */
package app.netcache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import logutil.LogUtil;

public final class HttpFetchResult implements Closeable {

    @NonNull
    public final HttpURLConnection connection;

    /**
     * Owns the connection; close() disconnects it.
     */
    public HttpFetchResult(@NonNull HttpURLConnection connection) {
        this.connection = connection;
    }

    @NonNull
    public static String readErrorStream(HttpURLConnection connection) throws IOException {
        StringBuilder sb = new StringBuilder();
        InputStream errorStream = connection.getErrorStream();
        // HttpURLConnection returns null here when the server sent no error body, giving an empty
        // string.
        if (errorStream == null) {
            return "";
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Line terminators are normalised and a newline follows every line, so a body
                // "a\r\nb" becomes "a\nb\n".
                sb.append(line).append('\n');
            }
        } finally {
            try {
                // A failure while closing is swallowed so it cannot replace the text already read
                // or an exception from reading.
                reader.close();
            } catch (Exception ignore) {
            }
        }
        return sb.toString();
    }

    @Nullable
    public String getErrorMessage() {
        try {
            boolean successful;
            try {
                // Integer division keeps the hundreds digit: 204 / 100 = 2 counts as success,
                // while 404 gives 4 and -1 gives 0.
                successful = connection.getResponseCode() / 100 == 0x2;
            } catch (IOException ignore) {
                // An unreadable response code counts as unsuccessful
                successful = false;
            }
            if (successful) {
                return null;
            }
            // The status code is read again here; if that or reading the body throws, the catch
            // below returns the exception's message instead, which may be null.
            return "Unable to fetch " + connection.getURL() + ". Failed with " +
                    connection.getResponseCode() + "\n" + readErrorStream(connection);
        } catch (IOException | NullPointerException e) {
            LogUtil.warning("get error failed ", e);
            return e.getMessage();
        }
    }

    @Override
    public void close() {
        connection.disconnect();
    }
}
