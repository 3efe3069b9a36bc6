/*
 * The embedded picture is read from a media Uri and decoded at reduced size. The view, tag and
 * resulting bitmap are then handed to a task given to AppContext.post. The bitmap is null when
 * there is no picture or reading fails. run performs the blocking metadata read on whatever thread
 * executes it.
 */
package app.player.fullscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.ImageView;

import com.welvelix.common.AppContext;
import app.logging.Logger2;

import com.ironsource.yh_2;

import java.io.IOException;

public final class ArtworkLoader implements Runnable {

    public final Context context;
    public final Uri uri;
    public final ImageView view;
    public final String tag;

    public ArtworkLoader(Context context, Uri uri, ImageView view, String tag) {
        this.context = context;
        this.uri = uri;
        this.view = view;
        this.tag = tag;
    }

    @Override
    public final void run() {
        final Context context = this.context;
        final Uri uri = this.uri;
        final Logger2 logger = ThumbnailLoader.logger;
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            // File Uris are opened by their path. Other schemes go through the context-based
            // setDataSource overload.
            if ("file".equals(uri.getScheme())) {
                retriever.setDataSource(uri.getPath());
            } else {
                retriever.setDataSource(context, uri);
            }
            final byte[] embeddedPicture = retriever.getEmbeddedPicture();
            if (embeddedPicture != null && embeddedPicture.length != 0) {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // The picture is decoded at a quarter of each dimension, so a 1200x1200 cover
                // becomes 300x300, one sixteenth of the pixels.
                options.inSampleSize = 4;
                bitmap = BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.length, options);
            }
        } catch (Exception e2) {
            logger.error("retrieve audio artwork error", e2);
        } finally {
            if (retriever != null) {
                // The retriever is released in finally, so it is freed on success and on failure
                // alike; a failed release is only logged.
                try {
                    retriever.release();
                } catch (IOException e) {
                    logger.error("close retrieve error", e);
                }
            }
        }
        AppContext.post(new yh_2(this.view, tag, bitmap, 1));
    }
}
