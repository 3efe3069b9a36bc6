/*
 * A Runnable that probes one video URL and reports the outcome through ParseCallback. It accepts
 * only http or https URLs, may download the cover image into PlaylistTypeChecker's cacheDir, and
 * then opens the video URL. An m3u8 resource is handed to VideoInfoParserManager.parseM3u8;
 * otherwise the content length is recorded and videoInfo is saved via callback.store. Each failure
 * calls callback.fail and returns, and exceptions reaching the outer catch are passed there too.
 * The task writes coverPath, fileName, errorMessage and totalSize on the shared videoInfo.
 */
package app.videoinfo;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import app.media4.HttpConnector;
import app.media4.PlaylistTypeChecker;
import app.task3.VideoTaskItem;

public final class VideoInfoTask implements Runnable {
	public final VideoTaskItem videoInfo;
	public final ParseCallback callback;
	public final Map headers;
	public final List entries;

	public VideoInfoTask(VideoInfoParserManager manager, VideoTaskItem videoInfo, ParseCallback callback, Map headers, List entries) {
		this.videoInfo = videoInfo;
		this.callback = callback;
		this.headers = headers;
		this.entries = entries;
	}

	@Override
	public final void run() {
		List entries = this.entries;
		VideoTaskItem videoInfo = this.videoInfo;
		ParseCallback callback = this.callback;
		try {
			Map headers = this.headers;
			if (videoInfo == null) {
				callback.fail(new DownloadException("Video info is null"));
				return;
			}
			String url = videoInfo.url;
			// An empty URL gives a null scheme and fails the check. So does any scheme other than
			// http or https, such as ftp.
			String scheme = TextUtils.isEmpty(url) ? null : Uri.parse(url).getScheme();
			if (!"http".equals(scheme) && !"https".equals(scheme)) {
				callback.fail(new DownloadException("Cannot parse the request resource's schema"));
				return;
			}
			// Download the cover image when there is no local copy yet
			if (TextUtils.isEmpty(videoInfo.coverPath) && !TextUtils.isEmpty(videoInfo.coverUrl)) {
				// If opening the cover connection or reading its response code throws, the outer
				// catch calls callback.fail and the whole task ends. IOExceptions during the copy
				// are swallowed and only leave coverPath empty.
				HttpURLConnection coverConnection = HttpConnector.open(videoInfo.coverUrl, headers, true);
				int responseCode = coverConnection.getResponseCode();
				File file = new File(PlaylistTypeChecker.instance.cacheDir, videoInfo.title + ".jpg");
				// Only 200 and 206 responses are saved. The file must sit directly in cacheDir, so
				// a title that resolves into a subfolder or elsewhere skips the download.
				if ((responseCode == 200 || responseCode == 206) && isDirectChild(new File(PlaylistTypeChecker.instance.cacheDir, "."), file)) {
					InputStream inputStream = coverConnection.getInputStream();
					FileOutputStream fileOutputStream = null;
					try {
						fileOutputStream = new FileOutputStream(file);

						byte[] buffer = new byte[8192];
						while (true) {
							int read = inputStream.read(buffer);
							if (read == -1) {
								break;
							}
							fileOutputStream.write(buffer, 0, read);
						}
						PlaylistTypeChecker.closeQuietly(inputStream);
						PlaylistTypeChecker.closeQuietly(fileOutputStream);
						// coverPath is set only after the whole stream has been copied.
						videoInfo.coverPath = file.getAbsolutePath();
					} catch (IOException e) {
						PlaylistTypeChecker.closeQuietly(inputStream);
						PlaylistTypeChecker.closeQuietly(fileOutputStream);
					} catch (Throwable th) {
						// Other throwables close both streams and are rethrown to the outer catch.
						PlaylistTypeChecker.closeQuietly(inputStream);
						PlaylistTypeChecker.closeQuietly(fileOutputStream);
						throw th;
					}
				}
			}
			url = videoInfo.url;
			Log.i("VideoInfoParserManager", "doParseVideoInfoTask url=" + url);
			HttpURLConnection httpURLConnection = null;
			try {
				httpURLConnection = HttpConnector.open(url, headers, true);
			} catch (Exception e3) {
				callback.fail(new DownloadException("Create connection failed"));
				return;
			}
			if (httpURLConnection == null) {
				callback.fail(new DownloadException("Create connection failed"));
				return;
			} else {
				// The URL reported by the open connection is stored as fileName and used for the
				// m3u8 check below.
				final String finalUrl = httpURLConnection.getURL().toString();
				if (TextUtils.isEmpty(finalUrl)) {
					callback.fail(new DownloadException("FinalUrl is null"));
					httpURLConnection.disconnect();
					return;
				} else {
					videoInfo.fileName = finalUrl;
					String contentType = httpURLConnection.getContentType();
					// HLS is detected either from the URL text or from the content type. The probe
					// connection is closed before parsing is delegated, with "m3u8" placed in
					// errorMessage.
					if (finalUrl.contains("m3u8") || PlaylistTypeChecker.isM3u8ContentType(contentType)) {
						videoInfo.errorMessage = "m3u8";
						httpURLConnection.disconnect();
						VideoInfoParserManager.parseM3u8(videoInfo, headers, entries, callback);
						return;
					} else {
						long fileLen = VideoInfoParserManager.getFileLength(videoInfo, headers, httpURLConnection, false);
						// getFileLength returns -1 when no length can be found, which fails the
						// task.
						if (fileLen == -1) {
							callback.fail(new DownloadException("File Length Cannot be fetched"));
							httpURLConnection.disconnect();
							return;
						} else {
							videoInfo.totalSize = fileLen;
							httpURLConnection.disconnect();
							// The success path saves through the callback's store with its
							// requestId and does not call fail.
							callback.store.save(videoInfo, callback.requestId);
							return;
						}
					}
				}
			}
		} catch (Exception e) {
			callback.fail(e);
		}
	}

	/**
	 * Compares canonical paths, so "." and symbolic links are resolved before comparing. An
	 * IOException while resolving returns false, which skips the download.
	 */
	private static boolean isDirectChild(File dir, File file) {
		try {
			return dir.getCanonicalFile().equals(file.getCanonicalFile().getParentFile());
		} catch (IOException e) {
			return false;
		}
	}

}
