/*
 * Builds a site's favicon address from a page address, and downloads an image over HTTP and
 * decodes it into a Bitmap. getFavIconUrl keeps only the scheme and host part of the page URL and
 * appends "/favicon.ico". downloadFavIcon fetches any URL it is given, requires HTTP 200, buffers
 * the whole body in memory and then decodes it. The two methods share no state.
 */
package com.selsarel.main.business.download.business;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.selsarel.common.Constants;
import com.welvelix.common.ThLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FavDownloader {
    private final static ThLog gDebug = ThLog.createCommonLogger("FavDownloader");

    public static String getFavIconUrl(String pageUrl) {
        StringBuilder favIconUrl = new StringBuilder();
        int idx = pageUrl.indexOf("://") + 3;
        favIconUrl.append(pageUrl.substring(0, idx));
        String left = pageUrl.substring(idx);
        int portIdx = left.indexOf("/");
        if (portIdx > 0) {
            favIconUrl.append(left.substring(0, portIdx));
        } else {
            favIconUrl.append(left);
        }
        favIconUrl.append("/favicon.ico");
        return favIconUrl.toString();
    }

    /**
     * Returns null for an empty URL or a non-200 response. It also returns null when BitmapFactory
     * cannot decode the bytes. Connection and read failures surface as IOException.
     */
    public static Bitmap downloadFavIcon(String imageUrl) throws IOException {
        if (Constants.DOWNLOAD_LOG_ENABLED) {
            gDebug.v("Download favIcon Url: " + imageUrl);
        }

        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }

        HttpURLConnection connection = null;
        InputStream inputStream = null;
        ByteArrayOutputStream output = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Both connecting and each blocking read give up after 5 seconds.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();

            // expect HTTP 200 OK
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                gDebug.e("Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage());
                return null;
            }

            // used to size the buffer
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            inputStream = connection.getInputStream();
            // A known length presizes the buffer. A value of -1 or 0 falls back to a default
            // buffer that grows as needed.
            if (fileLength > 0) {
                output = new ByteArrayOutputStream(fileLength);
            } else {
                output = new ByteArrayOutputStream();
            }

            byte data[] = new byte[4096];
            int count;
            while ((count = inputStream.read(data)) != -1) {
                output.write(data, 0, count);
            }

            byte[] bytes = output.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            return bitmap;
        } finally {
            // Close errors are swallowed so they cannot replace the returned bitmap or an
            // exception already in flight. The connection is disconnected in every case.
            try {
                if (output != null)
                    output.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
    }
}
