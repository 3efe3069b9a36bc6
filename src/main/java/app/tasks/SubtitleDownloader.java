/*
 * Downloads a subtitle over HTTP into a local file path and reports the outcome as a boolean
 * instead of throwing. One static method opens the connection, checks for a 200 response, creates
 * missing parent directories, then streams the body to disk. Each failure is logged through the
 * shared logger and turned into false, and the finally block releases the connection on every
 * path.
 */
package app.tasks;

import androidx.annotation.NonNull;

import app.logging.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class SubtitleDownloader {
    public static final Logger2 logger = new Logger2("SubtitleFileDownloader");

    /**
     * Returns true only when the server answered 200 and the body was fully copied; any other
     * status, a malformed URL, a timeout or an I/O error is logged and gives false.
     */
    public static boolean downloadSubtitle(@NonNull String urlString, @NonNull String savePath) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            // Connecting and reading each give up after 10000 ms, so a stalled server ends in a
            // timeout exception that the outer catch turns into false.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.connect();

            int responseCode = conn.getResponseCode();
            // Any code other than 200, such as 404 or 206, fails here before the save file is
            // created or truncated.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                logger.error("Server returned HTTP " + responseCode + " " + conn.getResponseMessage(), null);
                return false;
            }

            File saveFile = new File(savePath);
            File parentDir = saveFile.getParentFile();
            // If mkdirs cannot create the directories, the FileOutputStream constructor below
            // throws and the outer catch returns false.
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }

            try (InputStream inputStream = conn.getInputStream();
                 FileOutputStream outputStream = new FileOutputStream(saveFile)) {
                // The body is copied in 4096-byte chunks, writing only the bytesRead count from
                // each read so the shorter final chunk is not padded.
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            } catch (Exception e) {
                // A partly written file is removed so it is not taken for a complete subtitle.
                saveFile.delete();
                // Rethrowing hands the failure to the outer catch, which logs it together with the
                // URL and returns false.
                throw e;
            }

            conn.disconnect();
            return true;
        } catch (Exception e) {
            logger.error("Failed to download subtitle: " + urlString, e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
