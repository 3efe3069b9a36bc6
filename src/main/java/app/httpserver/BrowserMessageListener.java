/*
 * Turns each message the browser page sends back over WebSocket into calls on the shared
 * MediaCommandListener held in CastMediaController. It also keeps that class's static playback,
 * volume and page-ready flags in step. The command number picks the branch, and the JSON payload
 * supplies each value, with a default when a key is missing. The connect and disconnect callbacks
 * clear pageReady, so a page has to report READY again. While no listener is set, a message is
 * only logged.
 */
package app.httpserver;

import static app.httpserver.CastMediaController.LOG;
import static app.httpserver.CastMediaController.commandName;
import static app.httpserver.CastMediaController.lastPlayState;
import static app.httpserver.CastMediaController.listener;
import static app.httpserver.CastMediaController.pageReady;
import static app.httpserver.CastMediaController.playbackStarted;
import static app.httpserver.CastMediaController.volumeState;

import org.json.JSONObject;

/**
 * 监听网页回复的播放状态等
 */
public final class BrowserMessageListener implements HttpWebPageService.CommandListener {

    // WebSocket 消息监听实现
    @Override
    public void onCommand(int command, JSONObject data) {
        // Without a listener the message is dropped after logging, and no shared state changes
        // either, so a READY received now leaves pageReady false.
        if (listener == null) {
            LOG.info("Received WebSocket message but no listener set: " + commandName(command));
            return;
        }

        // Any exception thrown while reading the payload or inside a listener callback is caught
        // and logged here, so one bad message does not stop later ones from being handled.
        try {
            switch (command) {
                // PLAY notifies only on a real change. From the reset state (playbackStarted
                // false, lastPlayState -1) the first PLAY fires onPlaybackStateChanged(true). A
                // repeated PLAY sees (true, 1) and is skipped.
                case 1: // PLAY
                    // 根据状态决定是否要通知播放状态变更
                    if (!playbackStarted || lastPlayState != command) {
                        listener.onPlaybackStateChanged(true);
                        LOG.info("  Browser playback state: Playing");
                        playbackStarted = true;
                        lastPlayState = command;
                    }
                    break;
                // After a PLAY (true, 1), a PAUSE fires, and a second PAUSE sees (false, 2) and is
                // skipped. From the reset state (false, -1) a PAUSE still fires, because -1
                // differs from 2.
                case 2: // PAUSE
                    // 根据状态决定是否要通知播放状态变更
                    if (playbackStarted || lastPlayState != command) {
                        listener.onPlaybackStateChanged(false);
                        LOG.info("Browser playback state: Paused");
                        playbackStarted = false;
                        lastPlayState = command;
                    }
                    break;
                case 4: // VOLUME
                    // A missing volume key reads as 0.0 and is therefore treated as mute.
                    float volume = (float) data.optDouble("volume", 0.0);
                    float fixedVolume = FractionClamp.clamp(volume);
                    // 记录静音状态与最近一次非零音量
                    volumeState.active = fixedVolume <= 0.0F;
                    // volumeState.value keeps the last non-zero level. A volume of 0.6 followed by
                    // 0 leaves value at 0.6 with active true.
                    if (fixedVolume > 0.0F) {
                        volumeState.value = fixedVolume;
                    }
                    listener.onVolumeChanged(fixedVolume);
                    // canSetVolume is forwarded only when the page sent that key, so a message
                    // without it leaves the listener's previous setting untouched.
                    if (data.has("canSetVolume")) {
                        listener.setCanSetVolume(data.optBoolean("canSetVolume", true));
                    }
                    LOG.info("Browser volume change: " + fixedVolume * 100.0F + "%");
                    break;
                case 7: // SEEK
                    // SEEK and GET_POSITION both end in onPositionChanged with a position in
                    // seconds, which defaults to 0.0 when the key is absent.
                    final float seekPosition = (float) data.optDouble("position", 0.0);
                    listener.onPositionChanged(seekPosition);
                    LOG.info("Browser playback position: " + seekPosition + " seconds");
                    break;
                case 10: // GET_DURATION
                    // 处理时长更新
                    final float duration = (float) data.optDouble("duration", 0.0);
                    listener.onMediaDurationChanged(duration);
                    LOG.info("Browser media duration: " + duration + " seconds");
                    break;
                case 11: // GET_POSITION
                    // 处理播放位置更新
                    final float position = (float) data.optDouble("position", 0.0);
                    listener.onPositionChanged(position);
                    LOG.info("Browser current position: " + position + " seconds");
                    break;
                case 12: // ENDED
                    // 处理播放结束
                    listener.onMediaEnded();
                    LOG.info("Browser media playback ended");
                    break;
                case 23: // MUTED_PLAY_SUCCESS
                    // 处理自动播放成功结果
                    listener.onAutoPlaySuccess();
                    LOG.info("Auto play success");
                    break;
                case 24: // AUTO_PLAY_FAILED
                    // 处理自动播放失败结果
                    // 提取错误详细信息
                    int errorCode = data.optInt("errorCode", 1000);
                    String errorMessage = data.optString("errorMessage", "");
                    int browserErrorCode = data.optInt("browserErrorCode", 0);

                    // A missing errorCode becomes 1000, a missing browserErrorCode becomes 0 and a
                    // missing message becomes empty. browserErrorCode is passed as the listener's
                    // second argument.
                    listener.onAutoPlayFailed(errorCode, browserErrorCode, errorMessage);
                    LOG.error("Auto play failed with error code: " + errorCode + ", message: " + errorMessage, null);
                    break;
                case 18: // NEXT_MEDIA
                    // 请求下一个媒体文件
                    LOG.error("Browser requested next media, calling onMediaNavigationRequested(1)", null);
                    // The direction is +1 for next here and -1 for PREV_MEDIA below.
                    listener.onMediaNavigate(1);
                    break;
                case 19: // PREV_MEDIA
                    // 请求上一个媒体文件
                    listener.onMediaNavigate(-1);
                    LOG.info("Browser requested previous media");
                    break;
                case 9: // LOAD_MEDIA
                    // status 为 500 表示媒体加载失败
                    int code = data.optInt("status", 200);
                    if (code == 500) {
                        listener.onMediaLoadError();
                        LOG.info("Browser media load error");
                    }
                    break;
                case 17: // GET_PLAY_MODE
                    // The play mode is only logged and never reaches the listener. An unlisted
                    // value such as 3 logs as Unknown Mode(3).
                    final int playMode = data.optInt("playMode", 0);
                    String modeName = switch (playMode) {
                        case 0 -> "Stop After Completion";
                        case 1 -> "Single File Loop";
                        case 2 -> "List Loop";
                        default -> "Unknown Mode(" + playMode + ")";
                    };
                    LOG.info("🎵 Browser playback mode change: " + modeName);
                    break;
                case 13: // NEXT_IMAGE
                    // In this listener image navigation is only logged; ImageModeMessageListener
                    // is the one that moves the image index.
                    LOG.info("Browser requested next image");
                    break;
                case 14: // PREV_IMAGE
                    LOG.info("Browser requested previous image");
                    break;
                case 25: // READY
                    // 更新页面准备状态
                    pageReady = true;
                    // pageReady is set before the callback, so code run from onPageReady already
                    // sees the page as ready.
                    listener.onPageReady();
                    LOG.info("Web page ready to receive commands");

                    break;
                case 26: // PRELOAD_IMAGES
                    LOG.info("Browser acknowledged image preload command");
                    break;

                default:
                    // commandName names known numbers that have no branch here, so 3 logs as STOP,
                    // and unnamed numbers log as UNKNOWN(n).
                    LOG.info("Received unknown WebSocket message: " + commandName(command));
                    break;
            }
        } catch (Exception e) {
            LOG.error("Error handling WebSocket message: " + e.getMessage(), null);
        }
    }

    @Override
    public void onStatus(String error) {
        // Logged as a new connection. In single-client mode the new page has not sent READY yet,
        // so pageReady drops to false.
        LOG.info("WebSocket client connected: " + error);
        LOG.info("Single client mode: New client connected, previous connections disconnected");
        // 单客户端模式，更新状态
        pageReady = false;
    }

    @Override
    public void onLog(String status) {
        // 更新页面准备状态
        LOG.info("🔌 WebSocket client disconnected: " + status);
        LOG.info("Single client mode: No active connections currently");
        pageReady = false;
    }
}
