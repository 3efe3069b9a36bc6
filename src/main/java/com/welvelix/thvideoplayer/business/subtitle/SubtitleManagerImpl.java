/*
 * Wraps subtitle file browsing, searching, downloading and the per-video subtitle settings store
 * behind one shared instance. Each public method creates and starts its own ThThread that calls
 * SubtitleFileBrowser, SubtitleFileDownloader or SubtitleSettingsDao, then posts the outcome back
 * through AppContext.runOnMainUiThread. Settings are keyed by video path: the save and update
 * methods read the existing row first and change it, and only saveSubtitleSettings inserts a new
 * row when none exists. Saving or deleting settings also clears the SubtitleStatusCheckController
 * cache for that video path.
 */
package com.welvelix.thvideoplayer.business.subtitle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThThread;
import com.welvelix.thvideoplayer.db.SubtitleSettingsDao;
import com.welvelix.thvideoplayer.model.SubtitleFileItem;
import com.welvelix.thvideoplayer.model.SubtitleSettingsInfo;
import com.welvelix.thvideoplayer.model.SubtitleStyle;

import java.io.File;
import java.util.List;

/**
 * Subtitle manager implementation
 * Manages all subtitle-related operations, runs each task on a background thread
 * and delivers results on the main UI thread
 */
public class SubtitleManagerImpl implements SubtitleManager {
    
    private static final ThLog gDebug = ThLog.createCommonLogger("SubtitleManagerImpl");
    
    // Singleton instance
    private static volatile SubtitleManagerImpl sInstance;
    
    /**
     * These three collaborators are created once in the constructor and shared by every background
     * task this instance starts, so concurrent calls reach the same objects.
     */
    private final SubtitleFileBrowser mFileBrowser;
    private final SubtitleFileDownloader mFileDownloader;
    private final SubtitleSettingsDao mSubtitleSettingsDao;
    
    /**
     * Get singleton instance
     */
    @NonNull
    public static SubtitleManagerImpl getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both passed the first check from each building an instance.
        if (sInstance == null) {
            synchronized (SubtitleManagerImpl.class) {
                if (sInstance == null) {
                    sInstance = new SubtitleManagerImpl();
                }
            }
        }
        return sInstance;
    }
    
    /**
     * Private constructor (singleton pattern)
     */
    private SubtitleManagerImpl() {
        mFileBrowser = new SubtitleFileBrowser();
        mFileDownloader = new SubtitleFileDownloader();
        // The DAO is built from the application context rather than any caller's context.
        mSubtitleSettingsDao = new SubtitleSettingsDao(AppContext.getApplication());
    }
    
    @Override
    @WorkerThread
    public void browseDirectory(@NonNull File directory, @Nullable SubtitleManagerCallback callback) {
        // No result is returned here; the caller hears back only through the callback, on the main
        // thread.
        new ThThread(() -> {
            try {
                List<SubtitleFileItem> fileList = mFileBrowser.browseDirectory(directory);
                // The absolute path is worked out on the worker thread and passed with the list,
                // so the UI gets a canonical current path even when a relative File was given.
                final String currentPath = directory.getAbsolutePath();
                AppContext.runOnMainUiThread(() -> {
                    // A null callback is allowed: the listing still runs, and its result is simply
                    // dropped.
                    if (callback != null) {
                        callback.onFileListLoaded(fileList, currentPath);
                    }
                });
            } catch (Exception e) {
                gDebug.e("Failed to browse directory: " + directory, e);
                AppContext.runOnMainUiThread(() -> {
                    if (callback != null) {
                        // getMessage() may be null, so listeners must accept a null error text.
                        callback.onFileListLoadFailed(e.getMessage());
                    }
                });
            }
        }).start();
    }
    
    @Override
    @WorkerThread
    public void browseRootDirectories(@Nullable SubtitleManagerCallback callback) {
        new ThThread(() -> {
            try {
                List<SubtitleFileItem> fileList = mFileBrowser.getRootDirectories();
                // An empty string marks the root level, since there is no single parent directory
                // to report.
                final String currentPath = "";
                AppContext.runOnMainUiThread(() -> {
                    if (callback != null) {
                        callback.onFileListLoaded(fileList, currentPath);
                    }
                });
            } catch (Exception e) {
                gDebug.e("Failed to browse root directories", e);
                AppContext.runOnMainUiThread(() -> {
                    if (callback != null) {
                        callback.onFileListLoadFailed(e.getMessage());
                    }
                });
            }
        }).start();
    }
    
    @Override
    @WorkerThread
    public void searchSubtitleFilesByVideoName(@NonNull String videoName, @Nullable SubtitleManagerCallback callback) {
        new ThThread(() -> {
            try {
                List<SubtitleFileItem> fileList = mFileBrowser.searchSubtitleFilesByVideoName(videoName);
                AppContext.runOnMainUiThread(() -> {
                    if (callback != null) {
                        callback.onSearchResultLoaded(fileList);
                    }
                });
            } catch (Exception e) {
                gDebug.e("Failed to search subtitle files for video: " + videoName, e);
                AppContext.runOnMainUiThread(() -> {
                    if (callback != null) {
                        // Failure is reported as a null list through the same success callback,
                        // not through a separate failure method, so listeners must treat null as
                        // an error and an empty list as no matches.
                        callback.onSearchResultLoaded(null);
                    }
                });
            }
        }).start();
    }
    
    @Override
    @WorkerThread
    public void downloadSubtitle(@NonNull String downloadUrl, @NonNull String savePath, @Nullable SubtitleManagerCallback callback) {
        new ThThread(() -> {
            // The downloader only reports a boolean, so any failure reaches the callback as the
            // fixed text below with no detail.
            boolean success = mFileDownloader.downloadSubtitle(downloadUrl, savePath);
            AppContext.runOnMainUiThread(() -> {
                if (callback != null) {
                    if (success) {
                        callback.onSubtitleDownloaded(savePath);
                    } else {
                        callback.onSubtitleDownloadFailed("Download failed");
                    }
                }
            });
        }).start();
    }
    
    @Override
    public void getSyncOffset(@NonNull String videoPath, @NonNull SyncOffsetCallback callback) {
        new ThThread(() -> {
            try {
                float offset = mSubtitleSettingsDao.getSyncOffset(videoPath);
                // The callback is declared non-null and is called without a check.
                AppContext.runOnMainUiThread(() -> callback.onSyncOffsetLoaded(offset));
            } catch (Exception e) {
                gDebug.e("Failed to get sync offset for video: " + videoPath, e);
                // On error the offset falls back to 0.0f, which the caller cannot tell apart from
                // a stored offset of zero.
                AppContext.runOnMainUiThread(() -> callback.onSyncOffsetLoaded(0.0f));
            }
        }).start();
    }
    
    @Override
    public void saveSyncOffset(@NonNull String videoPath, float offset, @Nullable SaveCallback callback) {
        new ThThread(() -> {
            try {
                // Only an existing settings row is updated. If the video has no row yet, nothing
                // is created and the callback gets false. Call saveSubtitleSettings first to
                // create the row.
                SubtitleSettingsInfo settings = mSubtitleSettingsDao.getSubtitleSettingsByVideoPath(videoPath);
                boolean success = false;
                if (settings != null) {
                    settings.setSyncOffset(offset);
                    success = mSubtitleSettingsDao.updateSubtitleSettings(settings);
                    gDebug.i("Saved sync offset: " + offset + " for video: " + videoPath);
                } else {
                    gDebug.w("No subtitle settings found for video: " + videoPath);
                }
                
                if (callback != null) {
                    // The flag is copied into a final local because the lambda posted to the main
                    // thread can only capture effectively final variables.
                    final boolean finalSuccess = success;
                    AppContext.runOnMainUiThread(() -> callback.onSaveCompleted(finalSuccess));
                }
            } catch (Exception e) {
                gDebug.e("Failed to save sync offset for video: " + videoPath, e);
                if (callback != null) {
                    AppContext.runOnMainUiThread(() -> callback.onSaveCompleted(false));
                }
            }
        }).start();
    }
    
    @Override
    public void getSubtitleSettings(@NonNull String videoPath, @NonNull SubtitleSettingsCallback callback) {
        new ThThread(() -> {
            try {
                SubtitleSettingsInfo settings = mSubtitleSettingsDao.getSubtitleSettingsByVideoPath(videoPath);
                // If not found, return a default empty settings object instead of null
                if (settings == null) {
                    settings = new SubtitleSettingsInfo();
                    settings.setVideoPath(videoPath);
                }
                final SubtitleSettingsInfo finalSettings = settings;
                AppContext.runOnMainUiThread(() -> callback.onSubtitleSettingsLoaded(finalSettings));
            } catch (Exception e) {
                gDebug.e("Failed to get subtitle settings for video: " + videoPath, e);
                AppContext.runOnMainUiThread(() -> callback.onSubtitleSettingsLoaded(null));
            }
        }).start();
    }
    
    @Override
    public void saveSubtitleSettings(@NonNull String videoPath, @Nullable String subtitlePath, @NonNull SubtitleStyle style, @Nullable SaveCallback callback) {
        new ThThread(() -> {
            try {
                // This works as an upsert: an existing row is changed in place and keeps its
                // stored sync offset, while a new row starts at 0.0f.
                SubtitleSettingsInfo settings = mSubtitleSettingsDao.getSubtitleSettingsByVideoPath(videoPath);
                boolean success;
                
                if (settings != null) {
                    settings.setSubtitlePath(subtitlePath);
                    settings.setSubtitleStyle(style);
                    // Saving a subtitle path and style always turns subtitles on, even if the user
                    // had turned them off earlier.
                    settings.setEnabled(true); // Default to enabled when saving subtitle
                    success = mSubtitleSettingsDao.updateSubtitleSettings(settings);
                } else {
                    settings = new SubtitleSettingsInfo();
                    settings.setVideoPath(videoPath);
                    settings.setSyncOffset(0.0f);
                    settings.setSubtitlePath(subtitlePath);
                    settings.setSubtitleStyle(style);
                    settings.setEnabled(true); // Default to enabled when saving subtitle
                    long newId = mSubtitleSettingsDao.insertSubtitleSettings(settings);
                    // Insert success is judged by the returned row id. For example, an id of 5
                    // counts as success, while 0 or a negative value counts as failure.
                    success = newId > 0;
                }
                
                // This log line and the cache clear below run whether or not the update or insert
                // reported success; only an exception skips them.
                gDebug.i("Saved subtitle settings for video: " + videoPath);
                
                // Clear subtitle status cache when subtitle settings are saved
                SubtitleStatusCheckController.clearCache(videoPath);
                
                if (callback != null) {
                    final boolean finalSuccess = success;
                    AppContext.runOnMainUiThread(() -> callback.onSaveCompleted(finalSuccess));
                }
            } catch (Exception e) {
                gDebug.e("Failed to save subtitle settings for video: " + videoPath, e);
                if (callback != null) {
                    AppContext.runOnMainUiThread(() -> callback.onSaveCompleted(false));
                }
            }
        }).start();
    }
    
    @Override
    public void deleteSubtitleSettings(@NonNull String videoPath, @Nullable SaveCallback callback) {
        new ThThread(() -> {
            try {
                // Success is reported as soon as this call returns without throwing. Whether a row
                // existed for the path is not checked.
                mSubtitleSettingsDao.deleteSubtitleSettings(videoPath);
                gDebug.i("Deleted subtitle settings for video: " + videoPath);
                
                // Clear subtitle status cache when subtitle settings are deleted
                SubtitleStatusCheckController.clearCache(videoPath);
                
                if (callback != null) {
                    AppContext.runOnMainUiThread(() -> callback.onSaveCompleted(true));
                }
            } catch (Exception e) {
                gDebug.e("Failed to delete subtitle settings for video: " + videoPath, e);
                if (callback != null) {
                    AppContext.runOnMainUiThread(() -> callback.onSaveCompleted(false));
                }
            }
        }).start();
    }
    
    @Override
    public void updateSubtitleEnabled(@NonNull String videoPath, boolean enabled, @Nullable SaveCallback callback) {
        new ThThread(() -> {
            try {
                // As with saveSyncOffset, a missing row leaves nothing to update and the callback
                // receives false.
                SubtitleSettingsInfo settings = mSubtitleSettingsDao.getSubtitleSettingsByVideoPath(videoPath);
                boolean success = false;
                if (settings != null) {
                    settings.setEnabled(enabled);
                    success = mSubtitleSettingsDao.updateSubtitleSettings(settings);
                    gDebug.i("Updated subtitle enabled: " + enabled + " for video: " + videoPath);
                } else {
                    gDebug.w("No subtitle settings found for video: " + videoPath);
                }
                
                if (callback != null) {
                    final boolean finalSuccess = success;
                    AppContext.runOnMainUiThread(() -> callback.onSaveCompleted(finalSuccess));
                }
            } catch (Exception e) {
                gDebug.e("Failed to update subtitle enabled for video: " + videoPath, e);
                if (callback != null) {
                    AppContext.runOnMainUiThread(() -> callback.onSaveCompleted(false));
                }
            }
        }).start();
    }
    
    @Override
    public void updateVideoPath(@NonNull String oldVideoPath, @NonNull String newVideoPath, @Nullable SaveCallback callback) {
        new ThThread(() -> {
            try {
                // The row is found under the old path and saved again with the new path, so its
                // subtitle path, style, offset and enabled flag move to the renamed video.
                SubtitleSettingsInfo settings = mSubtitleSettingsDao.getSubtitleSettingsByVideoPath(oldVideoPath);
                boolean success = false;
                if (settings != null) {
                    settings.setVideoPath(newVideoPath);
                    success = mSubtitleSettingsDao.updateSubtitleSettings(settings);
                    gDebug.i("Updated video path from: " + oldVideoPath + " to: " + newVideoPath);
                } else {
                    gDebug.w("No subtitle settings found for video: " + oldVideoPath);
                }
                
                if (callback != null) {
                    final boolean finalSuccess = success;
                    AppContext.runOnMainUiThread(() -> callback.onSaveCompleted(finalSuccess));
                }
            } catch (Exception e) {
                gDebug.e("Failed to update video path from: " + oldVideoPath + " to: " + newVideoPath, e);
                if (callback != null) {
                    AppContext.runOnMainUiThread(() -> callback.onSaveCompleted(false));
                }
            }
        }).start();
    }
}
