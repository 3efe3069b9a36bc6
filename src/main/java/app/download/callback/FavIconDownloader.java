/*
 * Fetches an image over HTTP and decodes it into a Bitmap, and builds the usual favicon address
 * for a site. downloadFavIcon opens a connection to the exact URL it is given, buffers the whole
 * body in memory and decodes it. buildFaviconUrl produces such a URL from a page address.
 */
package app.download.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.web.WebConfig;

import app.logging.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FavIconDownloader {
    public static final Logger2 logger = new Logger2("FavDownloader");

    /**
     * Returns null for a null or empty URL, a non-200 response, or bytes that BitmapFactory cannot
     * decode; connect and read failures propagate as IOException.
     */
    public static Bitmap downloadFavIcon(String pageUrl) throws IOException {
        String url = pageUrl;
        if (WebConfig.enabled) {
            logger.debug("Download favIcon Url: " + url);
        }

        if (!TextUtils.isEmpty(pageUrl)) {
            HttpURLConnection conn = null;
            InputStream inStream = null;
            ByteArrayOutputStream outStream = null;

            try {
                URL iconUrl = new URL(pageUrl);
                conn = (HttpURLConnection) iconUrl.openConnection();
                // Each timeout is 5 seconds, bounding the connect and every blocking read.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.connect();
                if (conn.getResponseCode() != 200) {
                    logger.warn("Server returned HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage(), (Throwable) null);
                    return null;
                }

                int fileSize = conn.getContentLength();
                inStream = conn.getInputStream();
                // A known content length presizes the buffer; getContentLength returns -1 when the
                // length is unknown, and then the default size is used.
                if (fileSize > 0) {
                    outStream = new ByteArrayOutputStream(fileSize);
                } else {
                    outStream = new ByteArrayOutputStream();
                }

                byte[] buffer = new byte[4096];

                int byteRead;
                while ((byteRead = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, byteRead);
                }

                byte[] bytes = outStream.toByteArray();
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                return bitmap;
            } finally {
                try {
                    if (outStream != null) {
                        outStream.close();
                    }

                    if (inStream != null) {
                        inStream.close();
                    }
                } catch (IOException ignored) {

                }

                if (conn != null) {
                    conn.disconnect();
                }

            }
        }

        return null;
    }

    public static String buildFaviconUrl(String url) {
        StringBuilder sb = new StringBuilder();
        sb.append(url.substring(0, url.indexOf("://") + 3));
        String tmp = url.substring(url.indexOf("://") + 3);
        int index = tmp.indexOf("/");
        // index > 0 keeps the whole remainder as the host when no slash follows it.
        if (index > 0) {
            tmp = tmp.substring(0, index);
        }

        sb.append(tmp);
        sb.append("/favicon.ico");
        return sb.toString();
    }
}
