/*
 * Pairs an error's string resource id with a details message, and builds that message as one line
 * of comma-separated key=value pairs from a cast request's context.
 */
package app.player2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class CastErrorInfo {

    public final int code;
    public final String message;

    public CastErrorInfo(int code, @NonNull String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Each nullable part is written as the text null, so a null reason with index 3 gives a line
     * starting "reason=null" and containing ", index=3, ".
     */
    public static String format(@Nullable String reason, @Nullable String sessionId, @Nullable PlayerConfig source, @Nullable StreamSource target, int index, @Nullable String mediaUri) {
        return "reason=" + describe(reason) + ", sessionId=" + describe(sessionId) + ", source=" + describe(source) + ", target=" + describe(target) + ", index=" + index + ", mediaUri=" + describe(mediaUri);
    }

    public static String describe(@Nullable Object object) {
        return object == null ? "null" : object.toString();
    }
}
