/*
 * Gives each local file a key name and remembers which canonical path the key stands for, so later
 * lookups can go from key to file. buildCacheKey canonicalizes the path and fingerprints it with
 * its size and modification time. It then records the path in both collections. isValidFileName
 * checks that a name has the shape these keys use.
 */
package app.httpserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public final class FileCache {
    /**
     * Every canonical path that has been given a key; duplicates collapse because it is a set.
     */
    public final CopyOnWriteArraySet cachedPaths = new CopyOnWriteArraySet();
    /**
     * Key to canonical path; building the key again for an unchanged file writes the same entry
     * again.
     */
    public final ConcurrentHashMap pathsByKey = new ConcurrentHashMap();

    /**
     * Accepts only names that start with "file_", contain no "..", and use only a-z, 0-9, '_', '-'
     * and '.'. Every key from buildCacheKey passes, and a name with any capital letter fails.
     */
    public static boolean isValidFileName(String fileName) {
        if (fileName == null || !fileName.startsWith("file_") || fileName.contains("..")) {
            return false;
        }
        for (int i = 0; i < fileName.length(); i++) {
            char charAt = fileName.charAt(i);
            if ((charAt < 'a' || charAt > 'z') && ((charAt < '0' || charAt > '9') && charAt != '_' && charAt != '-' && charAt != '.')) {
                return false;
            }
        }
        return true;
    }

    // Builds a key from the canonical path, size and modification time, keeping a short extension.
    public final String buildCacheKey(String path) {
        String standardizedPath = null;
        // Null, empty, ".." and "//" paths are refused before canonicalizing; an IOException also
        // gives null.
        if (path != null && !path.isEmpty() && !path.contains("..") && !path.contains("//")) {
            try {
                standardizedPath = new File(path).getCanonicalPath();
            } catch (IOException unused) {
                standardizedPath = null;
            }
        }
        if (standardizedPath == null) {
            return null;
        }
        this.cachedPaths.add(standardizedPath);
        File file = new File(standardizedPath);
        // Size and modification time are in the hash, so editing the file gives a new key; a
        // missing file still gets a key with both values at 0.
        String fingerprint = file.getAbsolutePath() + "|" + file.lastModified() + "|" + file.length();
        StringBuilder sb2 = new StringBuilder();
        sb2.append("file_");
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(fingerprint.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb3 = new StringBuilder(digest.length * 2);
            for (byte b5 : digest) {
                // Masking with 255 reads the byte as unsigned, and the padding keeps two digits,
                // so byte 0x0a becomes "0a".
                String hexString = Integer.toHexString(b5 & 255);
                if (hexString.length() == 1) {
                    sb3.append('0');
                }
                sb3.append(hexString);
            }
            fingerprint = sb3.toString();
        } catch (NoSuchAlgorithmException unused2) {
            // If SHA-256 is unavailable, the shorter hex of String.hashCode is used instead.
            fingerprint = Integer.toHexString(fingerprint.hashCode());
        }
        sb2.append(fingerprint);
        sb2.append("_");
        // Size and modification time are also appended in hex: a 1024-byte file adds "_400".
        sb2.append(Long.toHexString(file.length()));
        sb2.append("_");
        sb2.append(Long.toHexString(file.lastModified()));
        String name = file.getName();
        // 46 is the character code of '.'.
        int lastIndexOf = name.lastIndexOf(46);
        // No dot, or a dot at the end, gives no extension.
        if (lastIndexOf < 0 || lastIndexOf == name.length() - 1) {
            name = "";
        } else {
            String lowerCase = name.substring(lastIndexOf + 1).toLowerCase(Locale.US);
            StringBuilder sb4 = new StringBuilder(lowerCase.length());
            // The extension keeps at most 12 characters from a-z and 0-9: "Movie.MP4" gives "mp4"
            // and "a.tar-gz" gives "targz".
            for (int i = 0; i < lowerCase.length() && sb4.length() < 12; i++) {
                char charAt = lowerCase.charAt(i);
                if ((charAt >= 'a' && charAt <= 'z') || (charAt >= '0' && charAt <= '9')) {
                    sb4.append(charAt);
                }
            }
            name = sb4.toString();
        }
        if (!name.isEmpty()) {
            sb2.append(".");
            sb2.append(name);
        }
        String sb5 = sb2.toString();
        this.pathsByKey.put(sb5, standardizedPath);
        return sb5;
    }
}
