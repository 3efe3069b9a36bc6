package com.welvelix.thcommon_newsui.domain.presenter;

import android.media.MediaExtractor;

import com.selsarel.main.ui.activity.LandingActivity;
import com.unity3d.services.banners.view.ScarBannerContainer;

import error.ApiError;

import java.io.FileInputStream;

import media.MediaInfoAnalyzer;

import net.pubnative.lite.sdk.mraid.MRAIDView;

/**
 * Runs one of several jobs, chosen by kind; payload must be the type that kind casts to, or run
 * throws ClassCastException.
 */
public final class WorkerTask implements Runnable {
    public final int kind;
    public final Object payload;

    // Always creates the media analysis task; the int argument is not used.
    public WorkerTask(int i, String payload) {
        this.kind = 4;
        this.payload = payload;
    }

    /**
     * Kind 0 expects a SimilarNewsSearchTask, 2 a LandingActivity, 3 a TopicListCallback, 4 a file
     * path String; other values besides 1 fall to the default branch.
     */
    public WorkerTask(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                final SimilarNewsSearchTask task = (SimilarNewsSearchTask)this.payload;
                try {
                    // Search failures are logged so they do not end the worker thread.
                    task.run();
                }
                catch (Throwable t) {
                    NewsSearchResultPresenter.LOG.error("worker task crashed.", t);
                }
                return;
            }
            case 1: {
                ScarBannerContainer.a((ScarBannerContainer)this.payload);
                return;
            }
            case 2: {
                final LandingActivity activity = (LandingActivity)this.payload;
                // Skip the transition if the activity is already closing, so the finish does not
                // happen twice.
                if (!activity.isFinishing()) {
                    activity.startMainActivityAndFinish();
                }
                return;
            }
            // Reports a missing response body as error code 10003.
            case 3: {
                ((NewsTopicPresenter.TopicListCallback)this.payload).onError(new ApiError(10003, "topic list response Body is null."));
                return;
            }
            case 4: {
                final String filePath = (String)this.payload;
                if (filePath != null && !filePath.isEmpty()) {
                    if (!filePath.startsWith("http://") && !filePath.startsWith("https://")) {
                        String path = filePath;
                        if (filePath.startsWith("file://")) {
                            path = filePath.substring(7);
                        }
                        if (!com.apm.insight.runtime.q_2.b(path)) {
                            MediaInfoAnalyzer.logger.debug("analyzeMediaInfo: file not exists - " + path);
                            return;
                        }
                        MediaInfoAnalyzer.logger.debug("analyzeMediaInfo: analyzing file - " + path);
                        String detectContainerFormat = null;
                        // Detect the container format from the magic bytes at the start of the file.
                        try {
                            final FileInputStream fileInputStream = new FileInputStream(path);
                            // 12 bytes covers the longest check, the RIFF header plus the "AVI "
                            // form type at offsets 8 to 11.
                            final byte[] array = new byte[12];
                            final int read = fileInputStream.read(array);
                            fileInputStream.close();
                            // Fewer than 4 bytes read leaves the format null; each later check
                            // needs its own minimum length.
                            if (read >= 4) {
                                // Checked first, so any file starting with this byte is taken as
                                // MPEG-TS even if a later test would also match.
                                if (array[0] == 71) {
                                    detectContainerFormat = "video/mp2t";
                                }
                                else if (read >= 8 && "ftyp".equals(new String(array, 4, 4))) {
                                    detectContainerFormat = "video/mp4";
                                }
                                else if (read >= 12 && "RIFF".equals(new String(array, 0, 4)) && "AVI ".equals(new String(array, 8, 4))) {
                                    detectContainerFormat = "video/avi";
                                }
                                else if (array[0] == 26 && array[1] == 69 && array[2] == -33 && array[3] == -93) {
                                    detectContainerFormat = "video/x-matroska";
                                }
                                else if ("FLV".equals(new String(array, 0, 3))) {
                                    detectContainerFormat = "video/x-flv";
                                }
                            }
                        }
                        catch (Exception ex) {
                            // A read failure only loses the container hint; track analysis still
                            // runs below.
                            MediaInfoAnalyzer.logger.error("detectContainerFormat: error - " + ex.getMessage(), null);
                            detectContainerFormat = null;
                        }
                        MediaInfoAnalyzer.logger.debug("analyzeMediaInfo: containerFormat=" + detectContainerFormat);
                        MediaExtractor mediaExtractor = null;
                        try {
                            mediaExtractor = new MediaExtractor();
                            mediaExtractor.setDataSource(path);
                            // Only logs track types; a file with unsupported codecs or containers
                            // is still never rejected here.
                            for (int n = 0; n < mediaExtractor.getTrackCount(); n++) {
                                final String string = mediaExtractor.getTrackFormat(n).getString("mime");
                                MediaInfoAnalyzer.logger.debug("analyzeMediaInfo: track " + n + " mime=" + string);
                                if (string != null) {
                                    final String lowerCase = string.toLowerCase();
                                    if (lowerCase.contains("hevc") || lowerCase.contains("dolby-vision")) {
                                        MediaInfoAnalyzer.logger.error("analyzeMediaInfo: HEVC/H.265 codec detected - browser may not support", null);
                                    }
                                }
                            }
                            if (detectContainerFormat != null) {
                                final String lowerCase2 = detectContainerFormat.toLowerCase();
                                if (!lowerCase2.contains("mp2t") && !lowerCase2.contains("mpeg-ts")) {
                                    if (!lowerCase2.contains("matroska") && !lowerCase2.contains("mkv")) {
                                        if (lowerCase2.contains("avi")) {
                                            MediaInfoAnalyzer.logger.error("analyzeMediaInfo: AVI container detected - browser may not support", null);
                                        }
                                        else if (lowerCase2.contains("flv")) {
                                            MediaInfoAnalyzer.logger.error("analyzeMediaInfo: FLV container detected - browser may not support", null);
                                        }
                                        else if (lowerCase2.contains("wmv")) {
                                            MediaInfoAnalyzer.logger.error("analyzeMediaInfo: WMV container detected - browser may not support", null);
                                        }
                                    }
                                    else {
                                        MediaInfoAnalyzer.logger.error("analyzeMediaInfo: MKV container detected - browser may not support", null);
                                    }
                                }
                                else {
                                    MediaInfoAnalyzer.logger.error("analyzeMediaInfo: MPEG-TS container detected - browser may not support", null);
                                }
                            }
                        }
                        catch (Exception ex) {
                            MediaInfoAnalyzer.logger.error("analyzeMediaInfo: error - " + ex.getMessage(), null);
                        }
                        finally {
                            // The extractor is released on every path, including when
                            // setDataSource throws.
                            if (mediaExtractor != null) {
                                mediaExtractor.release();
                            }
                        }
                    }
                    else {
                        MediaInfoAnalyzer.logger.debug("analyzeMediaInfo: Online URL, skip local analysis - " + filePath);
                    }
                }
                else {
                    MediaInfoAnalyzer.logger.debug("analyzeMediaInfo: filePath is null or empty");
                }
                return;
            }
            default: {
                MRAIDView.b((MRAIDView)this.payload);
                return;
            }
        }
    }
}
