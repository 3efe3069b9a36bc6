/*
 * Glide model loader that turns an audio-list cache key into a PNG byte stream. buildLoadData
 * pairs the key with a fetcher. The fetcher's loadData chooses a path by list type: for albums it
 * queries MediaStore for one track and extracts that file's thumbnail, and for artists it draws a
 * round avatar with one letter taken from the key's sortOrder text. The bitmap is compressed into
 * the fetcher's stream field and handed to the callback. cleanup closes that stream later, and the
 * nested factory builds new loader instances.
 */
package app.thumbnail2;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.audio2.AudioConstants;
import app.audio2.MediaStoreQuery;
import app.audio2.MusicUtils;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.util2.DensityUtils;
import app.util2.IoUtils;

import logging.LogUtils;

import cache.AudioListCacheKey;
import cache.Track;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.music.models.AudioListType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import oneplayer.local.web.video.player.downloader.vault.R;

import load.DataSource;
import load.LoadOptions;

import model.ModelLoader;
import model.ModelLoaderFactory;
import model.MultiModelLoaderFactory;

public final class AudioListThumbnailLoader implements ModelLoader {

    public static final Logger2 LOG = new Logger2("AudioListThumbnailModelLoader");

    /**
     * Casts before answering, so a model of any other type throws ClassCastException instead of
     * returning false; every AudioListCacheKey is accepted.
     */
    @Override
    public final boolean handles(@NonNull Object o) {
        AudioListCacheKey model = (AudioListCacheKey) o;
        return true;
    }

    @Override
    @Nullable
    public final LoadData buildLoadData(@NonNull Object o, int width, int height, @NonNull LoadOptions options) {
        AudioListCacheKey model = (AudioListCacheKey) o;
        return new LoadData<>(model, new AudioListThumbnailFetcher(model));
    }

    /**
     * Keeps the stream made by loadData so cleanup can close it; a new fetcher is created for each
     * buildLoadData call.
     */
    public static final class AudioListThumbnailFetcher implements DataFetcher<InputStream> {
        public ByteArrayInputStream stream;
        @NonNull public final AudioListCacheKey model;

        public AudioListThumbnailFetcher(AudioListCacheKey model) {
            this.model = model;
        }

        @Override
        public final void loadData(
                @NonNull Priority priority,
                @NonNull DataFetcher.DataCallback<? super InputStream> callback
        ) {
            AudioListType type = model.type;
            LogUtils.appendAndLog(new StringBuilder("loadData, audio list id: ").append(model.id)
                    .append(", audio list type: "), type.name, LOG);

            Track track = null;
            Bitmap bitmap = null;

            // Album path: find one track of the list and use its embedded artwork.
            if (type == AudioListType.ALBUM) {
                Context context = AppContext.context;
                long id = model.id;
                Logger2 queryLog = MediaStoreQuery.LOG;
                String[] projection = {"_id", "title", "artist", "album", "bucket_display_name", "_data",
                        "duration", "mime_type"};

                // The filter column depends on the kind of list
                int ordinal = type.ordinal();
                String selection;
                // Ordinal 1 filters by album_id, 2 by artist_id and 4 by bucket_id; any other
                // ordinal leaves selection and its args null, so the query covers all external
                // audio.
                if (ordinal == 1) {
                    selection = "album_id = ?";
                } else if (ordinal == 2) {
                    selection = "artist_id = ?";
                } else if (ordinal == 4) {
                    selection = "bucket_id = ?";
                } else {
                    selection = null;
                }
                String[] selectionArgs = selection == null ? null : new String[]{String.valueOf(id)};

                // Rows are sorted by _id descending, so only the track with the largest _id is
                // read; a null cursor is allowed here and leaves track null.
                try (Cursor cursor = context.getContentResolver()
                        .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs,
                                "_id DESC")) {
                    if (cursor != null && cursor.moveToFirst()) {
                        track = MediaStoreQuery.readTrack(cursor);
                    }
                }

                if (track != null) {
                    bitmap = MusicUtils.getThumbnail(track.filePath);
                    if (bitmap != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // PNG ignores the quality value of 100, so the output is lossless; the
                        // whole image is buffered in memory before the stream is handed over.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        stream = new ByteArrayInputStream(baos.toByteArray());
                        callback.onDataReady(stream);
                        return;
                    }
                }
            } else if ((type == AudioListType.ARTIST) && !TextUtils.isEmpty(model.sortOrder)) {
                String artist = model.sortOrder;
                Context context = AppContext.context;

                int sortType = AudioConstants.DEFAULT_SORT_TYPE;

                if (!TextUtils.isEmpty(artist)) {
                    // Round placeholder avatar showing the first letter
                    String fileName = artist.trim() + ".jpg";

                    int backgroundColor =
                            context.getColor(R.color.bg_artist_avatar);

                    int textColor = context.getColor(R.color.primary_color);

                    // Taken from fileName, which starts with the trimmed name: "  abc" gives 'a',
                    // while a name of only spaces gives '.' from the ".jpg" suffix.
                    String firstLetter = String.valueOf(fileName.charAt(0));

                    int size = DensityUtils.dpToPx(100);

                    Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmp);

                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(backgroundColor);

                    float centerX = size / 2f;
                    float centerY = size / 2f;
                    // The radius is half the side, so the circle touches all four edges of the
                    // square bitmap.
                    float radius = size / 2f;
                    canvas.drawCircle(centerX, centerY, radius, paint);

                    paint.setColor(textColor);

                    // Text height is about 45% of the side; a 300 px bitmap gets a 136.4 px font.
                    paint.setTextSize(size / 2.2f);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setStrokeWidth(2f);
                    paint.setStyle(Paint.Style.FILL_AND_STROKE);

                    Paint.FontMetrics fm = paint.getFontMetrics();
                    // Baseline that centers the glyph box vertically. Ascent is negative, so with
                    // ascent -100 and descent 30 on a 300 px bitmap, y = 150 + 50 - 15 = 185,
                    // which places the box from 85 to 215 around the center at 150.
                    float y = radius - fm.ascent / 2 - fm.descent / 2;

                    canvas.drawText(firstLetter, centerX, y, paint);

                    bitmap = bmp;
                }

                if (bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    stream = new ByteArrayInputStream(baos.toByteArray());
                    callback.onDataReady(stream);
                    return;
                }
            }

            // Reached when no bitmap was made (no track, no thumbnail, another list type, or an
            // artist key with empty sortOrder); the callback gets the current stream field, which
            // is null unless an earlier call on this fetcher set it.
            callback.onDataReady(stream);
        }

        @Override
        public final void cleanup() {
            // Copied to a local before the null check; any error while closing is swallowed by
            // closeQuietly.
            ByteArrayInputStream s = stream;
            if (s != null) {
                IoUtils.closeQuietly(s);
            }
        }

        @Override
        public final void cancel() {}

        @NonNull
        @Override
        public final DataSource getDataSource() {
            return DataSource.LOCAL;
        }

        @NonNull
        @Override
        public final Class<InputStream> getDataClass() {
            return InputStream.class;
        }
    }

    public static final class AudioListThumbnailFactory
            implements ModelLoaderFactory<AudioListCacheKey, InputStream> {

        @NonNull
        @Override
        public final ModelLoader<AudioListCacheKey, InputStream> build(
                @NonNull MultiModelLoaderFactory factory
        ) {
            return new AudioListThumbnailLoader();
        }
    }
}
