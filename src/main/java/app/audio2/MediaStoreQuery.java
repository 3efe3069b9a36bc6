package app.audio2;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.music.models.AudioListType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cache.ItemRecordA;
import cache.ItemRecordB;
import cache.LongCacheKey;
import cache.VideoRecord;
import oneplayer.local.web.video.player.downloader.vault.R;

import app.core2.VersionComparator;
import app.logging.Logger2;

public final class MediaStoreQuery {

    public static final Logger2 log = new Logger2("MediaStoreHelper");

    public static VideoRecord cursorToTrack(Cursor cursor) {
        VideoRecord record = new VideoRecord();
        record.mimeType = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
        record.thumbnailPath = cursor.getString(cursor.getColumnIndexOrThrow("album"));
        record.filePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        record.title =  cursor.getString(cursor.getColumnIndexOrThrow("title"));
        record.duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
        record.codec = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
        record.fileSize = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        return record;
    }


/** @noinspection JavadocDeclaration  */
    @NonNull public static ArrayList<LongCacheKey> getAllAlbums(Context context) {
        log.info("getAllAlbums begin");
        ArrayList<LongCacheKey> ret = new ArrayList<>();
        try {
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{BaseColumns._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.NUMBER_OF_SONGS}, null, null, MediaStore.Audio.Albums.ALBUM + " COLLATE NOCASE ASC");
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            LongCacheKey album = new LongCacheKey();
                            album.number = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));
                            album.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM));
                            album.name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST));
                            album.songCount = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.NUMBER_OF_SONGS));
                            ret.add(album);
                        } while (cursor.moveToNext());
                    }
                } catch (Throwable throwable) {
                    try {
                        cursor.close();
                    } catch (Throwable suppressed) {
                        throwable.addSuppressed(suppressed);
                    }
                    throw throwable;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            log.error(null, e);
        }
        log.info("getAllAlbums end, album size: " + ret.size());
        return ret;
    }

/** @noinspection JavadocDeclaration  */
    @NonNull public static ArrayList<ItemRecordA> getAllArtists(Context context) {
        log.info("getAllArtists begin");
        ArrayList<ItemRecordA> ret = new ArrayList<>();
		String[] projection = {BaseColumns._ID, MediaStore.Audio.ArtistColumns.ARTIST, MediaStore.Audio.ArtistColumns.NUMBER_OF_TRACKS, MediaStore.Audio.ArtistColumns.NUMBER_OF_ALBUMS};
		try {
			Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.ArtistColumns.ARTIST + " COLLATE NOCASE ASC");
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						do {
							ItemRecordA artist = new ItemRecordA();
							artist.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID));
							artist.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.ArtistColumns.ARTIST));
							artist.state = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.ArtistColumns.NUMBER_OF_TRACKS));
							cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.ArtistColumns.NUMBER_OF_ALBUMS));
							ret.add(artist);
						} while (cursor.moveToNext());
					}
				} catch (Throwable throwable) {
					try {
						cursor.close();
					} catch (Throwable suppressed) {
						throwable.addSuppressed(suppressed);
					}
					throw throwable;
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			log.error(null, e);
		}
        log.info("getAllArtists end, artist size: " + ret.size());
        return ret;
    }


/** @noinspection JavadocDeclaration  */
    @NonNull public static ArrayList<ItemRecordB> getAllFolders(Context context) {
        ArrayList<PathUtils.BucketInfo> bucketList = new ArrayList<>();
        String[] projection = {MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.BUCKET_ID, MediaStore.Files.FileColumns.DATA};

        try {
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Media.IS_MUSIC + "=1", null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            long bucketId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_ID));
                            String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
                            String bucketPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                            bucketList.add(new PathUtils.BucketInfo(bucketId, bucketName, bucketPath));
                        } while (cursor.moveToNext());
                    }
                } catch (Throwable throwable) {
                    try {
                        cursor.close();
                    } catch (Throwable suppressed) {
                        throwable.addSuppressed(suppressed);
                    }
                    throw throwable;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            log.error("==============> MediaStoreHelper > getAllFolders > exception occurred", null);
            return new ArrayList<>();
        }

        Map<String, ItemRecordB> ret = new LinkedHashMap<>();
        for (PathUtils.BucketInfo bucket : bucketList) {
            String path = bucket.bucketPath;
            long bucketId = bucket.bucketId;

            String groupPath = null;
            if (path != null && !path.isEmpty()) {
                groupPath = "/";
                int upDirSeparator = path.lastIndexOf("/");

                if (upDirSeparator > 0) {
//                    /storage/0000-000/Music/song.mp3 -> groupPath is /storage/0000-000/Music
                    groupPath = path.substring(0, upDirSeparator);
                } else if (upDirSeparator != 0) {
//                    upDirSeparator is -1, failed to get the group path
                    groupPath = null;
                }
//                else upDirSeparator is 0, file is under root, such as /song1.mp3, groupPath stays "/"
            }

            String groupKey = PathUtils.normalizePath(groupPath);
            if (groupKey == null || groupKey.isEmpty()) {
                groupKey = String.valueOf(bucketId);
            }

            ItemRecordB folder = ret.get(groupKey);
            if (folder == null) {
                folder = new ItemRecordB();
                folder.size = bucketId;
                folder.path = groupPath;
                String folderName = bucket.bucketName;
                if (TextUtils.isEmpty(folderName)){
                    if (Environment.getExternalStorageDirectory().getAbsolutePath().equals(groupPath)) {
                        folderName = context.getString(R.string.others);
                    } else {
                        folderName = context.getString(R.string.sd_card);
                    }
                }

                folder.title = folderName;

                ret.put(groupKey, folder);
            }
            folder.state++;
        }

        ArrayList<ItemRecordB> result = new ArrayList<>(ret.values());
        log.info("==============> MediaStoreHelper > getAllFolders > ret.size() is: " + result.size());
        result.sort(new VersionComparator());


        return result;
    }


/** @noinspection JavadocDeclaration  */
    @NonNull public static ArrayList<VideoRecord> getAllAudios(Context context) {
        ArrayList<VideoRecord> ret = new ArrayList<>();
        String[] projection = {
        		BaseColumns._ID,
				MediaStore.Audio.AudioColumns.TITLE,
				MediaStore.Audio.AudioColumns.ARTIST,
				MediaStore.Audio.AudioColumns.ALBUM,
				MediaStore.MediaColumns.DATA,
				MediaStore.Audio.AudioColumns.DURATION,
				MediaStore.Audio.AudioColumns.MIME_TYPE
		};
		String sortOrder = MediaStore.Audio.Media._ID + " DESC";
		try {
			Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Media.IS_MUSIC + "=1", null, sortOrder);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						do {
                            ret.add(MediaStoreQuery.cursorToTrack(cursor));
                        } while (cursor.moveToNext());
					}
				} catch (Throwable throwable) {
					try {
						cursor.close();
					} catch (Throwable suppressed) {
						throwable.addSuppressed(suppressed);
					}
					throw throwable;
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			log.error("==============> MediaStoreHelper > getAllAudios > exception occurred", null);
			return new ArrayList<>();
		}

        log.info("==============> MediaStoreHelper > getAllAudios > ret.size() is: " + ret.size());
        return ret;
    }


/** @noinspection JavadocDeclaration  */
    @NonNull public static ArrayList<Long> getMediaStoreIdByPath(Context context, List<String> paths) {
        ArrayList<Long> ret = new ArrayList<>();
        if (paths.isEmpty()) {
            return ret;
        }
        String[] projection = {BaseColumns._ID};

        String whereClause =
                MediaStore.MediaColumns.DATA
                        + " IN ("
                        + new String(new char[paths.size() - 1]).replace("\0", "?,")
                        + "?)";

        String[] args = (String[]) paths.stream().map(new StringIdentityMapper()).toArray(new PathArrayAllocator());
        try {
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, whereClause, args, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            ret.add(cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
                        } while (cursor.moveToNext());
                    }
                } catch (Throwable throwable) {
                    try {
                        cursor.close();
                    } catch (Throwable suppressed) {
                        throwable.addSuppressed(suppressed);
                    }
                    throw throwable;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            log.error("==============> MediaStoreHelper > getMediaStoreIdByPath > exception occurred", null);
            return new ArrayList<>();
        }

        log.info("==============> MediaStoreHelper > getMediaStoreIdByPath > ret.size() is: " + ret.size());
        return ret;
    }

/** @noinspection JavadocDeclaration  */
    @Nullable public static ArrayList<VideoRecord> getTrackList(Context context, ArrayList<Long> ids) {
        ArrayList<VideoRecord> ret = new ArrayList<>();
        if (ids.isEmpty()) {
            return ret;
        }
        String[] projection = {BaseColumns._ID, MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.ALBUM, MediaStore.MediaColumns.DATA, MediaStore.Audio.AudioColumns.DURATION, MediaStore.Audio.AudioColumns.MIME_TYPE};

        String whereClause =
                BaseColumns._ID
                        + " IN ("
                        + new String(new char[ids.size() - 1]).replace("\u0000", "?,")
                        + "?)";

        String[] args = (String[]) ids.stream().map(new LongToStringMapper()).toArray(new IdArrayAllocator());
        try {
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, whereClause, args, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            ret.add(MediaStoreQuery.cursorToTrack(cursor));
                        } while (cursor.moveToNext());
                    }
                } catch (Throwable throwable) {
                    try {
                        cursor.close();
                    } catch (Throwable suppressed) {
                        throwable.addSuppressed(suppressed);
                    }
                    throw throwable;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            log.error("==============> MediaStoreHelper > getTrackList > exception occurred", null);
            return null;
        }

        log.info("==============> MediaStoreHelper > getTrackList > ret.size() is: " + ret.size());
        return ret;
    }


/** @noinspection JavadocDeclaration */
    @NonNull public static ArrayList<VideoRecord> getTrackListByFolderPath(Context context, @Nullable String rawFolderPath) {
        String path = PathUtils.normalizePath(rawFolderPath);
        if (TextUtils.isEmpty(path)) {
            return new ArrayList<>();
        }

        ArrayList<VideoRecord> ret = new ArrayList<>();
        String[] projection = {BaseColumns._ID, MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.ALBUM, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATA, MediaStore.Audio.AudioColumns.DURATION, MediaStore.Audio.AudioColumns.MIME_TYPE};

/*
 *  IS_MUSIC=1 AND path LIKE '$path/%' AND path NOT LIKE '$path/%/%'
 *  => only the audio files directly under the path, files in subfolders are excluded
 */
        String escapedPath = path.replace("\\", "\\\\")
                        .replace("%", "\\%")
                        .replace("_", "\\_");
        String whereClause =
                MediaStore.Audio.Media.IS_MUSIC + "=1"
                        + " AND " + MediaStore.Files.FileColumns.DATA
                        + " LIKE ? ESCAPE '\\'"
                        + " AND " + MediaStore.Files.FileColumns.DATA
                        + " NOT LIKE ? ESCAPE '\\'";

        String sortOrder = MediaStore.Audio.Media._ID + " DESC";

        String[] selectionArgs = new String[] {
                escapedPath + "/%" ,
                escapedPath + "/%/%"
        };
        try {
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, whereClause, selectionArgs, sortOrder);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            ret.add(MediaStoreQuery.cursorToTrack(cursor));
                        } while (cursor.moveToNext());
                    }
                } catch (Throwable throwable) {
                    try {
                        cursor.close();
                    } catch (Throwable suppressed) {
                        throwable.addSuppressed(suppressed);
                    }
                    throw throwable;
                }
            }
            if (cursor != null) {
                cursor.close();
            }

            return ret;
        } catch (Exception e) {
            log.error("==============> MediaStoreHelper > getTrackListByFolderPath > exception occurred", e);
            return new ArrayList<>();
        }
    }


/** @noinspection JavadocDeclaration */
    @NonNull public static ArrayList<VideoRecord> getTrackListById(Context context, AudioListType type,long id) {
        if (id == -1) {
            return new ArrayList<>();
        }
        if (type == AudioListType.PLAYLIST) {
            throw new IllegalArgumentException("To get all tracks in a playlist, please use methods in PlaylistController");
        }
        ArrayList<VideoRecord> ret = new ArrayList<>();
        String[] projection = {BaseColumns._ID, MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.ALBUM, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATA, MediaStore.Audio.AudioColumns.DURATION, MediaStore.Audio.AudioColumns.MIME_TYPE};
        String whereClause;
        String[] args;
        // list type ordinals: 1 filters by album, 2 by artist, 4 by folder bucket
        switch (type.ordinal()) {
            case 1:
                whereClause = MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.ALBUM_ID + " = ?";
                args = new String[]{String.valueOf(id)};
                break;
            case 2:
                whereClause = MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.ARTIST_ID + " = ?";
                args = new String[]{String.valueOf(id)};
                break;
            case 4:
                whereClause = MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.BUCKET_ID + " = ?";
                args = new String[]{String.valueOf(id)};
                break;
            default:
                whereClause = MediaStore.Audio.Media.IS_MUSIC + "=1";
                args = null;
                break;
        }

        String sortOrder = MediaStore.Audio.Media._ID + " DESC";
        try {
            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, whereClause, args, sortOrder);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        do {
                            ret.add(MediaStoreQuery.cursorToTrack(cursor));
                        } while (cursor.moveToNext());
                    }
                } catch (Throwable throwable) {
                    try {
                        cursor.close();
                    } catch (Throwable suppressed) {
                        throwable.addSuppressed(suppressed);
                    }
                    throw throwable;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            log.error("==============> MediaStoreHelper > getTrackListById > exception occurred", e);
            return new ArrayList<>();
        }
        return ret;
    }

}
