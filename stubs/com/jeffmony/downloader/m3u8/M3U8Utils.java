// Stand-in for com.jeffmony.downloader.m3u8.M3U8Utils of jeffmony's VideoDownloader (not served):
// fetches and parses HLS playlists (following a master playlist to its highest-bandwidth
// variant), fetches bytes and decrypts AES-128 segments.
package com.jeffmony.downloader.m3u8;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class M3U8Utils {
    private static final int MAX_VARIANT_DEPTH = 3;
    private static final Pattern BANDWIDTH = Pattern.compile("BANDWIDTH=(\\d+)");
    private static final Pattern KEY_METHOD = Pattern.compile("METHOD=([A-Za-z0-9-]+)");
    private static final Pattern KEY_URI = Pattern.compile("URI=\"([^\"]+)\"");
    private static final Pattern KEY_IV = Pattern.compile("IV=(0[xX][0-9a-fA-F]+)");

    /**
     * Fetches and parses the playlist at url. The given headers are tried first, then once with
     * each referer as the "referer" header; each attempt is repeated retryCount more times. The
     * returned playlist keeps the headers that worked. depth counts master-playlist hops.
     */
    public static M3U8 parseNetworkM3U8Info(String url, Map<String, String> headerMap,
                                            List<String> refererList, int retryCount, int depth) throws IOException {
        Map<String, String> headers = headerMap != null ? new HashMap<>(headerMap) : new HashMap<>();
        IOException lastError = null;
        String content = null;
        for (int attempt = 0; attempt <= retryCount && content == null; attempt++) {
            try {
                content = new String(getContentFromUrl(url, headers, 0), StandardCharsets.UTF_8);
            } catch (IOException e) {
                lastError = e;
            }
        }
        if (content == null && refererList != null) {
            for (String referer : refererList) {
                Map<String, String> withReferer = new HashMap<>(headers);
                withReferer.put("referer", referer);
                try {
                    content = new String(getContentFromUrl(url, withReferer, 0), StandardCharsets.UTF_8);
                    headers = withReferer;
                    break;
                } catch (IOException e) {
                    lastError = e;
                }
            }
        }
        if (content == null) {
            throw lastError != null ? lastError : new IOException("Empty playlist: " + url);
        }
        if (!content.trim().startsWith("#EXTM3U")) {
            throw new IOException("Not an m3u8 playlist: " + url);
        }

        String[] lines = content.split("\\r?\\n");
        String bestVariant = null;
        long bestBandwidth = -1;
        M3U8 m3u8 = new M3U8(url);
        float segmentDuration = 0;
        boolean nextIsVariant = false;
        long variantBandwidth = 0;
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                Matcher m = BANDWIDTH.matcher(line);
                variantBandwidth = m.find() ? Long.parseLong(m.group(1)) : 0;
                nextIsVariant = true;
            } else if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                try {
                    segmentDuration = Float.parseFloat(comma >= 0 ? value.substring(0, comma) : value);
                } catch (NumberFormatException e) {
                    segmentDuration = 0;
                }
            } else if (line.startsWith("#EXT-X-KEY:")) {
                Matcher method = KEY_METHOD.matcher(line);
                if (method.find() && "AES-128".equals(method.group(1))) {
                    Matcher uri = KEY_URI.matcher(line);
                    Matcher iv = KEY_IV.matcher(line);
                    m3u8.setEncryption(uri.find() ? resolve(url, uri.group(1)) : null, iv.find() ? iv.group(1) : null);
                }
            } else if (!line.startsWith("#")) {
                if (nextIsVariant) {
                    if (variantBandwidth > bestBandwidth) {
                        bestBandwidth = variantBandwidth;
                        bestVariant = resolve(url, line);
                    }
                    nextIsVariant = false;
                } else {
                    m3u8.getTsList().add(new M3U8Seg(resolve(url, line), segmentDuration));
                    segmentDuration = 0;
                }
            }
        }
        if (bestVariant != null && m3u8.getTsList().isEmpty()) {
            if (depth >= MAX_VARIANT_DEPTH) {
                throw new IOException("Too many nested playlists: " + url);
            }
            return parseNetworkM3U8Info(bestVariant, headers, null, retryCount, depth + 1);
        }
        m3u8.setHeaderMap(headers);
        return m3u8;
    }

    private static String resolve(String base, String ref) {
        try {
            return new URL(new URL(base), ref).toString();
        } catch (IOException e) {
            return ref;
        }
    }

    /**
     * The body of a GET of url with the given headers. timeoutSeconds of 0 or less uses 30 s.
     */
    public static byte[] getContentFromUrl(String url, Map<String, String> headerMap, int timeoutSeconds) throws IOException {
        int timeout = (timeoutSeconds > 0 ? timeoutSeconds : 30) * 1000;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setInstanceFollowRedirects(true);
            if (headerMap != null) {
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * AES-128-CBC decryption of a segment with the playlist key; ivStr is "0x" + 32 hex digits,
     * or empty for a zero IV.
     */
    public static byte[] decrypt(byte[] src, String ivStr, byte[] key) throws IOException {
        byte[] iv = new byte[16];
        if (ivStr != null && !ivStr.isEmpty()) {
            String hex = ivStr.startsWith("0x") || ivStr.startsWith("0X") ? ivStr.substring(2) : ivStr;
            for (int i = hex.length(), j = 15; i > 0 && j >= 0; i -= 2, j--) {
                iv[j] = (byte) Integer.parseInt(hex.substring(Math.max(0, i - 2), i), 16);
            }
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(src);
        } catch (Exception e) {
            throw new IOException("Decrypt failed", e);
        }
    }
}
