/*
 * Fetches one subtitle file with HttpURLConnection and streams it to a local path, reporting the
 * outcome as a boolean instead of throwing.
 */
package com.welvelix.thvideoplayer.business.subtitle;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.welvelix.common.ThLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 字幕文件下载器
 * 负责从指定URL下载字幕文件
 */
public class SubtitleFileDownloader {
    
    private static final ThLog gDebug = ThLog.createCommonLogger("SubtitleFileDownloader");
    
    /**
     * 下载字幕文件
     * @param url 字幕文件URL
     * @param savePath 保存路径
     * @return 是否下载成功
     */
    @WorkerThread
    public boolean downloadSubtitle(@NonNull String url, @NonNull String savePath) {
        HttpURLConnection connection = null;
        try {
            URL downloadUrl = new URL(url);
            connection = (HttpURLConnection) downloadUrl.openConnection();
            // Connect and each read wait at most 10 seconds; a timeout throws into the outer
            // catch, which returns false.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.connect();
            
            // Only 200 counts as success; any other status, such as 404, returns false before a
            // file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                gDebug.e("Server returned HTTP " + connection.getResponseCode() 
                    + " " + connection.getResponseMessage());
                return false;
            }
            
            // 创建保存目录
            File saveFile = new File(savePath);
            File parentDir = saveFile.getParentFile();
            // The mkdirs result is ignored; if the directory cannot be made, the FileOutputStream
            // constructor throws and the outer catch returns false.
            if (parentDir != null && !parentDir.exists()) {
                parentDir.mkdirs();
            }
            
            // 下载文件
            try (InputStream input = connection.getInputStream();
                 FileOutputStream output = new FileOutputStream(saveFile)) {
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = input.read(buffer)) != -1) {
                    output.write(buffer, 0, bytesRead);
                }
            } catch (Exception e) {
                // A partial or truncated file is removed, including an earlier file at savePath
                // that the stream had already overwritten, then the error is rethrown so the outer
                // catch logs it and returns false.
                saveFile.delete();
                throw e;
            }
            
            // Reached only on success; the connection is released in the finally block on every
            // path.
            return true;
        } catch (Exception e) {
            gDebug.e("Failed to download subtitle: " + url, e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
