/*
 * Supplies the common injection script. getCommonJs returns the common_js string cached in the
 * DownloadConstants preferences when one is present. Otherwise it reads and decrypts the bundled
 * asset through readAssetText. Both methods are static and use the application context held by
 * AppContext.
 */
package app.injection;

import android.content.Context;
import android.text.TextUtils;

import com.welvelix.common.security.ThinkSecurity;

import java.io.IOException;
import java.io.InputStream;

import com.welvelix.common.AppContext;
import app.logging.Logger2;

public final class JsFetcher {

    public final Logger2 logger = new Logger2("ThMediaDownloadJsFetcher");
    public final MediaDownloadConfigParser parser = new MediaDownloadConfigParser();

    public static String getCommonJs() {
        Context context = AppContext.AppContext;
        String cachedValue = DownloadConstants.cache.getString(context, "common_js", null);
        // TextUtils.isEmpty treats both a missing (null) cached value and an empty one as absent.
        if (!TextUtils.isEmpty(cachedValue)) {
            return cachedValue;
        }
        return readAssetText("js/common.js");
    }

    public static String readAssetText(String assetPath) {
        String content = "";
        InputStream inputStream;
        try {
            inputStream = AppContext.AppContext.getAssets().open(assetPath);
            try {
                byte[] data = new byte[inputStream.available()];
                inputStream.read(data);
                content = new String(data);
            } catch (Throwable t) {
                try {
                    inputStream.close();
                } catch (Throwable t2) {
                    t.addSuppressed(t2);
                }
                // Errors other than IOException are rethrown after the stream is closed, while an
                // IOException leaves content empty.
                throw t;
            }
            inputStream.close();
        } catch (IOException ignored) {
        }
        // Bundled scripts are stored encrypted
        String decrypted = ThinkSecurity.decrypt("z*CK@n8G", content);
        // A null or empty decryption result becomes an empty string, so callers never receive
        // null.
        if (TextUtils.isEmpty(decrypted)) {
            return "";
        }
        return decrypted;
    }
}
