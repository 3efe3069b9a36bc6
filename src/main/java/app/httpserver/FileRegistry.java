package app.httpserver;

import java.io.File;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Local files the cast web page may fetch: each registered path is whitelisted by its canonical
 * form and gets a token, so "/file/&lt;token&gt;" can be served without exposing the path.
 */
public final class FileRegistry {

    public final CopyOnWriteArraySet<String> allowedPaths = new CopyOnWriteArraySet<>();
    public final ConcurrentHashMap<String, String> tokenPaths = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> pathTokens = new ConcurrentHashMap<>();

    /**
     * Tokens are 32 lower-case hex characters; anything else is taken as an encoded path.
     */
    public static boolean isToken(String value) {
        return value != null && value.matches("[0-9a-f]{32}");
    }

    /**
     * Whitelists the file and returns its token (the same token when registered again); returns
     * an empty string when the path cannot be resolved.
     */
    public String register(String path) {
        if (path == null || path.isEmpty()) return "";
        String canonical;
        try {
            canonical = new File(path).getCanonicalPath();
        } catch (IOException e) {
            return "";
        }
        allowedPaths.add(canonical);
        String token = pathTokens.get(canonical);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            String previous = pathTokens.putIfAbsent(canonical, token);
            if (previous != null) {
                token = previous;
            }
            tokenPaths.put(token, canonical);
        }
        return token;
    }
}
