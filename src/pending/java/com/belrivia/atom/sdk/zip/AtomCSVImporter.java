package com.belrivia.atom.sdk.zip;

import android.webkit.URLUtil;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.belrivia.atom.sdk.AtomLogger;
import com.belrivia.atom.sdk.utils.Threads;
import com.belrivia.atom.sdk.utils.fi.AtomConsumer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * Downloads and extracts CSV data from a URL on a background thread.
 *
 * Callback receives {httpStatusCode, csvContent}:
 *   httpStatusCode  — "200" on success, actual HTTP error code on failure, "0" for network/IO errors
 *   csvContent      — extracted CSV text, or "" on failure
 *
 * Security hardening applied:
 *   - Connect timeout: CONNECT_TIMEOUT_MS, read timeout: READ_TIMEOUT_MS
 *   - Max response size: MAX_RESPONSE_BYTES (50 MB) — prevents memory exhaustion
 *   - URL scheme validation: only http:// and https:// are permitted
 *   - Zip bomb protection: entry limit, compression ratio, and output
 *     size caps are enforced during extraction
 */
public class AtomCSVImporter {

  public static final String TAG = "AtomCSVImporter";

  /** Maximum allowed response body size (50 MB). */
  public static final int MAX_RESPONSE_BYTES         = 50 * 1024 * 1024;
  public static final int CONNECT_TIMEOUT_MS       = 30000;
  public static final int READ_TIMEOUT_MS          = 60000;
  /** Zip bomb protection: max entries scanned before aborting. */
  public static final int    MAX_ZIP_ENTRIES        = 100;
  /** Zip bomb protection: max allowed ratio of decompressed/compressed bytes. */
  public static final double MAX_COMPRESSION_RATIO  = 100.0;

  /** Test seam: lets tests inject a fake HttpURLConnection. */
  public interface ConnectionFactory {
    HttpURLConnection open(String urlString) throws Exception;
  }

  @VisibleForTesting
  public static ConnectionFactory sConnectionFactory = urlString ->
      (HttpURLConnection) new URL(urlString).openConnection();

  public static void downloadCSV(final String urlString, @Nullable final String httpHeadersJson,
      final AtomConsumer<String[]> callback) {
    Threads.runOnBackgroundThread(() -> {
      try {
        // Rejects non-http(s) URLs before any connection is opened; the callback gets status "0".
        if (!URLUtil.isHttpUrl(urlString) && !URLUtil.isHttpsUrl(urlString)) {
          AtomLogger.errorLog(TAG, "downloadCSV: unsupported scheme: " + urlString);
          invoke(callback, new String[]{"0", ""});
          return;
        }
        HttpURLConnection connection = openConnection(urlString, httpHeadersJson);
        byte[] bytes;
        try {
          int statusCode = connection.getResponseCode();
          // Any non-2xx code is passed back as the status with empty content.
          if (statusCode < 200 || statusCode >= 300) {
            AtomLogger.errorLog(TAG, "downloadCSV: HTTP " + statusCode);
            connection.disconnect();
            invoke(callback, new String[]{String.valueOf(statusCode), ""});
            return;
          }
          bytes = readAllBytes(connection.getInputStream());
        } finally {
          connection.disconnect();
        }
        // A ZIP that yields no CSV returns null, reported as status "0" rather than "200".
        String content = isZip(bytes, urlString)
            ? extractFirstCsvFromZip(bytes)
            : new String(bytes, StandardCharsets.UTF_8);
        invoke(callback, new String[]{content != null ? "200" : "0", content != null ? content : ""});
      } catch (Exception e) {
        AtomLogger.errorLog(TAG, "downloadCSV failed: " + e.getMessage());
        invoke(callback, new String[]{"0", ""});
      }
    });
  }

  public static HttpURLConnection openConnection(String urlString, @Nullable String httpHeadersJson) throws Exception {
    HttpURLConnection connection = sConnectionFactory.open(urlString);
    connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
    connection.setReadTimeout(READ_TIMEOUT_MS);
    connection.setRequestMethod("GET");
    // Redirects are followed by the connection itself, so the scheme check above applies only to
    // the first URL.
    connection.setInstanceFollowRedirects(true);
    // Malformed header JSON is logged and ignored; the request still goes out without those
    // headers.
    if (httpHeadersJson != null && !httpHeadersJson.isEmpty()) {
      try {
        JSONObject headers = new JSONObject(httpHeadersJson);
        Iterator<String> keys = headers.keys();
        while (keys.hasNext()) {
          String key = keys.next();
          // Non-string header values are sent as their string form.
          connection.setRequestProperty(key, headers.optString(key, ""));
        }
      } catch (Exception e) {
        AtomLogger.errorLog(TAG, "openConnection: bad headers: " + e.getMessage());
      }
    }
    return connection;
  }

  public static byte[] readAllBytes(InputStream in) throws IOException {
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    byte[] chunk = new byte[16384];
    int total = 0;
    int n;
    while ((n = in.read(chunk)) != -1) {
      total += n;
      // Checked before writing, so memory never holds more than the limit plus one chunk; a body
      // of exactly 50 MB is accepted.
      if (total > MAX_RESPONSE_BYTES) {
        throw new IOException("Response exceeds max size (" + MAX_RESPONSE_BYTES + " bytes)");
      }
      buffer.write(chunk, 0, n);
    }
    return buffer.toByteArray();
  }

  public static boolean isZip(byte[] bytes, String url) {
    // Local file header magic "PK\3\4"; a body without it is still treated as ZIP when the URL
    // path ends in .zip.
    if (bytes.length >= 4 && bytes[0] == 0x50 && bytes[1] == 0x4B && bytes[2] == 0x03 && bytes[3] == 0x04) {
      return true;
    }
    String lowerUrl = url.toLowerCase();
    // The query string is dropped so "data.zip?v=2" still counts as a ZIP.
    int q = lowerUrl.indexOf('?');
    String path = q >= 0 ? lowerUrl.substring(0, q) : lowerUrl;
    return path.endsWith(".zip");
  }

  @Nullable
  public static String extractFirstCsvFromZip(byte[] zipBytes) {
    try (ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(zipBytes))) {
      int entriesScanned = 0;
      ZipEntry entry;
      while ((entry = zin.getNextEntry()) != null) {
        // Zip bomb: stop scanning after MAX_ZIP_ENTRIES to prevent CPU/memory exhaustion
        if (++entriesScanned > MAX_ZIP_ENTRIES) {
          AtomLogger.errorLog(TAG, "extractFirstCsvFromZip: entry limit reached, aborting");
          return null;
        }
        // Only the first non-directory .csv entry is read; later ones are ignored.
        if (!entry.isDirectory() && entry.getName().toLowerCase().endsWith(".csv")) {
          ByteArrayOutputStream buffer = new ByteArrayOutputStream();
          byte[] chunk = new byte[16384];
          int n;
          long totalWritten = 0;
          // Stops on 0 as well as -1; the stream returns -1 at entry end.
          while ((n = zin.read(chunk)) > 0) {
            totalWritten += n;
            // Zip bomb: cap actual bytes written, not declared size (declared size is spoofable)
            if (totalWritten > MAX_RESPONSE_BYTES) {
              AtomLogger.errorLog(TAG, "extractFirstCsvFromZip: size limit exceeded");
              return null;
            }
            buffer.write(chunk, 0, n);
          }
          // Zip bomb: check compression ratio using actual bytes written vs compressed size
          long compressed = entry.getCompressedSize();
          // Ratio uses bytes actually read; an unknown compressed size (-1) or 0 skips this check.
          // Example: 10 KB compressed to 2 MB is 200, rejected.
          if (compressed > 0 && ((double) totalWritten / compressed) > MAX_COMPRESSION_RATIO) {
            AtomLogger.errorLog(TAG, "extractFirstCsvFromZip: compression ratio exceeded, aborting");
            zin.closeEntry();
            return null;
          }
          zin.closeEntry();
          return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }
        zin.closeEntry();
      }
    } catch (IOException e) {
      AtomLogger.errorLog(TAG, "extractFirstCsvFromZip: " + e.getMessage());
    }
    // Also reached after an IOException, so that case logs this message too.
    AtomLogger.errorLog(TAG, "extractFirstCsvFromZip: no .csv entry in ZIP");
    return null;
  }

  public static void invoke(AtomConsumer<String[]> callback, String[] result) {
    // A null callback is allowed and skips delivery; callback exceptions are logged and not
    // rethrown.
    if (callback == null) return;
    try {
      callback.accept(result);
    } catch (Exception e) {
      AtomLogger.errorLog(TAG, "callback error: " + e.getMessage());
    }
  }
}
