package app.feedback;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import app.logs.UriPathResolver;
import app.util2.FormatUtils;

import com.welvelix.common.ThinkApplication;
import com.welvelix.common.AppContext;
import app.logging.Logger2;

import java.io.File;
import java.util.function.Function;

/**
 * Maps an attachment uri to a local file, or to null when no local path
 * can be resolved.
 */
public final class UriToFileMapper implements Function<Uri, File> {

    @Override
    public File apply(Uri uri) {
        // Uses the app-wide context from AppContext rather than a passed one, so that static must
        // be set before apply is called.
        ThinkApplication context = AppContext.context;
        File file = null;
        if (uri != null) {
            String path;
            if (DocumentsContract.isDocumentUri(context, uri)) {
                if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                    // External storage document ids have the form "volume:relative/path". For
                    // "primary:Download/a.txt" this yields the external storage directory plus
                    // "/Download/a.txt". An id with no ':' leaves parts with one element, so
                    // parts[1] throws.
                    String[] parts = DocumentsContract.getDocumentId(uri).split(":");
                    String type = parts[0];
                    if ("primary".equalsIgnoreCase(type)) {
                        path = Environment.getExternalStorageDirectory() + "/" + parts[1];
                    } else {
                        path = com.google.android.gms.measurement.internal.a_2.b("/storage/", type, "/")
                                .append(parts[1]).toString();
                    }
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    String documentId = DocumentsContract.getDocumentId(uri);
                    Logger2 logger = FormatUtils.logger;
                    boolean numericId = true;
                    try {
                        Long.parseLong(documentId);
                    } catch (NumberFormatException e) {
                        FormatUtils.logger.log(null, e);
                        numericId = false;
                    }
                    if (!numericId) {
                        path = UriPathResolver.queryPath(context, uri, null, null);
                    } else {
                        try {
                            path = UriPathResolver.queryPath(context,
                                    ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                            Long.parseLong(documentId)), null, null);
                        } catch (NumberFormatException e) {
                            path = UriPathResolver.queryPath(context, uri, null, null);
                        }
                    }
                } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    // Media ids have the form "type:id", so "image:17" queries the external Images
                    // table with _id=17. Any type other than image, video or audio passes a null
                    // uri to the resolver.
                    String[] parts = DocumentsContract.getDocumentId(uri).split(":");
                    String type = parts[0];
                    path = UriPathResolver.queryPath(context,
                            "image".equals(type) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            : "video".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            : "audio".equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null, "_id=?",
                            new String[]{parts[1]});
                } else {
                    path = null;
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
                    // For this photos provider, the last path segment itself is taken as the path,
                    // with no query.
                    path = uri.getLastPathSegment();
                } else {
                    path = UriPathResolver.queryPath(context, uri, null, null);
                }
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                path = uri.getPath();
            } else {
                path = null;
            }
            // Web addresses are rejected. Any other non-null path is wrapped without checking that
            // the file exists.
            if (path != null && !path.startsWith("http://") && !path.startsWith("https://")) {
                file = new File(path);
            }
        }
        return file;
    }

}
