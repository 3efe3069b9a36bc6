package com.welvelix.thvideoplayer.model;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.welvelix.common.ThLog;
import com.welvelix.common.ThThread;

import java.io.File;
import java.io.FileInputStream;

/**
 * 投屏浏览器播放错误工具类
 */
public class ElleTiaError {

    private static final ThLog gDebug = ThLog.createCommonLogger("ElleTiaError");

    /**
     * 当投屏播放失败时，记录详细的错误日志
     *
     * @param errorCode 播放错误码
     * @param filePath 文件路径或URL
     */
    public static void logError(int errorCode, String filePath) {
        // Delegates with no file name, no browser message and a browser code of 0, so only the
        // code, path, type name and background analysis are logged.
        logError(errorCode, filePath, null, null, 0);
    }

    /**
     * 投屏播放失败日志（含浏览器错误信息）
     *
     * @param errorCode 播放错误码
     * @param filePath 文件路径或URL
     * @param fileName 文件名
     * @param browserErrorMessage 浏览器返回的错误消息
     * @param browserErrorCode 浏览器返回的错误码
     */
    public static void logError(int errorCode, String filePath,
                                String fileName, String browserErrorMessage, int browserErrorCode) {
        // These lines are logged on the caller's thread, and the optional lines appear only when
        // their value is present, with 0 meaning no browser code. Only the file analysis at the
        // end goes to a low-priority thread, so the caller does not wait for disk reads.
        gDebug.e("Cast playback error - errorCode=" + errorCode + ", path=" + filePath);

        if (fileName != null && !fileName.isEmpty()) {
            gDebug.e("Cast playback error - fileName=" + fileName);
        }
        if (browserErrorMessage != null && !browserErrorMessage.isEmpty()) {
            gDebug.e("Cast playback error - browser error message: " + browserErrorMessage);
        }
        if (browserErrorCode != 0) {
            gDebug.e("Cast playback error - browser error code: " + browserErrorCode);
        }

        // 错误类型名称
        gDebug.e("Cast playback error type: " + getErrorTypeName(errorCode));

        // 异步分析媒体信息
        new ThThread(() -> analyzeMediaInfo(errorCode, filePath)).start(ThThread.Priority.Low);
    }

    /**
     * 获取错误类型名称
     */
    private static String getErrorTypeName(int errorCode) {
        // Maps the known codes to names; any other code, for example 1004, gives "UNKNOWN(1004)"
        // so the raw value still reaches the log.
        switch (errorCode) {
            case 1000:
                return "UNKNOWN_OR_FORMAT_NOT_SUPPORTED";
            case 1001:
                return "MEDIA_ABORTED";
            case 1002:
                return "NETWORK_ERROR";
            case 1003:
                return "DECODE_ERROR";
            case 1005:
                return "AUTOPLAY_BLOCKED";
            default:
                return "UNKNOWN(" + errorCode + ")";
        }
    }

    /**
     * 分析视频文件信息
     * 使用 MediaExtractor 只读取元数据，不加载到缓存
     */
    private static void analyzeMediaInfo(int errorCode, String filePath) {
        // Runs on the background thread. Each early return below only writes a debug line, so a
        // missing or remote file never raises an error to the caller.
        if (filePath == null || filePath.isEmpty()) {
            gDebug.d("analyzeMediaInfo: filePath is null or empty");
            return;
        }

        // 跳过在线视频的本地分析
        if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
            // Remote URLs cannot be opened as local files, so no further analysis is done for
            // them.
            gDebug.d("analyzeMediaInfo: Online URL, skip local analysis - " + filePath);
            return;
        }

        // 处理 file:// 协议
        String localPath = filePath;
        if (localPath.startsWith("file://")) {
            localPath = localPath.substring(7);
        }

        File videoFile = new File(localPath);
        if (!videoFile.exists()) {
            gDebug.d("analyzeMediaInfo: file not exists - " + localPath);
            return;
        }

        gDebug.d("analyzeMediaInfo: analyzing file - " + localPath);

        // 检测容器格式（魔术字节）
        String containerFormat = detectContainerFormat(localPath);
        // The result is null when the header is short, unreadable or not recognised; it is used
        // only in the container checks after the track loop.
        gDebug.d("analyzeMediaInfo: containerFormat=" + containerFormat);

        // 使用 MediaExtractor 分析（只读取元数据，不加载缓存）
        MediaExtractor extractor = null;
        // Any exception from opening the source or reading formats is caught and logged. The
        // finally block releases the extractor whenever it was created, including when
        // setDataSource fails.
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(localPath);

            int trackCount = extractor.getTrackCount();
            // Logs each track's MIME type; a track whose format has no MIME string is logged as
            // null and skipped by the codec check.
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                gDebug.d("analyzeMediaInfo: track " + i + " mime=" + mime);

                if (mime != null) {
                    // 检测 HEVC/H.265 编解码器
                    String mimeLower = mime.toLowerCase();
                    // Lower-casing makes the match case-insensitive, so "video/hevc" and
                    // "video/dolby-vision" both match.
                    if (mimeLower.contains("hevc") || mimeLower.contains("dolby-vision")) {
                        gDebug.e("analyzeMediaInfo: HEVC/H.265 codec detected - browser may not support");
                    }
                }
            }

            // 检测容器格式问题
            if (containerFormat != null) {
                // Only the first match, in this order, is reported, and a null or MP4 result logs
                // nothing. These checks sit inside the try, so they do not run if MediaExtractor
                // threw first.
                String containerLower = containerFormat.toLowerCase();
                if (containerLower.contains("mp2t") || containerLower.contains("mpeg-ts")) {
                    gDebug.e("analyzeMediaInfo: MPEG-TS container detected - browser may not support");
                } else if (containerLower.contains("matroska") || containerLower.contains("mkv")) {
                    gDebug.e("analyzeMediaInfo: MKV container detected - browser may not support");
                } else if (containerLower.contains("avi")) {
                    gDebug.e("analyzeMediaInfo: AVI container detected - browser may not support");
                } else if (containerLower.contains("flv")) {
                    gDebug.e("analyzeMediaInfo: FLV container detected - browser may not support");
                } else if (containerLower.contains("wmv")) {
                    gDebug.e("analyzeMediaInfo: WMV container detected - browser may not support");
                }
            }

        } catch (Exception e) {
            gDebug.e("analyzeMediaInfo: error - " + e.getMessage());
        } finally {
            if (extractor != null) {
                extractor.release();
            }
        }
    }

    /**
     * 检测媒体容器格式（基于文件头魔术字节）
     */
    private static String detectContainerFormat(String filePath) {
        // Reads up to 12 header bytes and tests the signatures in a fixed order, returning a
        // MIME-like string or null. If fewer than 4 bytes are read, including -1 for an empty
        // file, it returns null; any I/O error is logged and also gives null.
        try {
            FileInputStream fis = new FileInputStream(filePath);
            byte[] header = new byte[12];
            int bytesRead = fis.read(header);
            fis.close();

            if (bytesRead < 4) {
                return null;
            }

            // MP2T: 0x47
            if (header[0] == 0x47) {
                return "video/mp2t";
            }

            // MP4: "ftyp"
            if (bytesRead >= 8) {
                // Compares bytes 4 to 7, which is why at least 8 bytes must have been read.
                String magic4 = new String(header, 4, 4);
                if ("ftyp".equals(magic4)) {
                    return "video/mp4";
                }
            }

            // AVI: "RIFF" + "AVI "
            if (bytesRead >= 12) {
                // AVI needs both "RIFF" at bytes 0-3 and "AVI " with a trailing space at bytes
                // 8-11, so other RIFF files such as WAV do not match.
                String riff = new String(header, 0, 4);
                String avi = new String(header, 8, 4);
                if ("RIFF".equals(riff) && "AVI ".equals(avi)) {
                    return "video/avi";
                }
            }

            // MKV: 0x1A45DFA3
            if (header[0] == 0x1A && header[1] == 0x45 &&
                    header[2] == (byte) 0xDF && header[3] == (byte) 0xA3) {
                // The casts to byte in the test above are needed because Java bytes are signed; an
                // int such as 0xDF (223) could never equal a byte value.
                return "video/x-matroska";
            }

            // FLV: "FLV"
            if ("FLV".equals(new String(header, 0, 3))) {
                // Compares only the first three bytes, which are always present because at least
                // four were read.
                return "video/x-flv";
            }

            // An unrecognised header returns null, which turns off the container warnings in
            // analyzeMediaInfo.
            return null;

        } catch (Exception e) {
            gDebug.e("detectContainerFormat: error - " + e.getMessage());
            return null;
        }
    }
}
