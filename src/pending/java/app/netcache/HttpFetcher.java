/*
 * Opens a GET connection to the given URL and wraps the connected HttpURLConnection in an
 * HttpFetchResult. A malformed URL or a connection failure surfaces as an IOException.
 */
package app.netcache;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpFetcher {

    @NonNull
    public static HttpFetchResult fetch(@NonNull String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        connection.connect();
        return new HttpFetchResult(connection);
    }
}
