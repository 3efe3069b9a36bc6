/*
 * Turns an item of a cast request into a uri string. A found local audio path becomes a file: uri;
 * otherwise the adapter's uri for that index is used, or null when there is none.
 */
package app.player2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

public final class MediaUriResolver {

    @Nullable
    public final String resolveUri(@Nullable Context context, @NonNull CastRequest request, int index) {
        String audioPath = CastMediaResolver.resolveAudioPath(context, request, index);
        if (!TextUtils.isEmpty(audioPath)) {
            return Uri.fromFile(new File(audioPath)).toString();
        } else {
            Uri file = request.adapter.getUri(index);
            return file == null ? null : file.toString();
        }
    }
}
