package news;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.logging.Logger2;

/**
 * Text files of the news caches, under files/news_cache/. A path may start with '/' or not and
 * may name a folder; deleting a folder removes everything cached in it.
 */
public final class NewsFileCache {
    public static final Logger2 logger = new Logger2("NewsFileCache");

    public static File newsFile(Context context, String path) {
        return new File(new File(context.getFilesDir(), "news_cache"), path);
    }

    /**
     * The file's text, or null when it does not exist or cannot be read.
     */
    public static String readNewsFile(Context context, String path) {
        File file = newsFile(context, path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            logger.debug("read news file failed: " + path + ", " + e);
            return null;
        }
    }

    public static boolean writeNewsFile(Context context, String path, String text) {
        File file = newsFile(context, path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            logger.debug("create news cache folder failed: " + parent);
            return false;
        }
        try {
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            logger.debug("write news file failed: " + path + ", " + e);
            return false;
        }
    }

    public static boolean writeText(Context context, String path, String text) {
        return writeNewsFile(context, path, text);
    }

    public static void deleteNewsFile(Context context, String path) {
        delete(newsFile(context, path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (file.exists() && !file.delete()) {
            logger.debug("delete news file failed: " + file);
        }
    }
}
