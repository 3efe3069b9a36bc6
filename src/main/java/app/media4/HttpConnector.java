/*
 * Opens HTTP and HTTPS connections with fixed timeouts and caller headers, and follows redirects
 * by hand on top of that. fetchWithRedirects calls openConnection for each hop. Because
 * openConnection turns off automatic redirects and connects at once, every 3xx response and every
 * connection error reaches the loop, which then resolves the next URL or retries. The first
 * non-redirect response is returned still connected, whether it is a success or an error status,
 * so closing it is up to the caller.
 */
package app.media4;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManager;

public final class HttpConnector {
    public static int redirectCount;

    /**
     * Follows 300-303, 307 and 308 by hand. The limit of 20 counts redirects and failed attempts
     * together, and any other IOException retries the same URL, except a certificate failure
     * without trust-all, which is thrown. redirectCount is static, so concurrent calls share it.
     */
    public static HttpURLConnection fetchWithRedirects(String inUrl, Map<String, String> inheaders, boolean useTrustAll) throws IOException {
        URL currentUrl = new URL(inUrl);
        redirectCount = 0;
        do {
            HttpURLConnection conn = null;
            try {
                conn = openConnection(currentUrl, inheaders, useTrustAll);
                int responseCode = conn.getResponseCode();
                // Any status outside the six redirect codes ends the loop and is handed back as
                // is, including 200, 4xx and 5xx.
                if (responseCode != 300 && responseCode != 301 && responseCode != 302) {
                    if (responseCode != 303 && responseCode != 307 && responseCode != 308) {
                        return conn;
                    }
                }
                String url = conn.getHeaderField("Location");
                conn.disconnect();
                currentUrl = new URL(currentUrl, url);
                redirectCount++;
            } catch (IOException e) {
                if (conn != null) {
                    conn.disconnect();
                }
                redirectCount++;
                if (!(e instanceof SSLHandshakeException) && !(e instanceof SSLPeerUnverifiedException)) {
                    continue;
                } else if (!useTrustAll) {
                    // Certificate failures are passed to the caller
                    throw e;
                }
            }
        } while (redirectCount < 20);
        throw new NoRouteToHostException("Too many redirects: " + redirectCount);
    }

    public static HttpURLConnection openConnection(URL url, Map<String, String> headers, boolean useTrustAll) throws IOException {
        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
        // The trust-all setup applies only to HTTPS connections; plain HTTP connections skip it.
        if (useTrustAll && (httpConn instanceof HttpsURLConnection)) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) httpConn;
            SSLContext sslContext = null;
            try {
                sslContext = SSLContext.getInstance("TLS");
                if (sslContext != null) {
                    sslContext.init(null, new TrustManager[]{new TrustAllX509TrustManager()}, null);
                }
            } catch (Exception e) {
                // If getInstance throws, sslContext stays null and the connection keeps its
                // default socket factory and verifier.
                Log.w("HttpUtils", "SSLContext init failed");
            }
            if (sslContext != null) {
                httpsConnection.setHostnameVerifier(new TrustAllHostnameVerifier());
                httpsConnection.setSSLSocketFactory(sslContext.getSocketFactory());
            }
        }
        // Redirects must stay manual so that fetchWithRedirects can count hops and switch URLs
        // itself.
        httpConn.setInstanceFollowRedirects(false);
        // Both connect and read time out after 120000 ms, which is two minutes.
        httpConn.setConnectTimeout(120000);
        httpConn.setReadTimeout(120000);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                httpConn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        httpConn.connect();
        return httpConn;
    }
}
