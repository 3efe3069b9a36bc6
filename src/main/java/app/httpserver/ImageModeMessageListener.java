/*
 * Command listener used while browsing images. Next and previous image requests move
 * ImageBrowserSession's index, and a READY makes it send the commands held back while the page was
 * not ready. Preload acknowledgements stop here. Every other command, READY included, and each
 * connect or disconnect callback is passed on to the session's own commandListener when one is
 * set. Connect and disconnect first clear the shared pageReady flag.
 */
package app.httpserver;

import static app.httpserver.CastMediaController.LOG;
import static app.httpserver.CastMediaController.pageReady;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import app.cast.ServiceHolder;


/**
 * 图片模式消息监听器：
 * - 直接处理部分图片指令（NEXT_IMAGE / PREV_IMAGE / READY / PRELOAD_IMAGES）
 * - 其余消息转发给 ImageBrowserSession 自带的监听
 */
public final class ImageModeMessageListener implements HttpWebPageService.CommandListener {

    @Override
    public void onStatus(String error) {
        // pageReady drops before forwarding, so the new connection has to report READY before
        // image commands go out directly again.
        pageReady = false;
        HttpWebPageService.CommandListener watch = session.commandListener;
        if (watch != null) {
            watch.onStatus(error);
        }
    }

    public final CastMediaController.ImageBrowserSession session;

    public ImageModeMessageListener(CastMediaController.ImageBrowserSession s) {
        this.session = s;
    }

    @Override
    public void onCommand(int command, JSONObject data) {
        final CastMediaController.ImageBrowserSession browserSession = session;
        if (command == 13) { // NEXT_IMAGE
            LOG.info("Received next image command");

            // showNext ignores the request at the last image.
            browserSession.showNext();
            return;
        }

        if (command == 14) { // PREV_IMAGE
            LOG.info("Received previous image command");

            // At index 0 nothing changes. Otherwise this repeats showNext's steps in the other
            // direction: send the commands, then restart the timer and the progress on the main
            // thread.
            if (browserSession.currentIndex > 0) {
                browserSession.currentIndex--;
                browserSession.sendImageCommands();
                if (browserSession.mainHandler == null) {
                    browserSession.mainHandler = new Handler(Looper.getMainLooper());
                }
                browserSession.mainHandler.post(browserSession::resumeAutoAdvance);
            }

            return;
        }

        // 能直接识别的指令，自己处理
        if (command == 25) { // READY
            // 更新页面准备状态
            pageReady = true;
            CastMediaController.LOG.info("Image browser web page ready to receive commands");
            // 网页 READY 后补发最后一次请求
            CastMediaController.ImageBrowserSession.PendingCommands pending = browserSession.pendingCommands;
            if (pending.pendingState != null || pending.pendingPreload != null) {
                HttpWebPageService svc = ServiceHolder.getInstance().service;
                if (svc != null) {
                    // The buffer is cleared before broadcasting and the state message goes first,
                    // so the pair is sent once. Without a running service it stays queued for a
                    // later READY.
                    String state = pending.pendingState;
                    String preload = pending.pendingPreload;
                    pending.pendingState = null;
                    pending.pendingPreload = null;
                    if (state != null) svc.broadcast(state);
                    if (preload != null) svc.broadcast(preload);
                    CastMediaController.LOG.info("Flushed pending image browser commands");
                }
            }
        } else if (command == 26) { // PRELOAD_IMAGES
            CastMediaController.LOG.info("Received image preload acknowledgement");

            // Acknowledgements end here and are not forwarded.
            return;
        }

        // 其他消息仍然转发给 session 自带的监听
        HttpWebPageService.CommandListener watch = browserSession.commandListener;
        // READY also reaches this point, so the session's own listener sees it after the buffered
        // commands were sent.
        if (watch != null) {
            watch.onCommand(command, data);
        }
    }

    @Override
    public void onLog(String status) {
        pageReady = false;
        HttpWebPageService.CommandListener watch = session.commandListener;
        if (watch != null) {
            watch.onLog(status);
        }
    }
}
