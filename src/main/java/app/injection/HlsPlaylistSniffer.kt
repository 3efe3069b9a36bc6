/*
 * Probes a page URL over HTTP to find out whether it serves an HLS/M3U playlist, judged by the
 * response's content type. run() skips URLs that M3uUrlMatcher already accepts and URLs OkHttp
 * cannot parse. Otherwise it sends a blocking GET with the given referer and user-agent. On a
 * matching success response it queues M3u8DetectedTask on AppContext with the host, media type,
 * URL and WebView.
 */
package app.injection

import android.webkit.WebView
import app.iptv.player.M3uUrlMatcher
import app.media3.SingletonHolder
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import okhttp3.Response
import app.media4.PlaylistTypeChecker
import com.welvelix.common.AppContext
import java.io.IOException
import java.util.Locale
import java.util.NoSuchElementException

/**
 * Requests the given URL and, if the response's content type looks like an HLS/M3U playlist,
 * hands it over to [M3u8DetectedTask].
 */
class HlsPlaylistSniffer(
    private val host: MediaDetector,
    private val webView: WebView,
    private val url: String,
    private val userAgent: String,
    private val referer: String
) : Runnable {

    override fun run() {
        val webView = webView
        val host = host
        val logger = MediaDetector.logger
        val urlStr = url
        if (!M3uUrlMatcher.isPlaylistUrl(urlStr)) {
            val client = SingletonHolder.getInstance()
            val httpUrl = urlStr.toHttpUrlOrNull()
            when {
                httpUrl == null -> {
                    logger.warn("Not http url: $urlStr")
                    return
                }
                else -> {
                    val req = Request.Builder().apply {
                        header("referer", referer)
                        header("user-agent", userAgent)
                        url(httpUrl)
                    }.build()
                    try {
                        // execute() blocks the calling thread; use closes the response on every
                        // exit, including return@use.
                        client.newCall(req).execute().use { resp: Response ->
                            val respBody = resp.body
                            if (respBody != null) {
                                // A body without a declared content type ends the probe silently.
                                respBody.contentType() ?: return@use
                                val code = resp.code
                                // Both 2xx and 3xx codes count, so 200 or 302 proceed while 404 or
                                // 500 are ignored.
                                if (code in 200..399) {
                                    val mediaType = resp.body?.contentType()
                                    if (mediaType != null) {
                                        val type = mediaType.toString().lowercase(Locale.getDefault())
                                        val animGLSurfaceView = type.lowercase(Locale.US)
                                        // "application/vnd.apple.mpegurl" or "audio/x-mpegurl;
                                        // charset=utf-8" match by substring even if
                                        // PlaylistTypeChecker rejects them.
                                        if (PlaylistTypeChecker.isPlaylistContentType(type.lowercase(Locale.getDefault())) ||
                                            animGLSurfaceView.contains("mpegurl") ||
                                            animGLSurfaceView.contains("m3u")
                                        ) {
                                            val valueToken = mediaType
                                            // The task receives the unlowercased media type.
                                            AppContext.execute(M3u8DetectedTask(host, valueToken, urlStr, webView))
                                        }
                                    }
                                }
                            }
                        }
                    } catch (exc: IOException) {
                        // I/O failures are only logged, so run() still returns normally.
                        logger.error("request contentType failed: ", exc)
                    } catch (exc: NoSuchElementException) {
                        logger.error("request contentType failed: ", exc)
                    } catch (exc: Exception) {
                        // Only exceptions whose class name contains URISyntaxException are logged;
                        // any other exception propagates out of run().
                        if (exc.javaClass.simpleName.contains("URISyntaxException")) {
                            logger.error(null, exc)
                        } else {
                            throw exc
                        }
                    }
                }
            }
        }
    }
}
